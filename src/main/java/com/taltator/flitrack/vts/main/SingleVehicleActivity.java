/*
 * Shows detail rows built from the handed-in LiveTrackingItem first, then asks the server for that
 * vehicle and, on an answer, replaces the number, status and rows with the server's record. Detail
 * rows are label and value pairs held by VehicleDetailAdapter, whose list is swapped whole each
 * time. request and showAnswer override OneVehicleActivity; request reads the vehicle field, so
 * that field must be set before load runs.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.VehicleDetailAdapter;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * One vehicle's live view, opened from a row of the vehicle status list with the row's vehicle as
 * extra "openTooltipModel" (a LiveTrackingItem). Shows what it was handed, then the vehicle's
 * current details from the server. No map is drawn: the position is text.
 */
public class SingleVehicleActivity extends OneVehicleActivity {

    private TextView tvVehicleNumber;
    private TextView tvVehicleStatus;
    private VehicleDetailAdapter adapter;
    private LiveTrackingItem vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_vehicle);
        initScreen();
        tvVehicleNumber = findViewById(R.id.tv_vehicle_number);
        tvVehicleStatus = findViewById(R.id.tv_vehicle_status);
        ListView listView = findViewById(R.id.lv_vehicle_detail);
        adapter = new VehicleDetailAdapter(this);
        listView.setAdapter(adapter);

        // The extra is cast unchecked and must be present, as the next lines read from it at once.
        vehicle = (LiveTrackingItem) getIntent().getSerializableExtra("openTooltipModel");
        setToolbarTitle(vehicle.getVehicleNumber());
        tvVehicleNumber.setText(vehicle.getVehicleNumber());
        tvVehicleStatus.setText(vehicle.getVehiclestatus());
        List<String[]> details = new ArrayList<>();
        details.add(new String[]{getString(R.string.report_vehicle_type), vehicle.getVehicletype()});
        // The position row is latitude then longitude joined by a comma, e.g. 12.97 and 77.59 give
        // "12.97, 77.59".
        details.add(new String[]{getString(R.string.live_position), vehicle.getLat() + ", " + vehicle.getLon()});
        details.add(new String[]{getString(R.string.last_data), vehicle.getInsertedTime()});
        adapter.setItems(details);

        // Called last: request() reads the vehicle's id, which is only set above.
        load();
    }

    @Override
    protected Call<ApiResponse> request() {
        return getApiService().getSingleVehicleData("getSingleVehicleData", getSession().getUserId(), vehicle.getVehicleId(), "Open",
                "1475", "Detail", 0, getSession().getProjectId());
    }

    /**
     * An answer without the vehicle counts as refused.
     */
    @Override
    protected void showAnswer(ApiResponse answer) {
        // Only the first record of a non-empty answer is used.
        if (answer.data.isEmpty()) {
            showRefusal(answer);
        } else {
            showDetails(answer.data.get(0));
        }
    }

    /**
     * The server's record of the vehicle; details it does not give are left out.
     */
    private void showDetails(JsonObject record) {
        // The record must carry VEHICLE_NUMBER and VEHICLESTATUS, which are read unchecked; the
        // other rows are optional and go through add.
        tvVehicleNumber.setText(record.get("VEHICLE_NUMBER").getAsString());
        tvVehicleStatus.setText(record.get("VEHICLESTATUS").getAsString());
        List<String[]> details = new ArrayList<>();
        add(details, R.string.report_vehicle_type, record, "VEHICLETYPE");
        add(details, R.string.report_duration, record, "DURATION");
        add(details, R.string.location, record, "LOCATION");
        // The position row is added only when both coordinates are present.
        if (record.has("LAT") && record.has("LON")) {
            details.add(new String[]{getString(R.string.live_position),
                    record.get("LAT").getAsString() + ", " + record.get("LON").getAsString()});
        }
        add(details, R.string.speed, record, "SPEED");
        add(details, R.string.ignition, record, "IGNITION");
        add(details, R.string.sensor_gps, record, "GPS");
        add(details, R.string.vehicle_ports, record, "PORTS");
        // The temperature is shown with its unit, e.g. "28 C"; UNIT is read unchecked whenever
        // TEMPERATURE is present.
        if (record.has("TEMPERATURE")) {
            details.add(new String[]{getString(R.string.temperature),
                    record.get("TEMPERATURE").getAsString() + " " + record.get("UNIT").getAsString()});
        }
        add(details, R.string.vehicle_driver, record, "DRIVER_NAME");
        add(details, R.string.driver_no, record, "DRIVER_NO");
        add(details, R.string.imei_no, record, "IMEINO");
        add(details, R.string.last_data, record, "DATA_RECEIVED_TIME");
        // Rows appear in call order and replace, whole, the rows set from the handed-in vehicle in
        // onCreate.
        adapter.setItems(details);
    }

    /**
     * Adds one label and value row only when the record has the key, so a missing detail leaves no
     * empty row.
     */
    private void add(List<String[]> details, int label, JsonObject record, String key) {
        if (record.has(key)) {
            details.add(new String[]{getString(label), record.get(key).getAsString()});
        }
    }
}
