/*
 * Shows one travel summary row per vehicle through SummaryListAdapter, which keeps a source list
 * and rebuilds the shown rows from it on each notifyDataSetChanged. matches decides which rows the
 * current query keeps, and bind fills the shared summary holder.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Rows of the travel summary: one vehicle each, with its distance, times and speeds. filter keeps
 * the rows whose vehicle number, company or type contains the query.
 */
public class TravelSummaryAdapter extends SummaryListAdapter<TravelSummaryItem, SummaryListAdapter.Holder> {

    public TravelSummaryAdapter(Context context) {
        super(context, R.layout.item_travel_summary, Holder::new);
    }

    /**
     * Passes a copy because setItems keeps the list it gets as the source; later changes to data
     * show only after another setData.
     */
    public void setData(ArrayList<TravelSummaryItem> data) {
        setItems(new ArrayList<>(data));
    }

    public void clearData() {
        setItems(new ArrayList<>());
    }

    @Override
    protected boolean matches(TravelSummaryItem item) {
        return contains(item.getVehicleNumber()) || contains(item.getCompany()) || contains(item.getVehicleType());
    }

    @Override
    protected void bind(Holder holder, TravelSummaryItem item) {
        // The distance unit is the part of the speed unit before the first slash: "km/h" gives
        // "km", "mph" (no slash) stays "mph", and a null unit gives "", which leaves a trailing
        // space after the distance.
        String distanceUnit = item.getSpeedunit() != null ? item.getSpeedunit().split("/")[0] : "";
        holder.vehicleNumber.setText(item.getVehicleNumber());
        holder.company.setText(item.getCompany() + " | " + item.getVehicleType());
        holder.distance.setText(label(R.string.report_distance, item.getDistance() + " " + distanceUnit));
        holder.runningTime.setText(label(R.string.report_running_time, item.getRunningTime()));
        holder.idleTime.setText(label(R.string.report_idle_time, item.getIdleTime()));
        holder.stopTime.setText(label(R.string.report_stop_time, item.getStopTime()));
        holder.avgSpeed.setText(label(R.string.report_avg_speed, item.getAvgSpeed()));
        holder.maxSpeed.setText(label(R.string.report_max_speed, item.getMaxSpeed()));
    }
}
