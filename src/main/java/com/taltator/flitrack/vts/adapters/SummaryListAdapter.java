package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a summary report, one vehicle each, searched by filter(text). The rows shown are those
 * of the source list that matches keeps, worked out again on every notifyDataSetChanged, so a
 * change to the source list shows after that call.
 */
public abstract class SummaryListAdapter<T, H extends SummaryListAdapter.Holder> extends RowListAdapter<T, H> {

    private List<T> source = new ArrayList<>();
    private String query = "";

    protected SummaryListAdapter(Context context, int layout, HolderFactory<H> holders) {
        super(context, layout, holders);
    }

    /**
     * Shows the rows of list, which becomes the source list as it is (not a copy).
     */
    @Override
    public void setItems(List<T> list) {
        source = list;
        notifyDataSetChanged();
    }

    /**
     * Shows only the rows matching the lower-case query; an empty query shows all rows.
     */
    public void filter(String text) {
        query = text;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        items = new ArrayList<>();
        for (T row : source) {
            if (matches(row)) {
                items.add(row);
            }
        }
        super.notifyDataSetChanged();
    }

    protected abstract boolean matches(T row);

    /**
     * Whether value contains the query; a missing value does not.
     */
    protected boolean contains(String value) {
        return RowFilter.contains(value, query);
    }

    /**
     * "Label: value".
     */
    protected String label(int labelRes, String value) {
        return context.getString(labelRes) + ": " + value;
    }

    /**
     * The views a summary row has: the vehicle, its company and its distance, times and speeds.
     */
    static class Holder {
        final TextView vehicleNumber;
        final TextView company;
        final TextView distance;
        final TextView runningTime;
        final TextView idleTime;
        final TextView stopTime;
        final TextView avgSpeed;
        final TextView maxSpeed;

        Holder(View view) {
            vehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            company = view.findViewById(R.id.tv_company);
            distance = view.findViewById(R.id.tv_distance);
            runningTime = view.findViewById(R.id.tv_running_time);
            idleTime = view.findViewById(R.id.tv_idle_time);
            stopTime = view.findViewById(R.id.tv_stop_time);
            avgSpeed = view.findViewById(R.id.tv_avg_speed);
            maxSpeed = view.findViewById(R.id.tv_max_speed);
        }
    }
}
