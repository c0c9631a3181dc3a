/*
 * Builds each vehicle row from a holder made once per row view, then fills it in bind from text
 * lines composed by label, join and show. An empty or blank value yields no label, join drops such
 * parts, and show hides any line that ends up empty. Sensor labels are reordered by byPortInfo so
 * ports named in the saved port info come first. Whether the temperature line appears at all is
 * fixed by tempReport at construction.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Rows of the vehicle list of one status (fragments.DashboardDetailFragment): number, status,
 * location, speed, type, time, driver, sensors (the ports the saved port info names first, in its
 * order) and battery. In the temperature report each row also
 * shows the temperature. getFilter keeps the rows whose vehicle number, status or location contains
 * the query, ignoring case.
 */
public class DashboardDetailAdapter2 extends SearchListAdapter<DashboardDetailItem, DashboardDetailAdapter2.ViewHolder> {

    /**
     * When false, bind hides the temperature view for every row, whatever the item holds.
     */
    private final boolean tempReport;

    public DashboardDetailAdapter2(Context context, boolean tempReport) {
        super(context, R.layout.item_dashboard_detail2, ViewHolder::new, true);
        this.tempReport = tempReport;
    }

    @Override
    protected void bind(ViewHolder holder, DashboardDetailItem item) {
        holder.vehicleNumber.setText(item.getVehicleNumber());
        holder.vehicleStatus.setText(item.getVehicleStatus());
        holder.location.setText(item.getLocation());
        // Empty parts vanish with their separator; for example, with only speed "40" and duration
        // "2h" set, the line reads "<speed label>: 40 | <duration label>: 2h".
        holder.details.setText(join(" | ",
                label(R.string.speed, item.getSpeed()),
                label(R.string.report_vehicle_type, item.getVehicleType()),
                label(R.string.report_duration, item.getDuration()),
                label(R.string.last_data, item.getDataReceiveTime())));
        // show hides the driver line when neither the driver number nor the IMEI has a value.
        show(holder.driver, join(" | ",
                label(R.string.driver_no, item.getDriverNumber()),
                label(R.string.imei_no, item.getImeiNo())));
        // byPortInfo reorders the labelled sensors before join, so the ports named in the saved
        // port info lead the line.
        show(holder.sensors, join("  ", byPortInfo(
                label(R.string.ignition, item.getIgnition()),
                label(R.string.sensor_ac, item.getAc()),
                label(R.string.sensor_power, item.getPower()),
                label(R.string.sensor_gps, item.getGps()),
                label(R.string.sensor_fuel, item.getFuel()),
                label(R.string.sensor_tank, item.getTankSensor()),
                label(R.string.sensor_door, item.getDoorSensor()),
                label(R.string.sensor_temperature, item.getTemperatureSensor()),
                label(R.string.immobilize, item.getImmobilize()),
                label(R.string.security, item.getSecurity()))));
        show(holder.battery, join(" | ",
                label(R.string.battery, item.getBatteryStatus()),
                label(R.string.internal_battery, item.getInBat())));
        if (tempReport) {
            String temperature = label(R.string.temperature, item.getOtemperature());
            // The unit is added only when a temperature label exists, so a row never shows the
            // unit on its own.
            show(holder.temperature, temperature.isEmpty() ? temperature : temperature + " " + item.getUnit());
        } else {
            holder.temperature.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the label resource to text, then applies the same null-or-blank rule as the static
     * overload.
     */
    private String label(int labelRes, String value) {
        return label(context.getString(labelRes), value);
    }

    /**
     * "label: value", or "" when the value is missing.
     */
    private static String label(String label, String value) {
        // Null, empty and whitespace-only values all give "", which join skips and show treats as
        // nothing to display.
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        return label + ": " + value;
    }

    /**
     * The parts labelled with a port of the saved port info first, in its order, then the others as given.
     */
    private String[] byPortInfo(String... parts) {
        ArrayList<String> ordered = new ArrayList<>();
        // Port info is split on commas and each name is trimmed; for example, "AC,Ignition" puts
        // the AC part first, then the Ignition part, then the rest in their given order. A part is
        // matched only when it begins with the port name followed by ": ".
        for (String port : AppSettings.getInstance(context).getPortInfo().split(",")) {
            for (String part : parts) {
                if (part.startsWith(port.trim() + ": ") && !ordered.contains(part)) ordered.add(part);
            }
        }
        // Empty parts never match a port, so they land here; identical parts collapse into one
        // because of the contains check.
        for (String part : parts) {
            if (!ordered.contains(part)) ordered.add(part);
        }
        return ordered.toArray(new String[0]);
    }

    /**
     * The separator goes only between non-empty parts, so the result has no leading or trailing
     * separator and is "" when every part is empty.
     */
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

    /**
     * Sets the text and hides the view when it is empty, so a row whose values are all blank takes
     * no space.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean matches(DashboardDetailItem item, String query) {
        // An empty query passes every row; otherwise the vehicle number, status or location must
        // contain it.
        return query.isEmpty() || RowFilter.contains(item.getVehicleNumber(), query)
                || RowFilter.contains(item.getVehicleStatus(), query) || RowFilter.contains(item.getLocation(), query);
    }

    /**
     * Looks up the eight views once per created row, so bind only sets their text and visibility.
     */
    static class ViewHolder {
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
