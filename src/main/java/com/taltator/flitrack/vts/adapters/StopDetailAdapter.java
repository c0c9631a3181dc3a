/*
 * Binds one stoppage record per row of the base adapter's list into three lines: the from–to time
 * span, a labelled place and a labelled duration. The base class inflates item_stop_detail and
 * makes holders through ViewHolder::new, and onBindViewHolder fills them.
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
 * Stoppages of one vehicle, one server record each: from and to time, where (place, lat, lon)
 * and how long.
 */
public class StopDetailAdapter extends RowRecyclerAdapter<JsonObject, StopDetailAdapter.ViewHolder> {

    public StopDetailAdapter(Context context) {
        super(context, R.layout.item_stop_detail, ViewHolder::new);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvTime.setText(text(record, "FROM_TIME") + " - " + text(record, "TO_TIME"));
        // place gets an empty prefix where the travel detail rows pass START_ or END_, since a
        // stoppage has a single location.
        holder.tvLocation.setText(context.getString(R.string.report_location) + ": " + place(record, ""));
        holder.tvDuration.setText(context.getString(R.string.report_duration) + ": " + text(record, "DURATION"));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvLocation;
        final TextView tvDuration;

        /**
         * Finds the three views once per inflated row, so binding does not search the row again.
         */
        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvLocation = view.findViewById(R.id.tv_location);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }
}
