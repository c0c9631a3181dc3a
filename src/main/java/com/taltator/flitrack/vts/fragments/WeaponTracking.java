package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.WeaponTrackingAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.FixTableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Weapon tracking: a table of the user's vehicles for today (00:00 until now): status, first and
 * last position of the day, distance and running time.
 */
public class WeaponTracking extends BaseFragment {

    private ProgressBar progressBar;
    private TextView tvNoData;
    private WeaponTrackingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weapon_tracking, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoData = view.findViewById(R.id.tv_no_data);
        FixTableLayout tableLayout = view.findViewById(R.id.table_weapon_tracking);
        adapter = new WeaponTrackingAdapter(activity, tableLayout);
        setToolbarTitle(getString(R.string.WEAPON_TRACKING));
        loadTable();
        return view;
    }

    private void loadTable() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        SimpleDateFormat format = AppUtils.getDateFormat(activity, "dd-MM-yyyy HH:mm:ss");
        Calendar now = Calendar.getInstance();
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getWeaponTrackingData("getWeaponTrackingData", getSession().getUserId(),
                format.format(today.getTime()), format.format(now.getTime()), "Open", "1306", "Overview", 0,
                getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setData(new ArrayList<JsonObject>(apiResponse.data));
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
