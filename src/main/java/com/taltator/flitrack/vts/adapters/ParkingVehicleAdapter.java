package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Vehicles of parking mode, one server record each: the number, where the vehicle is now (place,
 * lat, lon) and a parked mark; a parked vehicle also shows where it was parked. A vehicle that has
 * not reported a position cannot be parked.
 */
public class ParkingVehicleAdapter extends RecyclerView.Adapter<ParkingVehicleAdapter.ViewHolder> {

    public interface OnParkChangeListener {
        void onParkChanged(JsonObject record, boolean parked);
    }

    private final Context context;
    private final OnParkChangeListener listener;
    private final ArrayList<JsonObject> items = new ArrayList<>();
    private final Map<Integer, ParkingLocation> parked = new HashMap<>();

    public ParkingVehicleAdapter(Context context, OnParkChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<JsonObject> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    /** The rows of the parking table. */
    public void setParked(List<ParkingLocation> locations) {
        parked.clear();
        if (locations != null) {
            for (ParkingLocation location : locations) parked.put(location.getObjectId(), location);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_parking_vehicle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        boolean hasPosition = record.has("LAT") && record.has("LON");
        String place = record.get("LOCATION").getAsString();
        if (hasPosition)
            place += " (" + record.get("LAT").getAsString() + ", " + record.get("LON").getAsString() + ")";
        holder.tvVehicleNumber.setText(record.get("VEHICLE_NUMBER").getAsString());
        holder.tvLocation.setText(context.getString(R.string.report_location) + ": " + place);

        ParkingLocation location = parked.get(record.get("VEHICLE_ID").getAsInt());
        if (location != null) {
            holder.tvParkedAt.setText(context.getString(R.string.parking_parked_at) + ": "
                    + String.format(Locale.US, "%.6f, %.6f", location.getLat(), location.getLon()));
            holder.tvParkedAt.setVisibility(View.VISIBLE);
        } else {
            holder.tvParkedAt.setVisibility(View.GONE);
        }
        // the listener is set after the state, so that binding a row reports no change
        holder.cbParked.setOnCheckedChangeListener(null);
        holder.cbParked.setChecked(location != null);
        holder.cbParked.setEnabled(hasPosition || location != null);
        holder.cbParked.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onParkChanged(record, isChecked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvLocation;
        final TextView tvParkedAt;
        final CheckBox cbParked;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvLocation = view.findViewById(R.id.tv_location);
            tvParkedAt = view.findViewById(R.id.tv_parked_at);
            cbParked = view.findViewById(R.id.cb_parked);
        }
    }
}
