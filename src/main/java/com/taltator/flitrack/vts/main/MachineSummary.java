package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.MachineSummaryAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.RecordsActivity;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;

/**
 * Machine summary: each of the user's machines (vehicles with an hour meter) that worked today,
 * with its engine-on, running and idle time of the day and its hour meter now. Opened from the
 * drawer with no extras.
 */
public class MachineSummary extends RecordsActivity {
    TextView tvDate;

    private MachineSummaryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_summary);
        initToolbar();
        setToolbarTitle(getString(R.string.MACHINE_SUMMARY));
        tvDate = findViewById(R.id.tv_date);
        adapter = new MachineSummaryAdapter(this);
        setUpList(R.id.rv_view, adapter);
        loadRecords();
    }

    /**
     * Asks for the range from today's midnight to now, and shows the day.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        long now = System.currentTimeMillis();
        tvDate.setText(getString(R.string.tables_today, AppUtils.formatDate("dd-MM-yyyy", now)));
        return getApiService().getMachineSummary("getMachineSummary", getSession().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", AppUtils.startOfDay(now)), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", now),
                "Open", "1308", "Overview", 0, getSession().getProjectId());
    }

    @Override
    protected void setItems(List<JsonObject> records) {
        adapter.setItems(records);
    }

    @Override
    protected boolean dropsAnswer() {
        return isFinishing();
    }
}
