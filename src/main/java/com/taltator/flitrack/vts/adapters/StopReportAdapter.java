package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Rows of the stoppage summary: one vehicle each. The adapter keeps the list it is given (the
 * fragment's own list), so a change to that list shows after notifyDataSetChanged. filter keeps
 * the rows whose vehicle number or company contains the query.
 */
public class StopReportAdapter extends SummaryListAdapter<StopReportItem, StopReportAdapter.ViewHolder> {

    public StopReportAdapter(Context context) {
        super(context, R.layout.item_stop_report, ViewHolder::new);
    }

    public void clearItems() {
        setItems(new ArrayList<>());
    }

    @Override
    protected boolean matches(StopReportItem item) {
        return contains(item.getVehicle()) || contains(item.getCompany());
    }

    @Override
    protected void bind(ViewHolder holder, StopReportItem item) {
        holder.vehicleNumber.setText(item.getVehicle());
        holder.company.setText(item.getCompany() + " | " + item.getVehicleType());
        holder.distance.setText(label(R.string.report_distance, item.getDistance()));
        holder.runningTime.setText(label(R.string.report_running_time, item.getRunTime()));
        holder.idleTime.setText(label(R.string.report_idle_time, item.getIdleTime()));
        holder.stopTime.setText(label(R.string.report_stop_time, item.getStopTime()));
        holder.avgSpeed.setText(label(R.string.report_avg_speed, item.getAvgSpeed()));
        holder.maxSpeed.setText(label(R.string.report_max_speed, item.getMaxSpeed()));
        holder.totalStop.setText(label(R.string.report_total_stops, item.getTotalStop()));
        holder.alert.setText(label(R.string.alerts, item.getAlert()));
    }

    static class ViewHolder extends Holder {
        final TextView totalStop;
        final TextView alert;

        ViewHolder(View view) {
            super(view);
            totalStop = view.findViewById(R.id.tv_total_stop);
            alert = view.findViewById(R.id.tv_alert);
        }
    }
}
