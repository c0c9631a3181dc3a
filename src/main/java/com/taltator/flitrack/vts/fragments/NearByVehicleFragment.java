/*
 * Loads the vehicle list like the other list fragments. showVehicles then reads the phone's newest
 * last known location, writes each positioned vehicle's distance into its JSON record, and sorts
 * by that distance before handing the list to the adapter. Without a location permission or any
 * fix, the records stay in the order received. Vehicles with no computed distance count as
 * Double.MAX_VALUE.
 */
package com.taltator.flitrack.vts.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.LiveTrackingAdapter;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Near by vehicles: the user's vehicles ordered by their distance from the phone's last known
 * location, each with that distance. When no location is known the screen says so and lists the
 * vehicles as the server gives them. Vehicles without a position come last.
 */
public class NearByVehicleFragment extends VehicleListFragment {

    private TextView tvMyLocation;
    private LiveTrackingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.fragment_near_by_vehicle, R.string.NEAR_BY_VEHICLE);
        tvMyLocation = view.findViewById(R.id.tv_my_location);
        ListView listView = view.findViewById(R.id.lv_near_by);
        adapter = new LiveTrackingAdapter(activity);
        listView.setAdapter(adapter);
        load("Open");
        return view;
    }

    @Override
    protected Call<ApiResponse> request(String event) {
        // Same server call as LiveTrackingFragment; only the fourth argument differs.
        return getApiService().getLiveTrackingData("getLiveTrackingData", getSession().getUserId(), event, "0",
                "Overview", 0, getSession().getProjectId());
    }

    /**
     * The phone's location is read again on each load.
     */
    @Override
    protected void showVehicles(List<JsonObject> records) {
        Location myLocation = lastKnownLocation();
        // Copied so that sorting does not reorder the caller's list; the JsonObjects themselves
        // are shared, so the properties added below also appear in records.
        List<JsonObject> vehicles = new ArrayList<>(records);
        if (myLocation == null) {
            tvMyLocation.setText(R.string.near_by_location_unknown);
        } else {
            // Locale.US keeps a dot as the decimal separator whatever the app's language, e.g.
            // "12.345678, 77.123456".
            tvMyLocation.setText(getString(R.string.near_by_your_location) + ": " + String.format(Locale.US,
                    "%.6f, %.6f", myLocation.getLatitude(), myLocation.getLongitude()));
            for (JsonObject vehicle : vehicles) {
                // A vehicle missing LAT or LON gets neither property, so distance() places it
                // after every measured vehicle.
                if (vehicle.has("LAT") && vehicle.has("LON")) {
                    // distanceBetween writes its results into this array; index 0 receives the
                    // distance in metres.
                    float[] metres = new float[1];
                    Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                            vehicle.get("LAT").getAsDouble(), vehicle.get("LON").getAsDouble(), metres);
                    // Float division by 1000 and two decimals: 1534.7 m becomes "1.53 km".
                    vehicle.addProperty("NEAR_BY_DISTANCE", String.format(Locale.US, "%.2f km", metres[0] / 1000));
                    // The numeric metres are what the sort reads; the text above is only for
                    // display.
                    vehicle.addProperty("distanceMetres", metres[0]);
                }
            }
            // Ascending order; Collections.sort is stable, so vehicles with equal distances, such
            // as all unpositioned ones, keep their server order.
            Collections.sort(vehicles, (a, b) -> Double.compare(distance(a), distance(b)));
        }
        adapter.setItems(vehicles);
        showNoData(vehicles.isEmpty());
    }

    private static double distance(JsonObject vehicle) {
        return vehicle.has("distanceMetres") ? vehicle.get("distanceMetres").getAsDouble() : Double.MAX_VALUE;
    }

    /**
     * The newest last known location of the location providers, or null when there is none or the
     * app may not read it.
     */
    private Location lastKnownLocation() {
        // Either fine or coarse permission is enough; null is returned only when both are denied.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) yields only enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The choice goes by fix time, not accuracy, so a newer coarse fix beats an older
            // precise one.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
