/*
 * Builds the weapon tracking table from a fixed list of columns, each of which reads one string
 * field of a server record. The adapter starts with an empty row list and hands the columns to
 * OverviewTableAdapter together with the table layout.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.FixTableLayout;
import com.uffizio.report.overview.TitleItem;
import com.uffizio.report.overview.adapter.OverviewTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The weapon tracking table: one row per server record, the vehicle in the fixed first column,
 * then its status, first and last position of the day (time and place), distance and running time.
 */
public class WeaponTrackingAdapter extends OverviewTableAdapter<JsonObject> {

    public WeaponTrackingAdapter(Context context, FixTableLayout tableLayout) {
        // titleItems is evaluated as an argument to super, before the instance exists, which is
        // why it is static and takes the context as a parameter.
        super(tableLayout, titleItems(context), new ArrayList<>(), context.getString(R.string.report_vehicle));
    }

    private static List<TitleItem<JsonObject>> titleItems(Context context) {
        List<TitleItem<JsonObject>> titles = new ArrayList<>();
        titles.add(column(context.getString(R.string.report_vehicle), "VEHICLE_NUMBER"));
        titles.add(column(context.getString(R.string.status), "VEHICLESTATUS"));
        titles.add(column(context.getString(R.string.weapon_start_time), "START_TIME"));
        titles.add(column(context.getString(R.string.weapon_start_location), "START_LOCATION"));
        titles.add(column(context.getString(R.string.weapon_last_time), "LAST_TIME"));
        titles.add(column(context.getString(R.string.weapon_last_location), "LAST_LOCATION"));
        titles.add(column(context.getString(R.string.col_distance_km), "DISTANCE"));
        titles.add(column(context.getString(R.string.weapon_running_time), "RUNNINGTIME"));
        return titles;
    }

    private static TitleItem<JsonObject> column(String title, String key) {
        // The lambda captures key, so each column reads its own field whenever a row's value is
        // asked for. Every record needs each key with a string-convertible value: JsonObject.get
        // returns null for a missing key, and getAsString throws on JSON null, objects and arrays.
        return new TitleItem<>(title, record -> record.get(key).getAsString());
    }
}
