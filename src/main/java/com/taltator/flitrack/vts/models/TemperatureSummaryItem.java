/*
 * Holds one temperature reading as Gson reads it from the server's JSON, each field from the key
 * in its annotation, and exposes it through getters. Its Companion lists the report's four
 * columns, each pairing a localized header with a function that gives the cell text for an item.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.TitleItem;

import java.util.ArrayList;

/**
 * One temperature reading of a vehicle with a temperature sensor: when, how cold and where.
 */
public class TemperatureSummaryItem {

    @SerializedName("vehicleNumber")
    private String vehicleNumber;
    @SerializedName("dateTime")
    private String dateTime;
    /**
     * A double, so a missing key leaves 0.0, which cannot be told apart from a real zero reading.
     */
    @SerializedName("temperature")
    private double temperature;
    @SerializedName("location")
    private String location;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getLocation() {
        return location;
    }

    public static final Companion Companion = new Companion();

    /**
     * The report's columns in table order, each with the text of its cell.
     */
    public static final class Companion {

        /**
         * Builds a new list per call; the add order is the column order.
         */
        public ArrayList<TitleItem<TemperatureSummaryItem>> getTitleItems(Context context) {
            ArrayList<TitleItem<TemperatureSummaryItem>> items = new ArrayList<>();
            items.add(new TitleItem<>(context.getString(R.string.col_vehicle_number), item -> item.getVehicleNumber()));
            items.add(new TitleItem<>(context.getString(R.string.col_date_time), item -> item.getDateTime()));
            // Shown unrounded via String.valueOf: -18.5 as "-18.5", and 4 as "4.0".
            items.add(new TitleItem<>(context.getString(R.string.col_temperature), item -> String.valueOf(item.getTemperature())));
            items.add(new TitleItem<>(context.getString(R.string.col_location), item -> item.getLocation()));
            return items;
        }
    }
}
