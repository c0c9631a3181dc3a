package com.taltator.flitrack.vts.reports;

import android.content.Intent;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.extra.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;

/**
 * Daily travel detail: today's trips of the vehicle tapped in the daily travel list ("vehicleId",
 * "vehicleNo"). Shown like the travel detail, in km.
 */
public class DailyTravelDetail extends TravelDetail {

    @Override
    protected void readExtras(Intent intent) {
        vehicleId = String.valueOf(intent.getIntExtra("vehicleId", 0));
        SimpleDateFormat dayFormat = AppUtils.getDateFormat(this, "dd-MM-yyyy");
        String today = dayFormat.format(Calendar.getInstance().getTime());
        fromDate = today + " 00:00:00";
        toDate = today + " 23:59:59";
        distanceUnit = "km";
        setToolbarTitle(intent.getStringExtra("vehicleNo"));
        setHeader(today);
    }

    /**
     * "1279" is the daily travel detail's screen code.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        return getApiService().getTravelDetail("getTravelDetail", getSession().getUserId(), vehicleId, fromDate, toDate,
                "Open", "1279", "Detail", 0, getSession().getProjectId());
    }
}
