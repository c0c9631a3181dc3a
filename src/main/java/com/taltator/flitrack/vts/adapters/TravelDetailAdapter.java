package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Trips of one vehicle or employee, one server record each: start and end time, where the trip
 * began and ended (place, lat, lon), distance, duration and max speed. The distance unit is the one
 * the report hands over ("km"); the speed unit is that unit per hour.
 */
public class TravelDetailAdapter extends RecyclerView.Adapter<TravelDetailAdapter.ViewHolder> {

    private final Context context;
    private final String distanceUnit;
    private final ArrayList<JsonObject> items = new ArrayList<>();

    public TravelDetailAdapter(Context context, String distanceUnit) {
        this.context = context;
        this.distanceUnit = distanceUnit == null ? "" : distanceUnit;
    }

    public void setItems(List<JsonObject> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * A position as text: "place (lat, lon)", or the place alone when it has no coordinates.
     */
    static String place(JsonObject record, String prefix) {
        String lat = record.get(prefix + "LAT").getAsString();
        String lon = record.get(prefix + "LON").getAsString();
        String place = record.get(prefix + "LOCATION").getAsString();
        return "--".equals(lat) ? place : place + " (" + lat + ", " + lon + ")";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_travel_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        String speedUnit = distanceUnit.isEmpty() ? "" : " " + distanceUnit + "/h";
        holder.tvTime.setText(record.get("START_TIME").getAsString() + " - " + record.get("END_TIME").getAsString());
        holder.tvStartLocation.setText(context.getString(R.string.report_from) + ": " + place(record, "START_"));
        holder.tvEndLocation.setText(context.getString(R.string.report_to) + ": " + place(record, "END_"));
        holder.tvDistance.setText(context.getString(R.string.report_distance) + ": " + record.get("DISTANCE").getAsString() + " " + distanceUnit);
        holder.tvDuration.setText(context.getString(R.string.report_duration) + ": " + record.get("DURATION").getAsString());
        holder.tvMaxSpeed.setText(context.getString(R.string.report_max_speed) + ": " + record.get("MAXSPEED").getAsString() + speedUnit);
    }

    @Override
    public int getItemCount() {
        return items.size();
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
