package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the vehicle list of one status (fragments.DashboardDetailFragment): number, status,
 * location, speed, type, time, driver, sensors and battery. In the temperature report each row also
 * shows the temperature. getFilter keeps the rows whose vehicle number, status or location contains
 * the query, ignoring case.
 */
public class DashboardDetailAdapter2 extends BaseAdapter implements Filterable {

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean tempReport;
    private ArrayList<DashboardDetailItem> items = new ArrayList<>();
    private ArrayList<DashboardDetailItem> shownItems = new ArrayList<>();
    private Filter filter;

    public DashboardDetailAdapter2(Context context, boolean tempReport) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tempReport = tempReport;
    }

    public void setItems(ArrayList<DashboardDetailItem> items) {
        this.items = new ArrayList<>(items);
        this.shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items = new ArrayList<>();
        shownItems = new ArrayList<>();
        notifyDataSetChanged();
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
            convertView = inflater.inflate(R.layout.item_dashboard_detail2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DashboardDetailItem item = shownItems.get(position);
        holder.vehicleNumber.setText(item.getVehicleNumber());
        holder.vehicleStatus.setText(item.getVehicleStatus());
        holder.location.setText(item.getLocation());
        holder.details.setText(join(" | ",
                label(R.string.speed, item.getSpeed()),
                label(R.string.report_vehicle_type, item.getVehicleType()),
                label(R.string.report_duration, item.getDuration()),
                label(R.string.last_data, item.getDataReceiveTime())));
        show(holder.driver, join(" | ",
                label(R.string.driver_no, item.getDriverNumber()),
                label(R.string.imei_no, item.getImeiNo())));
        show(holder.sensors, join("  ",
                label(R.string.ignition, item.getIgnition()),
                label(R.string.sensor_ac, item.getAc()),
                label(R.string.sensor_power, item.getPower()),
                label(R.string.sensor_gps, item.getGps()),
                label(R.string.sensor_fuel, item.getFuel()),
                label(R.string.sensor_tank, item.getTankSensor()),
                label(R.string.sensor_door, item.getDoorSensor()),
                label(R.string.sensor_temperature, item.getTemperatureSensor()),
                label(R.string.immobilize, item.getImmobilize()),
                label(R.string.security, item.getSecurity())));
        show(holder.battery, join(" | ",
                label(R.string.battery, item.getBatteryStatus()),
                label(R.string.internal_battery, item.getInBat())));
        if (tempReport) {
            String temperature = label(R.string.temperature, item.getOtemperature());
            show(holder.temperature, temperature.isEmpty() ? temperature : temperature + " " + item.getUnit());
        } else {
            holder.temperature.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String label(int labelRes, String value) {
        return label(context.getString(labelRes), value);
    }

    /**
     * "label: value", or "" when the value is missing.
     */
    private static String label(String label, String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        return label + ": " + value;
    }

    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (text.length() > 0) {
                    text.append(separator);
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(query);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                    ArrayList<DashboardDetailItem> found = new ArrayList<>();
                    for (DashboardDetailItem item : items) {
                        if (query.isEmpty() || contains(item.getVehicleNumber(), query)
                                || contains(item.getVehicleStatus(), query) || contains(item.getLocation(), query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownItems = (ArrayList<DashboardDetailItem>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    private static class ViewHolder {
        final TextView vehicleNumber;
        final TextView vehicleStatus;
        final TextView location;
        final TextView details;
        final TextView driver;
        final TextView sensors;
        final TextView battery;
        final TextView temperature;

        ViewHolder(View view) {
            vehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            vehicleStatus = view.findViewById(R.id.tv_vehicle_status);
            location = view.findViewById(R.id.tv_location);
            details = view.findViewById(R.id.tv_details);
            driver = view.findViewById(R.id.tv_driver);
            sensors = view.findViewById(R.id.tv_sensors);
            battery = view.findViewById(R.id.tv_battery);
            temperature = view.findViewById(R.id.tv_temperature);
        }
    }
}
