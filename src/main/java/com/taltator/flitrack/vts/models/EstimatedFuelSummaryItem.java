/*
 * Gson fills one row per vehicle from the reply, and the nested Companion turns a row into table
 * cells: each column pairs a header string from resources with a function that reads one getter.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.TitleItem;

import java.util.ArrayList;

/**
 * One vehicle's estimated fuel use over the report range: the km it ran, its model's mileage and
 * the litres that distance takes.
 */
public class EstimatedFuelSummaryItem {

    @SerializedName("vehicleNumber")
    private String vehicleNumber;
    @SerializedName("vehicleType")
    private String vehicleType;
    /**
     * The three doubles become 0.0 when their key is missing, so a 0.0 cell does not tell a
     * missing value from a real zero.
     */
    @SerializedName("distance")
    private double distance;
    @SerializedName("runningTime")
    private String runningTime;
    @SerializedName("mileage")
    private double mileage;
    @SerializedName("estimatedFuel")
    private double estimatedFuel;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public double getDistance() {
        return distance;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public double getMileage() {
        return mileage;
    }

    public double getEstimatedFuel() {
        return estimatedFuel;
    }

    /**
     * A single shared instance, so callers write
     * EstimatedFuelSummaryItem.Companion.getTitleItems(...), the same call form the temperature
     * report uses on its own item type.
     */
    public static final Companion Companion = new Companion();

    /**
     * The report's columns in table order, each with the text of its cell.
     */
    public static final class Companion {

        /**
         * Builds a new list on every call and reads the headers from the given context, so they
         * follow its current resources.
         */
        public ArrayList<TitleItem<EstimatedFuelSummaryItem>> getTitleItems(Context context) {
            ArrayList<TitleItem<EstimatedFuelSummaryItem>> items = new ArrayList<>();
            items.add(new TitleItem<>(context.getString(R.string.col_vehicle_number), item -> item.getVehicleNumber()));
            items.add(new TitleItem<>(context.getString(R.string.col_vehicle_type), item -> item.getVehicleType()));
            // String.valueOf prints the raw double: 12 shows as "12.0", a value of 10.0 / 3 as
            // 3.3333333333333335, and values of ten million or more switch to forms like 1.0E7.
            items.add(new TitleItem<>(context.getString(R.string.col_distance_km), item -> String.valueOf(item.getDistance())));
            items.add(new TitleItem<>(context.getString(R.string.col_running_time), item -> item.getRunningTime()));
            items.add(new TitleItem<>(context.getString(R.string.col_mileage), item -> String.valueOf(item.getMileage())));
            items.add(new TitleItem<>(context.getString(R.string.col_estimated_fuel), item -> String.valueOf(item.getEstimatedFuel())));
            return items;
        }
    }
}
