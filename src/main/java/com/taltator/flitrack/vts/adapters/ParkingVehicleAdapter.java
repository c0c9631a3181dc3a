/*
 * Lists vehicles against the parking table. setItems gives the server records and setParked gives
 * the stored ParkingLocation rows, indexed by object id; each bound row looks up its VEHICLE_ID in
 * that index to show the parked spot and the tick. Ticking or unticking a row reports the record
 * and the new state to the listener. The shown state changes only when setParked is called again.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.matrix.vts.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Vehicles of parking mode, one server record each: the number, where the vehicle is now (place,
 * lat, lon) and a parked mark; a parked vehicle also shows where it was parked. A vehicle that has
 * not reported a position cannot be parked.
 */
public class ParkingVehicleAdapter extends RowRecyclerAdapter<JsonObject, ParkingVehicleAdapter.ViewHolder> {

    public interface OnParkChangeListener {
        void onParkChanged(JsonObject record, boolean parked);
    }

    private final OnParkChangeListener listener;
    /**
     * Maps the object id of a parking row to that row. setParked rebuilds it whole, and a later
     * row with the same id replaces an earlier one.
     */
    private final Map<Integer, ParkingLocation> parked = new HashMap<>();

    public ParkingVehicleAdapter(Context context, OnParkChangeListener listener) {
        super(context, R.layout.item_parking_vehicle, ViewHolder::new);
        this.listener = listener;
    }

    /** The rows of the parking table. */
    public void setParked(List<ParkingLocation> locations) {
        parked.clear();
        if (locations != null) {
            for (ParkingLocation location : locations) parked.put(location.getObjectId(), location);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        // The coordinates are shown, and the row allows parking, only when both LAT and LON are
        // present. LOCATION, VEHICLE_NUMBER and VEHICLE_ID must be present in every record.
        boolean hasPosition = record.has("LAT") && record.has("LON");
        String place = text(record, "LOCATION");
        if (hasPosition)
            place += " (" + text(record, "LAT") + ", " + text(record, "LON") + ")";
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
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
        // A parked vehicle stays enabled even without a position, so it can still be unparked.
        holder.cbParked.setEnabled(hasPosition || location != null);
        holder.cbParked.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onParkChanged(record, isChecked));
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
