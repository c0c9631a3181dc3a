/*
 * Turns each trip record of the geofence trip summary into four text lines. Every field is read
 * with the base class's text helper, and three lines are built from string resources that take two
 * fields each.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

/**
 * Trips of the geofence trip summary, one server record each: the vehicle with the km and time the
 * trip took, the geofence it left and when, and the geofence it reached and when.
 */
public class GeofenceTripAdapter extends RowRecyclerAdapter<JsonObject, GeofenceTripAdapter.ViewHolder> {

    /**
     * Registers the trip row layout and a holder factory with the base recycler adapter.
     */
    public GeofenceTripAdapter(Context context) {
        super(context, R.layout.item_geofence_trip, ViewHolder::new);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        // The distance and duration fill one formatted line; the departure geofence and time, then
        // the arrival geofence and time, fill the next two.
        holder.tvDistance.setText(context.getString(R.string.geofence_distance, text(record, "DISTANCE"), text(record, "DURATION")));
        holder.tvFrom.setText(context.getString(R.string.geofence_from, text(record, "FROM_GEOFENCE"), text(record, "DEPARTURE_TIME")));
        holder.tvTo.setText(context.getString(R.string.geofence_to, text(record, "TO_GEOFENCE"), text(record, "ARRIVAL_TIME")));
    }

    /**
     * Holds the four text views, looked up once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvDistance;
        final TextView tvFrom;
        final TextView tvTo;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvDistance = view.findViewById(R.id.tv_distance);
            tvFrom = view.findViewById(R.id.tv_from);
            tvTo = view.findViewById(R.id.tv_to);
        }
    }
}
