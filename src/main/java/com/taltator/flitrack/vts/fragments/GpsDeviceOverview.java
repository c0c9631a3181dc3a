package com.taltator.flitrack.vts.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.GpsDeviceAdapter;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GPS devices: the device of each of the user's vehicles (vehicle, IMEI, model, SIM number). The
 * add button opens AddDeviceActivity; when it returns RESULT_OK (a device was added) the list is
 * loaded again.
 */
public class GpsDeviceOverview extends BaseFragment {

    private static final int REQUEST_ADD_DEVICE = 1131;

    private ProgressBar progressBar;
    private TextView tvNoData;
    private GpsDeviceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_device, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoData = view.findViewById(R.id.tv_no_data);
        ListView listView = view.findViewById(R.id.lv_gps_device);
        adapter = new GpsDeviceAdapter(activity);
        listView.setAdapter(adapter);
        view.findViewById(R.id.btn_add_device).setOnClickListener(
                v -> startActivityForResult(new Intent(getActivityContext(), AddDeviceActivity.class), REQUEST_ADD_DEVICE));
        setToolbarTitle(getString(R.string.GPS_DEVICE));
        loadDevices("Open");
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            loadDevices("Reset");
        }
    }

    /**
     * event is "Open" on the first load and "Reset" after a device was added.
     */
    private void loadDevices(String event) {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getGpsDeviceData("getGpsDeviceData", getSession().getUserId(), event, "1302",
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
