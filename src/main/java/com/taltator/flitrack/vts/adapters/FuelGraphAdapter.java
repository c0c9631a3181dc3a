package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

/**
 * Fuel level readings of the fuel graph, one server record each: the vehicle and the time, the
 * level drawn as a bar over the tank's capacity and written in litres, and where the vehicle was.
 */
public class FuelGraphAdapter extends RowRecyclerAdapter<JsonObject, FuelGraphAdapter.ViewHolder> {

    public FuelGraphAdapter(Context context) {
        super(context, R.layout.item_fuel_graph, ViewHolder::new);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        double fuel = Double.parseDouble(text(record, "FUEL"));
        double capacity = Double.parseDouble(text(record, "CAPACITY"));
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvDateTime.setText(text(record, "DATE_TIME"));
        // Tenths of a litre, so that the bar keeps the reading's one decimal.
        holder.pbFuel.setMax((int) Math.round(capacity * 10));
        holder.pbFuel.setProgress((int) Math.round(fuel * 10));
        holder.tvFuel.setText(context.getString(R.string.fuel_level, text(record, "FUEL"), text(record, "CAPACITY"), text(record, "UNIT")));
        holder.tvLocation.setText(context.getString(R.string.location_at, text(record, "LOCATION"), text(record, "LAT"), text(record, "LON")));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvDateTime;
        final ProgressBar pbFuel;
        final TextView tvFuel;
        final TextView tvLocation;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvDateTime = view.findViewById(R.id.tv_date_time);
            pbFuel = view.findViewById(R.id.pb_fuel);
            tvFuel = view.findViewById(R.id.tv_fuel);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
