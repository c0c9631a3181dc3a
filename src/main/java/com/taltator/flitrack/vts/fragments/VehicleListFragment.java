package com.taltator.flitrack.vts.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen of the user's vehicles loaded with its own progress bar (R.id.progress_bar), a no-data
 * text (R.id.tv_no_data) and, where the layout has one, pull-to-refresh (R.id.swipe_refresh).
 * The request's event is "Open" on the first load and "Reset" when the user asks again. Answers
 * that come after the fragment left its activity are dropped; a refused or failed request shows
 * the general error.
 */
public abstract class VehicleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar progressBar;
    private TextView tvNoData;
    private SwipeRefreshLayout swipeRefresh;

    /** Inflates the layout, finds the views named above and titles the screen. */
    protected View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, int titleId) {
        View view = inflater.inflate(layoutId, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoData = view.findViewById(R.id.tv_no_data);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
        }
        setToolbarTitle(getString(titleId));
        return view;
    }

    /** The request for the vehicles with the given event. */
    protected abstract Call<ApiResponse> request(String event);

    /** Shows the records of a successful answer. */
    protected abstract void showVehicles(List<JsonObject> records);

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        load("Reset");
    }

    /** Shows the no-data text when there is nothing to show. */
    protected void showNoData(boolean none) {
        tvNoData.setText(R.string.no_data);
        tvNoData.setVisibility(none ? View.VISIBLE : View.GONE);
    }

    protected void load(String event) {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        request(event).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    showVehicles(apiResponse.data);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showError();
            }
        });
    }
}
