/*
 * Reads the vehicle and range from the launching Intent in onCreate, shows them in the title and
 * header, then wires the list adapter before calling loadRecords. The request built in
 * requestRecords depends on the fields set from the extras. setItems hands the received records to
 * the same adapter, so both must exist before loadRecords runs.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.StopDetailAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.RecordsActivity;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;

/**
 * Stop detail: the stoppages of the vehicle tapped in the stoppage summary, within the range
 * picked there (FROM_DATE / TO_DATE as request-format texts, "vehicleId", "vehicleNumber").
 */
public class StopDetail extends RecordsActivity {
    private String vehicleId;
    private String fromDate;
    private String toDate;
    private StopDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        initToolbar();
        Intent intent = getIntent();
        // A missing extra falls back to 0, which is then sent as the vehicle id "0".
        vehicleId = String.valueOf(intent.getIntExtra("vehicleId", 0));
        fromDate = intent.getStringExtra(AppConstants.FROM_DATE);
        toDate = intent.getStringExtra(AppConstants.TO_DATE);
        setToolbarTitle(intent.getStringExtra("vehicleNumber"));
        ((TextView) findViewById(R.id.tv_header)).setText(fromDate + " - " + toDate);
        adapter = new StopDetailAdapter(this);
        setUpList(R.id.rv_detail, adapter);
        loadRecords();
    }

    /**
     * "1217" is the stoppage summary's screen code.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        return getApiService().getStopDetail("getStopDetail", getSession().getUserId(), vehicleId, fromDate, toDate,
                "Open", "1217", "Detail", 0, getSession().getProjectId());
    }

    @Override
    protected void setItems(List<JsonObject> records) {
        adapter.setItems(records);
    }
}
