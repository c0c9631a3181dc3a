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
 * Stoppages of one vehicle, one server record each: from and to time, where (place, lat, lon)
 * and how long.
 */
public class StopDetailAdapter extends RecyclerView.Adapter<StopDetailAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<JsonObject> items = new ArrayList<>();

    public StopDetailAdapter(Context context) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_stop_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvTime.setText(record.get("FROM_TIME").getAsString() + " - " + record.get("TO_TIME").getAsString());
        holder.tvLocation.setText(context.getString(R.string.report_location) + ": " + TravelDetailAdapter.place(record, ""));
        holder.tvDuration.setText(context.getString(R.string.report_duration) + ": " + record.get("DURATION").getAsString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvLocation;
        final TextView tvDuration;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvLocation = view.findViewById(R.id.tv_location);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }
}
