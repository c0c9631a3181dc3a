package com.taltator.flitrack.vts.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An activity that lists the records of one request, with the progress dialog while it runs and a
 * no-data text (R.id.tv_no_data) when the answer has none. A refused or failed request shows the
 * general error.
 */
public abstract class RecordsActivity extends BaseActivity {
    private TextView tvNoData;

    /** Finds the no-data text and gives the list (listId) its adapter, rows top to bottom. */
    protected void setUpList(int listId, RecyclerView.Adapter<?> adapter) {
        tvNoData = findViewById(R.id.tv_no_data);
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** The request; made once the network is known to be there. */
    protected abstract Call<ApiResponse> requestRecords();

    /** Hands the records of a successful answer to the list's adapter. */
    protected abstract void setItems(List<JsonObject> records);

    /** Whether an answer that comes now is dropped; no screen drops answers unless it says so. */
    protected boolean dropsAnswer() {
        return false;
    }

    protected void loadRecords() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        showProgress(true);
        requestRecords().enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                if (dropsAnswer()) {
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    setItems(apiResponse.data);
                    tvNoData.setVisibility(apiResponse.data.size() > 0 ? View.GONE : View.VISIBLE);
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
