/*
 * Fills the weapon tracking table from VehicleListFragment's request cycle. onCreateView builds
 * the screen through the base class's inflate, creates the table adapter and starts the first load
 * with "Open". The base class's load then asks request for the call and hands a successful answer
 * to showVehicles, which fills the adapter and toggles the no-data text. Pull-to-refresh goes
 * through the same path with "Reset".
 */
package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.WeaponTrackingAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.FixTableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * Weapon tracking: a table of the user's vehicles for today (00:00 until now): status, first and
 * last position of the day, distance and running time.
 */
public class WeaponTracking extends VehicleListFragment {

    private WeaponTrackingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.fragment_weapon_tracking, R.string.WEAPON_TRACKING);
        FixTableLayout tableLayout = view.findViewById(R.id.table_weapon_tracking);
        // The adapter has to exist before load("Open") below, because showVehicles writes into it
        // once the answer arrives.
        adapter = new WeaponTrackingAdapter(activity, tableLayout);
        load("Open");
        return view;
    }

    @Override
    protected Call<ApiResponse> request(String event) {
        // The range is built on every call, so a refresh covers today up to the moment of the
        // refresh. For example, a refresh at 14:30 asks for 00:00:00 to 14:30:00 of the same day.
        SimpleDateFormat format = AppUtils.getDateFormat(activity, "dd-MM-yyyy HH:mm:ss");
        long now = System.currentTimeMillis();
        return getApiService().getWeaponTrackingData("getWeaponTrackingData", getSession().getUserId(),
                format.format(new Date(AppUtils.startOfDay(now))), format.format(new Date(now)), event, "1306", "Overview", 0,
                getSession().getProjectId());
    }

    @Override
    protected void showVehicles(List<JsonObject> records) {
        // The records are copied into a new list before the adapter gets them. The no-data text is
        // shown only for an empty answer.
        adapter.setData(new ArrayList<JsonObject>(records));
        showNoData(records.isEmpty());
    }
}
