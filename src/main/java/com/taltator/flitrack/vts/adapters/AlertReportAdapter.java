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
 * Alerts of the alert report, one server record each, in the server's order (newest first): the
 * vehicle and the alert, its time, and where the vehicle was (place, lat, lon).
 */
public class AlertReportAdapter extends RecyclerView.Adapter<AlertReportAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<JsonObject> items = new ArrayList<>();

    public AlertReportAdapter(Context context) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_alert_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(record.get("VEHICLE_NUMBER").getAsString());
        holder.tvAlert.setText(record.get("ALERT").getAsString());
        holder.tvTime.setText(context.getString(R.string.report_time) + ": " + record.get("ALERT_TIME").getAsString());
        holder.tvLocation.setText(context.getString(R.string.report_location) + ": " + TravelDetailAdapter.place(record, ""));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvAlert;
        final TextView tvTime;
        final TextView tvLocation;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvAlert = view.findViewById(R.id.tv_alert);
            tvTime = view.findViewById(R.id.tv_time);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
