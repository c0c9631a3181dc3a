/*
 * Binds each alert record, a JSON object, into a row of four texts. The vehicle number and the
 * alert are shown as read, and the time and the location are each prefixed with a localized label
 * and a colon.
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
 * Alerts of the alert report, one server record each, in the server's order (newest first): the
 * vehicle and the alert, its time, and where the vehicle was (place, lat, lon).
 */
public class AlertReportAdapter extends RowRecyclerAdapter<JsonObject, AlertReportAdapter.ViewHolder> {

    public AlertReportAdapter(Context context) {
        // Passes the row layout and ViewHolder::new, which matches the ViewHolder(View)
        // constructor below, to the base adapter.
        super(context, R.layout.item_alert_report, ViewHolder::new);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvAlert.setText(text(record, "ALERT"));
        // Label and value are joined as text: a report_time label of Time gives "Time: " followed
        // by the ALERT_TIME value.
        holder.tvTime.setText(context.getString(R.string.report_time) + ": " + text(record, "ALERT_TIME"));
        holder.tvLocation.setText(context.getString(R.string.report_location) + ": " + place(record, ""));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvAlert;
        final TextView tvTime;
        final TextView tvLocation;

        /**
         * Looks up the four views once per inflated row, so binding only has to set their text.
         */
        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvAlert = view.findViewById(R.id.tv_alert);
            tvTime = view.findViewById(R.id.tv_time);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
