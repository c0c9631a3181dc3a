package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.LiveTrackingAdapter;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;

/**
 * Live tracking: the user's vehicles with their last position (place and lat/lon), speed, status
 * and the time of the last data, with pull-to-refresh. No map is drawn: positions are text.
 */
public class LiveTrackingFragment extends VehicleListFragment {

    private LiveTrackingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.fragment_live_tracking, R.string.LIVE_TRACKING);
        ListView listView = view.findViewById(R.id.lv_live_tracking);
        adapter = new LiveTrackingAdapter(activity);
        listView.setAdapter(adapter);
        load("Open");
        return view;
    }

    @Override
    protected Call<ApiResponse> request(String event) {
        return getApiService().getLiveTrackingData("getLiveTrackingData", getSession().getUserId(), event, "1475",
                "Overview", 0, getSession().getProjectId());
    }

    @Override
    protected void showVehicles(List<JsonObject> records) {
        adapter.setItems(records);
        showNoData(records.isEmpty());
    }
}
