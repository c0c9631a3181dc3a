package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.LiveTrackingAdapter;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live tracking: the user's vehicles with their last position (place and lat/lon), speed, status
 * and the time of the last data, with pull-to-refresh. No map is drawn: positions are text.
 */
public class LiveTrackingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar progressBar;
    private TextView tvNoData;
    private SwipeRefreshLayout swipeRefresh;
    private LiveTrackingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_tracking, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoData = view.findViewById(R.id.tv_no_data);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        ListView listView = view.findViewById(R.id.lv_live_tracking);
        adapter = new LiveTrackingAdapter(activity);
        listView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        setToolbarTitle(getString(R.string.LIVE_TRACKING));
        loadVehicles("Open");
        return view;
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(false);
        loadVehicles("Reset");
    }

    /**
     * event is "Open" on the first load and "Reset" on pull-to-refresh.
     */
    private void loadVehicles(String event) {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getLiveTrackingData("getLiveTrackingData", getSession().getUserId(), event, "1475",
                "Overview", 0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setItems(apiResponse.data);
                    tvNoData.setText(R.string.no_data);
                    tvNoData.setVisibility(apiResponse.data.isEmpty() ? View.VISIBLE : View.GONE);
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
