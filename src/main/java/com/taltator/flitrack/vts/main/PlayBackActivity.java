/*
 * Shows one vehicle's playback as text through OneVehicleActivity's load cycle. onCreate reads the
 * extras and shows the requested range, then calls load. load asks request for the call and hands
 * a successful answer to showAnswer, which fills the list and puts the vehicle number in the
 * header.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.PlayBackAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;

/**
 * Playback of one vehicle: its positions between START_TIME and END_TIME (epoch ms), in time
 * order, as text (no map). Extras: "vehicleId" (int), START_TIME and END_TIME (long; absent: from
 * today 00:00 until now), "vehicletype", " " (the speed unit, "km/h" by default) and
 * "isFromPatrolMan" (opened from the patrol man report).
 */
public class PlayBackActivity extends OneVehicleActivity {

    /**
     * The same pattern is used for the range shown in tvRange and for the range sent in request,
     * so the two always match.
     */
    private static final String DATE_TIME = "dd-MM-yyyy HH:mm:ss";

    private TextView tvVehicleNumber;
    private TextView tvNoData;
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
        initScreen();
        setToolbarTitle(getString(R.string.playback));
        tvVehicleNumber = findViewById(R.id.tv_vehicle_number);
        tvNoData = findViewById(R.id.tv_no_data);
        TextView tvRange = findViewById(R.id.tv_range);

        // A missing vehicleId becomes 0 and is sent as it is.
        vehicleId = getIntent().getIntExtra("vehicleId", 0);
        vehicleType = getIntent().getStringExtra("vehicletype");
        String speedUnit = getIntent().getStringExtra(" ");
        fromPatrolMan = getIntent().getBooleanExtra("isFromPatrolMan", false);
        // Each bound falls back on its own. For example, a START_TIME of yesterday with no
        // END_TIME asks from yesterday until now. The defaults are computed again whenever the
        // activity is created.
        startTime = getIntent().getLongExtra(AppConstants.START_TIME, AppUtils.startOfDay(System.currentTimeMillis()));
        endTime = getIntent().getLongExtra(AppConstants.END_TIME, System.currentTimeMillis());

        adapter = new PlayBackAdapter(this, speedUnit != null ? speedUnit : "km/h");
        ((ListView) findViewById(R.id.lv_play_back)).setAdapter(adapter);
        // The header shows the type alone until an answer brings the vehicle number.
        tvVehicleNumber.setText(vehicleType);
        SimpleDateFormat format = AppUtils.getDateFormat(this, DATE_TIME);
        tvRange.setText(getString(R.string.report_from) + ": " + format.format(new Date(startTime)) + "  "
                + getString(R.string.report_to) + ": " + format.format(new Date(endTime)));

        load();
    }

    @Override
    protected Call<ApiResponse> request() {
        SimpleDateFormat format = AppUtils.getDateFormat(this, DATE_TIME);
        // The event is always "Open". One of two fixed codes is chosen by fromPatrolMan, and
        // "Detail" is sent where the list screens send "Overview".
        return getApiService().getPlaybackData("getPlaybackData", getSession().getUserId(), vehicleId,
                format.format(new Date(startTime)), format.format(new Date(endTime)), "Open",
                fromPatrolMan ? "2569" : "1475", "Detail", 0, getSession().getProjectId());
    }

    @Override
    protected void showAnswer(ApiResponse answer) {
        adapter.setItems(answer.data);
        if (answer.data.isEmpty()) {
            tvNoData.setText(R.string.no_data);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            // The header takes the number from the first record only. For example, "AB 123" with
            // type "Car" becomes "AB 123 (Car)", and "AB 123" alone when there is no type.
            String number = answer.data.get(0).get("VEHICLE_NUMBER").getAsString();
            tvVehicleNumber.setText(vehicleType != null ? number + " (" + vehicleType + ")" : number);
            tvNoData.setVisibility(View.GONE);
        }
    }
}
