package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.AlertReportAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.RecordsActivity;
import com.taltator.matrix.vts.R;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * Alert report: today's alerts of the user's vehicles, newest first, each with the vehicle, the
 * alert, its time and where the vehicle was. The dashboards' alert tiles count the same alerts.
 * Opened from the drawer, the dashboards and the reports home, with no extras.
 */
public class AlertReport extends RecordsActivity {
    private String today;
    private AlertReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        initToolbar();
        setToolbarTitle(getString(R.string.ALERT));
        today = AppUtils.getDateFormat(this, "dd-MM-yyyy").format(Calendar.getInstance().getTime());
        ((TextView) findViewById(R.id.tv_header)).setText(today);
        adapter = new AlertReportAdapter(this);
        setUpList(R.id.rv_detail, adapter);
        loadRecords();
    }

    /**
     * The whole of today; "1212" is the alert report's screen code.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        return getApiService().getAlertReport("getAlertReport", getSession().getUserId(), today + " 00:00:00",
                today + " 23:59:59", "Open", "1212", "Overview", 0, getSession().getProjectId());
    }

    @Override
    protected void setItems(List<JsonObject> records) {
        adapter.setItems(records);
    }
}
