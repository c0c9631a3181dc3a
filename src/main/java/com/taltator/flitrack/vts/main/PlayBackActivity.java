package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.PlayBackAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Playback of one vehicle: its positions between START_TIME and END_TIME (epoch ms), in time
 * order, as text (no map). Extras: "vehicleId" (int), START_TIME and END_TIME (long; absent: from
 * today 00:00 until now), "vehicletype", " " (the speed unit, "km/h" by default) and
 * "isFromPatrolMan" (opened from the patrol man report).
 */
public class PlayBackActivity extends BaseActivity {

    private static final String DATE_TIME = "dd-MM-yyyy HH:mm:ss";

    private TextView tvVehicleNumber;
    private TextView tvNoData;
    private ProgressBar progressBar;
    private PlayBackAdapter adapter;
    private int vehicleId;
    private String vehicleType;
    private boolean fromPatrolMan;
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back);
        initToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setToolbarTitle(getString(R.string.playback));
        tvVehicleNumber = findViewById(R.id.tv_vehicle_number);
        tvNoData = findViewById(R.id.tv_no_data);
        progressBar = findViewById(R.id.progress_bar);
        TextView tvRange = findViewById(R.id.tv_range);

        vehicleId = getIntent().getIntExtra("vehicleId", 0);
        vehicleType = getIntent().getStringExtra("vehicletype");
        String speedUnit = getIntent().getStringExtra(" ");
        fromPatrolMan = getIntent().getBooleanExtra("isFromPatrolMan", false);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        startTime = getIntent().getLongExtra(AppConstants.START_TIME, today.getTimeInMillis());
        endTime = getIntent().getLongExtra(AppConstants.END_TIME, System.currentTimeMillis());

        adapter = new PlayBackAdapter(this, speedUnit != null ? speedUnit : "km/h");
        ((ListView) findViewById(R.id.lv_play_back)).setAdapter(adapter);
        tvVehicleNumber.setText(vehicleType);
        SimpleDateFormat format = AppUtils.getDateFormat(this, DATE_TIME);
        tvRange.setText(getString(R.string.report_from) + ": " + format.format(new Date(startTime)) + "  "
                + getString(R.string.report_to) + ": " + format.format(new Date(endTime)));

        loadPositions();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void loadPositions() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        SimpleDateFormat format = AppUtils.getDateFormat(this, DATE_TIME);
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getPlaybackData("getPlaybackData", prefs().getUserId(), vehicleId,
                format.format(new Date(startTime)), format.format(new Date(endTime)), "Open",
                fromPatrolMan ? "2569" : "1475", "Detail", 0, prefs().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressBar.setVisibility(View.GONE);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setItems(apiResponse.data);
                    if (apiResponse.data.isEmpty()) {
                        tvNoData.setText(R.string.no_data);
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        String number = apiResponse.data.get(0).get("VEHICLE_NUMBER").getAsString();
                        tvVehicleNumber.setText(vehicleType != null ? number + " (" + vehicleType + ")" : number);
                        tvNoData.setVisibility(View.GONE);
                    }
                } else if (apiResponse != null && apiResponse.message != null) {
                    showMessage(apiResponse.message);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showError();
            }
        });
    }
}
