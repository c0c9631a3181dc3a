package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the stoppage summary: one vehicle each. The adapter keeps the list it is given (the
 * fragment's own list), so a change to that list shows after notifyDataSetChanged. filter keeps
 * the rows whose vehicle number or company contains the query.
 */
public class StopReportAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<StopReportItem> items = new ArrayList<>();
    private final ArrayList<StopReportItem> shownItems = new ArrayList<>();
    private String query = "";

    public StopReportAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<StopReportItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items = new ArrayList<>();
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
        shownItems.clear();
        for (StopReportItem item : items) {
            if (matches(item.getVehicle()) || matches(item.getCompany())) {
                shownItems.add(item);
            }
        }
        super.notifyDataSetChanged();
    }

    private boolean matches(String value) {
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(query);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stop_report, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StopReportItem item = shownItems.get(position);
        holder.vehicleNumber.setText(item.getVehicle());
        holder.company.setText(item.getCompany() + " | " + item.getVehicleType());
        holder.distance.setText(label(R.string.report_distance, item.getDistance()));
        holder.runningTime.setText(label(R.string.report_running_time, item.getRunTime()));
        holder.idleTime.setText(label(R.string.report_idle_time, item.getIdleTime()));
        holder.stopTime.setText(label(R.string.report_stop_time, item.getStopTime()));
        holder.avgSpeed.setText(label(R.string.report_avg_speed, item.getAvgSpeed()));
        holder.maxSpeed.setText(label(R.string.report_max_speed, item.getMaxSpeed()));
        holder.totalStop.setText(label(R.string.report_total_stops, item.getTotalStop()));
        holder.alert.setText(label(R.string.report_alerts, item.getAlert()));
        return convertView;
    }

    private String label(int labelRes, String value) {
        return context.getString(labelRes) + ": " + value;
    }

    private static class ViewHolder {
        final TextView vehicleNumber;
        final TextView company;
        final TextView distance;
        final TextView runningTime;
        final TextView idleTime;
        final TextView stopTime;
        final TextView avgSpeed;
        final TextView maxSpeed;
        final TextView totalStop;
        final TextView alert;

        ViewHolder(View view) {
            vehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            company = view.findViewById(R.id.tv_company);
            distance = view.findViewById(R.id.tv_distance);
            runningTime = view.findViewById(R.id.tv_running_time);
            idleTime = view.findViewById(R.id.tv_idle_time);
            stopTime = view.findViewById(R.id.tv_stop_time);
            avgSpeed = view.findViewById(R.id.tv_avg_speed);
            maxSpeed = view.findViewById(R.id.tv_max_speed);
            totalStop = view.findViewById(R.id.tv_total_stop);
            alert = view.findViewById(R.id.tv_alert);
        }
    }
}
