package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Vehicles of live tracking and near by vehicles, one server record each: number, status, place,
 * lat/lon, speed and the time of the last data. A record that carries "NEAR_BY_DISTANCE" (set by
 * near by vehicles) also shows its distance from the phone.
 */
public class LiveTrackingAdapter extends RowListAdapter<JsonObject, LiveTrackingAdapter.ViewHolder> {

    public LiveTrackingAdapter(Context context) {
        super(context, R.layout.item_live_tracking, ViewHolder::new);
    }

    public void clearItems() {
        setItems(new ArrayList<>());
    }

    @Override
    protected void bind(ViewHolder holder, JsonObject record) {
        holder.vehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.vehicleStatus.setText(text(record, "VEHICLESTATUS"));
        holder.location.setText(text(record, "LOCATION"));
        holder.position.setText(context.getString(R.string.live_position) + ": "
                + (record.has("LAT") ? text(record, "LAT") + ", " + text(record, "LON") : "--"));
        holder.details.setText(context.getString(R.string.speed) + ": " + (record.has("SPEED") ? text(record, "SPEED") : "--")
                + " | " + context.getString(R.string.last_data) + ": " + text(record, "DATA_RECEIVED_TIME"));
        if (record.has("NEAR_BY_DISTANCE")) {
            holder.distance.setText(context.getString(R.string.report_distance) + ": " + text(record, "NEAR_BY_DISTANCE"));
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }
    }

    /**
     * A field as text; "" when the record lacks it.
     */
    private static String text(JsonObject record, String key) {
        return record.has(key) ? record.get(key).getAsString() : "";
    }

    static class ViewHolder {
        final TextView vehicleNumber;
        final TextView vehicleStatus;
        final TextView location;
        final TextView position;
        final TextView details;
        final TextView distance;

        ViewHolder(View view) {
            vehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            vehicleStatus = view.findViewById(R.id.tv_vehicle_status);
            location = view.findViewById(R.id.tv_location);
            position = view.findViewById(R.id.tv_position);
            details = view.findViewById(R.id.tv_details);
            distance = view.findViewById(R.id.tv_distance);
        }
    }
}
