package com.taltator.flitrack.vts.masterreport.railwayemployee;

import android.content.Intent;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.RailwayEmployeeSummaryItem;
import com.taltator.flitrack.vts.reports.TravelDetail;

import java.util.Calendar;

import retrofit2.Call;

/**
 * Railway employee detail: the trips of the employee tapped in the railway employee summary
 * (ITEM_DATA), within the summary's range (FROM_DATE / TO_DATE calendars). The employee is found
 * by the device (IMEI) the item names. Shown like the travel detail, in km.
 */
public class MasterRailwayEmployeeDetail extends TravelDetail {
    private String device;

    @Override
    protected void readExtras(Intent intent) {
        RailwayEmployeeSummaryItem item = (RailwayEmployeeSummaryItem) intent.getSerializableExtra(AppConstants.ITEM_DATA);
        Calendar fromCalendar = (Calendar) intent.getSerializableExtra(AppConstants.FROM_DATE);
        Calendar toCalendar = (Calendar) intent.getSerializableExtra(AppConstants.TO_DATE);
        device = item.getDevice();
        fromDate = AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", fromCalendar.getTimeInMillis());
        toDate = AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", toCalendar.getTimeInMillis());
        distanceUnit = "km";
        setToolbarTitle(item.getEmployeeName());
        setHeader(item.getRouteName() + "\n" + item.getDeviceName() + " | " + fromDate + " - " + toDate);
    }

    /**
     * "2569" is the railway employee report's screen code.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        return getApiService().getRailwayEmployeeDetail("getRailwayEmployeeDetail", getSession().getUserId(), device,
                fromDate, toDate, "Open", "2569", "Detail", 0, getSession().getProjectId());
    }
}
