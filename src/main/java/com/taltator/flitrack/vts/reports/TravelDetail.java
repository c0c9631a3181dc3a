package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.TravelDetailAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Travel detail: the trips of the vehicle tapped in the travel summary, within the range picked
 * there (FROM_DATE / TO_DATE as request-format texts, "vehicleId", "vehicleNumber",
 * DISTANCE_UNIT). Subclasses hand over another vehicle, range or request (DailyTravelDetail,
 * MasterRailwayEmployeeDetail).
 */
public class TravelDetail extends BaseActivity {
    protected String vehicleId;
    protected String fromDate;
    protected String toDate;
    protected String distanceUnit;

    private TextView tvHeader;
    private TextView tvNoData;
    private TravelDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        initToolbar();
        tvHeader = findViewById(R.id.tv_header);
        tvNoData = findViewById(R.id.tv_no_data);
        readExtras(getIntent());
        adapter = new TravelDetailAdapter(this, distanceUnit);
        RecyclerView rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        rvDetail.setAdapter(adapter);
        loadTrips();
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
    protected Call<ApiResponse> requestTrips() {
        return getApiService().getTravelDetail("getTravelDetail", getSession().getUserId(), vehicleId, fromDate, toDate,
                "Open", "1228", "Detail", 0, getSession().getProjectId());
    }

    private void loadTrips() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        showProgress(true);
        requestTrips().enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setItems(apiResponse.data);
                    tvNoData.setVisibility(apiResponse.data.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showProgress(false);
                showError();
            }
        });
    }
}
