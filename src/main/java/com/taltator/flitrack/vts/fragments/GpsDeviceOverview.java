/*
 * Lists GPS devices by supplying VehicleListFragment's two overrides: request builds the server
 * call for a given event, and showVehicles fills the adapter and toggles the no-data view. The
 * view and adapter are set up first, then load("Open") runs; a successful return from the add
 * screen runs load("Reset").
 */
package com.taltator.flitrack.vts.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.GpsDeviceAdapter;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;

/**
 * GPS devices: the device of each of the user's vehicles (vehicle, IMEI, model, SIM number). The
 * add button opens AddDeviceActivity; when it returns RESULT_OK (a device was added) the list is
 * loaded again.
 */
public class GpsDeviceOverview extends VehicleListFragment {

    /**
     * Tags the add-device launch so onActivityResult reacts only to that screen's result.
     */
    private static final int REQUEST_ADD_DEVICE = 1131;

    private GpsDeviceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.fragment_gps_device, R.string.GPS_DEVICE);
        ListView listView = view.findViewById(R.id.lv_gps_device);
        // Kept in a field because showVehicles fills it later, after the load started below
        // returns.
        adapter = new GpsDeviceAdapter(activity);
        listView.setAdapter(adapter);
        view.findViewById(R.id.btn_add_device).setOnClickListener(
                v -> startActivityForResult(new Intent(getActivityContext(), AddDeviceActivity.class), REQUEST_ADD_DEVICE));
        load("Open");
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add, or any code but RESULT_OK, leaves the shown list as it is.
        if (requestCode == REQUEST_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            load("Reset");
        }
    }

    @Override
    protected Call<ApiResponse> request(String event) {
        // The event ("Open" or "Reset") is passed through unchanged; user and project ids come
        // from the current session.
        return getApiService().getGpsDeviceData("getGpsDeviceData", getSession().getUserId(), event, "1302",
                "Overview", 0, getSession().getProjectId());
    }

    @Override
    protected void showVehicles(List<JsonObject> records) {
        adapter.setItems(records);
        showNoData(records.isEmpty());
    }
}
