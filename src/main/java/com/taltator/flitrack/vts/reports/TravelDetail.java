package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.TravelDetailAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.RecordsActivity;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;

/**
 * Travel detail: the trips of the vehicle tapped in the travel summary, within the range picked
 * there (FROM_DATE / TO_DATE as request-format texts, "vehicleId", "vehicleNumber",
 * DISTANCE_UNIT). Subclasses hand over another vehicle, range or request (DailyTravelDetail,
 * MasterRailwayEmployeeDetail).
 */
public class TravelDetail extends RecordsActivity {
    protected String vehicleId;
    protected String fromDate;
    protected String toDate;
    protected String distanceUnit;

    private TextView tvHeader;
    private TravelDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        initToolbar();
        tvHeader = findViewById(R.id.tv_header);
        readExtras(getIntent());
        adapter = new TravelDetailAdapter(this, distanceUnit);
        setUpList(R.id.rv_detail, adapter);
        loadRecords();
    }

    /**
     * Takes the vehicle, range and unit the caller hands over, and shows them in the title and
     * header.
     */
    protected void readExtras(Intent intent) {
        vehicleId = String.valueOf(intent.getIntExtra("vehicleId", 0));
        fromDate = intent.getStringExtra(AppConstants.FROM_DATE);
        toDate = intent.getStringExtra(AppConstants.TO_DATE);
        distanceUnit = intent.getStringExtra(AppConstants.DISTANCE_UNIT);
        setToolbarTitle(intent.getStringExtra("vehicleNumber"));
        setHeader(fromDate + " - " + toDate);
    }

    protected void setHeader(String text) {
        tvHeader.setText(text);
    }

    /**
     * The request for the trips; "1228" is the travel summary's screen code.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        return getApiService().getTravelDetail("getTravelDetail", getSession().getUserId(), vehicleId, fromDate, toDate,
                "Open", "1228", "Detail", 0, getSession().getProjectId());
    }

    @Override
    protected void setItems(List<JsonObject> records) {
        adapter.setItems(records);
    }
}
