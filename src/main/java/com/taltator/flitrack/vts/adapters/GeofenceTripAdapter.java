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
 * Trips of the geofence trip summary, one server record each: the vehicle with the km and time the
 * trip took, the geofence it left and when, and the geofence it reached and when.
 */
public class GeofenceTripAdapter extends RecyclerView.Adapter<GeofenceTripAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<JsonObject> items = new ArrayList<>();

    public GeofenceTripAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<JsonObject> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_geofence_trip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvDistance.setText(context.getString(R.string.geofence_distance, text(record, "DISTANCE"), text(record, "DURATION")));
        holder.tvFrom.setText(context.getString(R.string.geofence_from, text(record, "FROM_GEOFENCE"), text(record, "DEPARTURE_TIME")));
        holder.tvTo.setText(context.getString(R.string.geofence_to, text(record, "TO_GEOFENCE"), text(record, "ARRIVAL_TIME")));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String text(JsonObject record, String key) {
        return record.get(key).getAsString();
    }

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
