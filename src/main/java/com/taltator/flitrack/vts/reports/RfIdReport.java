package com.taltator.flitrack.vts.reports;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.RfIdReportAdapter;
import com.taltator.matrix.vts.R;

import retrofit2.Call;

/**
 * RFID report: today's card swipes in the user's vehicles, each with the card's driver and where
 * the vehicle was. Opened from the drawer.
 */
public class RfIdReport extends TodayListFragment {
    public RfIdReport() {
        super(R.layout.fragment_today_list, R.string.RF_ID_REPORT);
    }

    @Override
    protected RfIdReportAdapter createAdapter() {
        return new RfIdReportAdapter(getActivity());
    }

    @Override
    protected Call<ApiResponse> requestRecords(String fromDate, String toDate) {
        return getApiService().getRfidReport("getRfidReport", getSession().getUserId(), fromDate, toDate,
                "Open", "1307", "Overview", 0, getSession().getProjectId());
    }
}
