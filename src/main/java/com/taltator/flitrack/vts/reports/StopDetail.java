package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.StopDetailAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stop detail: the stoppages of the vehicle tapped in the stoppage summary, within the range
 * picked there (FROM_DATE / TO_DATE as request-format texts, "vehicleId", "vehicleNumber").
 */
public class StopDetail extends BaseActivity {
    private TextView tvNoData;
    private StopDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_detail);
        initToolbar();
        Intent intent = getIntent();
        String vehicleId = String.valueOf(intent.getIntExtra("vehicleId", 0));
        String fromDate = intent.getStringExtra(AppConstants.FROM_DATE);
        String toDate = intent.getStringExtra(AppConstants.TO_DATE);
        setToolbarTitle(intent.getStringExtra("vehicleNumber"));
        ((TextView) findViewById(R.id.tv_header)).setText(fromDate + " - " + toDate);
        tvNoData = findViewById(R.id.tv_no_data);
        adapter = new StopDetailAdapter(this);
        RecyclerView rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        rvDetail.setAdapter(adapter);
        loadStops(vehicleId, fromDate, toDate);
    }

    /**
     * "1217" is the stoppage summary's screen code.
     */
    private void loadStops(String vehicleId, String fromDate, String toDate) {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        showProgress(true);
        getApiService().getStopDetail("getStopDetail", getSession().getUserId(), vehicleId, fromDate, toDate,
                "Open", "1217", "Detail", 0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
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
