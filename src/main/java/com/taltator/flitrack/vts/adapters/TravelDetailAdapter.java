package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

/**
 * Trips of one vehicle or employee, one server record each: start and end time, where the trip
 * began and ended (place, lat, lon), distance, duration and max speed. The distance unit is the one
 * the report hands over ("km"); the speed unit is that unit per hour.
 */
public class TravelDetailAdapter extends RowRecyclerAdapter<JsonObject, TravelDetailAdapter.ViewHolder> {

    private final String distanceUnit;

    public TravelDetailAdapter(Context context, String distanceUnit) {
        super(context, R.layout.item_travel_detail, ViewHolder::new);
        this.distanceUnit = distanceUnit == null ? "" : distanceUnit;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        String speedUnit = distanceUnit.isEmpty() ? "" : " " + distanceUnit + "/h";
        holder.tvTime.setText(text(record, "START_TIME") + " - " + text(record, "END_TIME"));
        holder.tvStartLocation.setText(context.getString(R.string.report_from) + ": " + place(record, "START_"));
        holder.tvEndLocation.setText(context.getString(R.string.report_to) + ": " + place(record, "END_"));
        holder.tvDistance.setText(context.getString(R.string.report_distance) + ": " + text(record, "DISTANCE") + " " + distanceUnit);
        holder.tvDuration.setText(context.getString(R.string.report_duration) + ": " + text(record, "DURATION"));
        holder.tvMaxSpeed.setText(context.getString(R.string.report_max_speed) + ": " + text(record, "MAXSPEED") + speedUnit);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvStartLocation;
        final TextView tvEndLocation;
        final TextView tvDistance;
        final TextView tvDuration;
        final TextView tvMaxSpeed;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvStartLocation = view.findViewById(R.id.tv_start_location);
            tvEndLocation = view.findViewById(R.id.tv_end_location);
            tvDistance = view.findViewById(R.id.tv_distance);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvMaxSpeed = view.findViewById(R.id.tv_max_speed);
        }
    }
}
