/*
 * Holds one employee row as Gson reads it from the server's JSON, each field filled from the key
 * named in its annotation, and offers read-only getters. Being Serializable, the whole object can
 * travel in an Intent or Bundle. Its fields are all strings and primitives, and the static
 * Companion is not part of the serialized state. Companion.getTitleItems turns the row into table
 * columns: each TitleItem pairs a localized header with a function that yields the cell text for a
 * given item.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.TitleItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One railway employee's duty summary over the chosen range; passed whole to the detail screen.
 */
public class RailwayEmployeeSummaryItem implements Serializable {

    /**
     * Gson matches JSON keys to these annotation values, not to the Java names. A field can be
     * renamed freely, but its annotation must keep the server's exact key.
     */
    @SerializedName("employeeName")
    private String employeeName;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("routeName")
    private String routeName;
    @SerializedName("status")
    private String status;
    @SerializedName("actualStartTime")
    private String actualStartTime;
    @SerializedName("startPoint")
    private String startPoint;
    @SerializedName("endPoint")
    private String endPoint;
    /**
     * Numeric fields keep their Java default (0.0 or 0) when the key is missing from the JSON.
     */
    @SerializedName("actualTotalKm")
    private double actualTotalKm;
    @SerializedName("avgSpeed")
    private double avgSpeed;
    @SerializedName("stoppageCount")
    private int stoppageCount;
    @SerializedName("visitedPoint")
    private String visitedPoint;
    @SerializedName("nonVisitedPoint")
    private String nonVisitedPoint;
    @SerializedName("device")
    private String device;
    @SerializedName("detailStartTime")
    private String detailStartTime;
    @SerializedName("detailEndTime")
    private String detailEndTime;

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getStatus() {
        return status;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public double getActualTotalKm() {
        return actualTotalKm;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public int getStoppageCount() {
        return stoppageCount;
    }

    public String getVisitedPoint() {
        return visitedPoint;
    }

    public String getNonVisitedPoint() {
        return nonVisitedPoint;
    }

    public String getDevice() {
        return device;
    }

    public String getDetailStartTime() {
        return detailStartTime;
    }

    public String getDetailEndTime() {
        return detailEndTime;
    }

    /**
     * A single shared instance, so callers reach the columns as
     * RailwayEmployeeSummaryItem.Companion.getTitleItems(context).
     */
    public static final Companion Companion = new Companion();

    /**
     * The report's columns in table order, each with the text of its cell.
     */
    public static final class Companion {

        /**
         * Builds a new list on every call, with headers resolved from the given Context, so their
         * language follows that Context. The order of the adds is the column order.
         */
        public ArrayList<TitleItem<RailwayEmployeeSummaryItem>> getTitleItems(Context context) {
            ArrayList<TitleItem<RailwayEmployeeSummaryItem>> items = new ArrayList<>();
            items.add(new TitleItem<>(context.getString(R.string.master_report_employee_name), item -> item.getEmployeeName()));
            items.add(new TitleItem<>(context.getString(R.string.col_device_name), item -> item.getDeviceName()));
            items.add(new TitleItem<>(context.getString(R.string.col_route_name), item -> item.getRouteName()));
            items.add(new TitleItem<>(context.getString(R.string.col_status), item -> item.getStatus()));
            items.add(new TitleItem<>(context.getString(R.string.col_actual_start_time), item -> item.getActualStartTime()));
            items.add(new TitleItem<>(context.getString(R.string.col_start_point), item -> item.getStartPoint()));
            items.add(new TitleItem<>(context.getString(R.string.col_end_point), item -> item.getEndPoint()));
            // Numbers are shown unrounded with String.valueOf: 12.5 shows as "12.5", and 40 as
            // "40.0".
            items.add(new TitleItem<>(context.getString(R.string.col_actual_total_km), item -> String.valueOf(item.getActualTotalKm())));
            items.add(new TitleItem<>(context.getString(R.string.col_avg_speed), item -> String.valueOf(item.getAvgSpeed())));
            // The int count shows without a decimal part, e.g. 3 as "3".
            items.add(new TitleItem<>(context.getString(R.string.col_stoppage_count), item -> String.valueOf(item.getStoppageCount())));
            items.add(new TitleItem<>(context.getString(R.string.col_visited_point), item -> item.getVisitedPoint()));
            items.add(new TitleItem<>(context.getString(R.string.col_non_visited_point), item -> item.getNonVisitedPoint()));
            items.add(new TitleItem<>(context.getString(R.string.col_device), item -> item.getDevice()));
            return items;
        }
    }
}
