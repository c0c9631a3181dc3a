/*
 * Binds each server record of the list to one summary row. RowRecyclerAdapter inflates
 * item_machine_summary and makes a ViewHolder for it, and onBindViewHolder fills the five text
 * views from the record's fields.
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
 * Machines of the machine summary, one server record each: the vehicle with its hour meter, and its
 * engine-on, running and idle time of the day.
 */
public class MachineSummaryAdapter extends RowRecyclerAdapter<JsonObject, MachineSummaryAdapter.ViewHolder> {

    public MachineSummaryAdapter(Context context) {
        // The base adapter inflates this layout for every new row and hands the view to
        // ViewHolder::new, so every id looked up there must exist in it.
        super(context, R.layout.item_machine_summary, ViewHolder::new);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // text() reads each key with getAsString and no check, so every record must carry all five
        // keys. Each of the four values goes into its string resource as the single format
        // argument.
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvHourMeter.setText(context.getString(R.string.hour_meter, text(record, "HOUR_METER")));
        holder.tvEngineOn.setText(context.getString(R.string.engine_on, text(record, "ENGINE_ON")));
        holder.tvRunning.setText(context.getString(R.string.engine_running, text(record, "RUNNING")));
        holder.tvIdle.setText(context.getString(R.string.engine_idle, text(record, "IDLE")));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvHourMeter;
        final TextView tvEngineOn;
        final TextView tvRunning;
        final TextView tvIdle;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvHourMeter = view.findViewById(R.id.tv_hour_meter);
            tvEngineOn = view.findViewById(R.id.tv_engine_on);
            tvRunning = view.findViewById(R.id.tv_running);
            tvIdle = view.findViewById(R.id.tv_idle);
        }
    }
}
