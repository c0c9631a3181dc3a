/*
 * Gson fills one row per patrolman from the report reply, and the nested Companion turns rows into
 * table cells by pairing each header string with a function that reads one getter. The table shows
 * seventeen of the twenty fields; vehicleId and the two millisecond times are parsed but have no
 * column, so they reach only code that reads the item directly.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.TitleItem;

import java.util.ArrayList;

/**
 * One patrolman's duty on the chosen day: planned and actual times, trips and distances.
 */
public class PatrolManReportItem {

    @SerializedName("employeeName")
    private String employeeName;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("routeName")
    private String routeName;
    @SerializedName("allocatedStartTime")
    private String allocatedStartTime;
    @SerializedName("actualStartTime")
    private String actualStartTime;
    @SerializedName("allocatedEndTime")
    private String allocatedEndTime;
    @SerializedName("actualEndTime")
    private String actualEndTime;
    @SerializedName("startPoint")
    private String startPoint;
    @SerializedName("endPoint")
    private String endPoint;
    /**
     * Planned and actual km, speeds and the stoppage value are doubles and become 0.0 when the key
     * is absent; trip counts are ints and become 0.
     */
    @SerializedName("allocatedKm")
    private double allocatedKm;
    @SerializedName("actualTotalKm")
    private double actualTotalKm;
    @SerializedName("allocatedTrip")
    private int allocatedTrip;
    @SerializedName("actualTrip")
    private int actualTrip;
    @SerializedName("maxSpeed")
    private double maxSpeed;
    @SerializedName("avgSpeed")
    private double avgSpeed;
    /**
     * The Java name matches the reply key exactly; the column header comes from its own resource.
     */
    @SerializedName("stoppageGreaterThen")
    private double stoppageGreaterThen;
    @SerializedName("lastLocation")
    private String lastLocation;
    /**
     * Not displayed; 0 when absent.
     */
    @SerializedName("vehicleId")
    private int vehicleId;
    /**
     * Longs, 0 when absent; no column reads them.
     */
    @SerializedName("startTimeMillis")
    private long startTimeMillis;
    @SerializedName("endTimeMillis")
    private long endTimeMillis;

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getAllocatedStartTime() {
        return allocatedStartTime;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public String getAllocatedEndTime() {
        return allocatedEndTime;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public double getAllocatedKm() {
        return allocatedKm;
    }

    public double getActualTotalKm() {
        return actualTotalKm;
    }

    public int getAllocatedTrip() {
        return allocatedTrip;
    }

    public int getActualTrip() {
        return actualTrip;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getStoppageGreaterThen() {
        return stoppageGreaterThen;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    /**
     * One shared instance, so callers write PatrolManReportItem.Companion.getTitleItems(...).
     */
    public static final Companion Companion = new Companion();

    /**
     * The report's columns in table order, each with the text of its cell.
     */
    public static final class Companion {

        /**
         * Builds a fresh list of seventeen columns on every call, in the order the table shows
         * them, with headers read from the given context; adding a field to the table means adding
         * a line here in the wanted position.
         */
        public ArrayList<TitleItem<PatrolManReportItem>> getTitleItems(Context context) {
            ArrayList<TitleItem<PatrolManReportItem>> items = new ArrayList<>();
            items.add(new TitleItem<>(context.getString(R.string.master_report_employee_name), item -> item.getEmployeeName()));
            items.add(new TitleItem<>(context.getString(R.string.col_device_name), item -> item.getDeviceName()));
            items.add(new TitleItem<>(context.getString(R.string.col_route_name), item -> item.getRouteName()));
            // Times are passed as the reply's text, so allocated and actual times show in whatever
            // format the server sent, and a missing one gives a null cell value.
            items.add(new TitleItem<>(context.getString(R.string.col_allocated_start_time), item -> item.getAllocatedStartTime()));
            items.add(new TitleItem<>(context.getString(R.string.col_actual_start_time), item -> item.getActualStartTime()));
            items.add(new TitleItem<>(context.getString(R.string.col_allocated_end_time), item -> item.getAllocatedEndTime()));
            items.add(new TitleItem<>(context.getString(R.string.col_actual_end_time), item -> item.getActualEndTime()));
            items.add(new TitleItem<>(context.getString(R.string.col_start_point), item -> item.getStartPoint()));
            items.add(new TitleItem<>(context.getString(R.string.col_end_point), item -> item.getEndPoint()));
            // String.valueOf prints doubles raw: 12 km shows as "12.0" and 12.345 as "12.345",
            // with no rounding or unit added.
            items.add(new TitleItem<>(context.getString(R.string.col_allocated_km), item -> String.valueOf(item.getAllocatedKm())));
            items.add(new TitleItem<>(context.getString(R.string.col_actual_total_km), item -> String.valueOf(item.getActualTotalKm())));
            // Int counts print plainly, for example 3 as "3".
            items.add(new TitleItem<>(context.getString(R.string.col_allocated_trip), item -> String.valueOf(item.getAllocatedTrip())));
            items.add(new TitleItem<>(context.getString(R.string.col_actual_trip), item -> String.valueOf(item.getActualTrip())));
            items.add(new TitleItem<>(context.getString(R.string.col_max_speed), item -> String.valueOf(item.getMaxSpeed())));
            items.add(new TitleItem<>(context.getString(R.string.col_avg_speed), item -> String.valueOf(item.getAvgSpeed())));
            items.add(new TitleItem<>(context.getString(R.string.col_stoppage_greater_than), item -> String.valueOf(item.getStoppageGreaterThen())));
            // Last column; like the other String columns it may hand the table null when the key
            // was missing.
            items.add(new TitleItem<>(context.getString(R.string.col_last_location), item -> item.getLastLocation()));
            return items;
        }
    }
}
