package com.taltator.flitrack.vts.reports;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.RowRecyclerAdapter;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A report of today's records as a list (R.id.rv_view), one row per record of the server's answer.
 * A refused or failed request shows the general error.
 */
public abstract class TodayListFragment extends TodayReportFragment {

    protected TodayListFragment(int layoutId, int titleId) {
        super(layoutId, titleId);
    }

    private RowRecyclerAdapter<JsonObject, ?> adapter;

    /** The list's adapter, which gets the records of each answer. */
    protected abstract RowRecyclerAdapter<JsonObject, ?> createAdapter();

    /** The request for the range (request-format texts). */
    protected abstract Call<ApiResponse> requestRecords(String fromDate, String toDate);

    @Override
    protected void setUpRecords(View rootView) {
        RecyclerView rvView = rootView.findViewById(R.id.rv_view);
        rvView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        rvView.setAdapter(adapter);
    }

    @Override
    protected void request(String fromDate, String toDate) {
        requestRecords(fromDate, toDate).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                // The view may be gone when the answer arrives.
                if (getView() == null) {
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setItems(apiResponse.data);
                    showNoData(apiResponse.data.isEmpty());
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showProgress(false);
                showError();
            }
        });
    }
}
