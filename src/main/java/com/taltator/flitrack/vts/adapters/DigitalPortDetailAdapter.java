/*
 * Lists one port's events for one day in a recycler. addItems appends to the current rows and
 * clear empties them, and both refresh the whole list. Each bind colours the status text by
 * whether it reads "Open".
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Events of one port on one day: time, open or close (in its colour), duration and location.
 */
public class DigitalPortDetailAdapter extends RowRecyclerAdapter<DigitalPortDetailItemNew.Events, DigitalPortDetailAdapter.ViewHolder> {

    public DigitalPortDetailAdapter(Context context) {
        super(context, R.layout.item_digital_port_detail, ViewHolder::new);
    }

    /**
     * Appends rather than replaces, so callers must call clear first to show only a new day's
     * events.
     */
    public void addItems(ArrayList<DigitalPortDetailItemNew.Events> events) {
        items.addAll(events);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DigitalPortDetailItemNew.Events event = items.get(position);
        holder.tvTime.setText(event.getTime());
        holder.tvStatus.setText(event.getStatus());
        // Any status other than "Open", in any letter case, gets the close colour; a null status
        // also takes that colour, because equalsIgnoreCase(null) is false.
        holder.tvStatus.setTextColor(ContextCompat.getColor(context,
                "Open".equalsIgnoreCase(event.getStatus()) ? R.color.portOpen : R.color.portClose));
        holder.tvDuration.setText(event.getDuration());
        holder.tvLocation.setText(event.getLocation());
    }

    /**
     * Holds the four text views so that onBindViewHolder does not search the row on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvStatus;
        final TextView tvDuration;
        final TextView tvLocation;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
