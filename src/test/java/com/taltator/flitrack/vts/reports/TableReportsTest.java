/*
 * Robolectric tests that log in as the admin, open one report from the navigation drawer and check
 * each shown row against the server's rows for today, as fetched by the harness's today helper.
 * The expected cells of a row are built from the server's JSON object with the s and d helpers, so
 * any change to a screen's text format must also be made in these lambdas. Most reports open as a
 * screen inside main. The machine summary instead starts its own activity, which the test builds
 * from the intent main fired.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MachineSummary;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.masterreport.estimatedfuel.MasterEstimatedFuelSummary;
import com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureSummary;
import com.taltator.flitrack.vts.reports.fuel.FuelGraphFragment;
import com.taltator.matrix.vts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.core.shared.geofence.trip.GeofenceTripSummary;

/**
 * The six table screens of today (RFID swipes, fuel levels, temperatures, estimated fuel, geofence trips, machine
 * hours), each opened from the admin's drawer: a row per row of the server's answer for today 00:00 until now.
 */
@RunWith(RobolectricTestRunner.class)
public class TableReportsTest extends AppHarness.ServerTest {
    /**
     * The logged-in main activity that each test opens its report from.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh admin login, so no report state carries over between
        // tests.
        main = main("admin", "admin123");
    }

    /**
     * Gives the field's text as the server sent it. A missing key gives null from JsonObject.get,
     * and the following call then throws NullPointerException, which fails the test.
     */
    private static String s(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    /**
     * Parses the field as a double and prints it back in Java's form, so a server value "12" is
     * expected as "12.0" and "3.50" as "3.5".
     */
    private static String d(JsonObject row, String key) {
        return String.valueOf(row.get(key).getAsDouble());
    }

    @Test
    public void rfidReportListsTodaysSwipes() throws Exception {
        openDrawerItem(main, main.getString(R.string.RF_ID_REPORT));
        // The RFID row has four cells: person and card share one cell, and the location with its
        // coordinates fills another.
        assertRows(screen(main, RfIdReport.class).findViewById(R.id.rv_view), today(server, "getRfidReport"), r -> asList(
                s(r, "VEHICLE_NUMBER"), s(r, "SWIPE_TIME"), s(r, "PERSON_NAME") + " | Card " + s(r, "CARD_NO"),
                s(r, "LOCATION") + " (" + s(r, "LAT") + ", " + s(r, "LON") + ")"));
        assertEquals("RFID Report", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void fuelGraphListsTodaysLevels() throws Exception {
        openDrawerItem(main, main.getString(R.string.FUEL_GRAPH));
        assertRows(screen(main, FuelGraphFragment.class).findViewById(R.id.rv_view), today(server, "getFuelGraph"), r -> asList(
                s(r, "VEHICLE_NUMBER"), s(r, "DATE_TIME"), s(r, "FUEL") + " / " + s(r, "CAPACITY") + " L",
                s(r, "LOCATION") + " (" + s(r, "LAT") + ", " + s(r, "LON") + ")"));
    }

    @Test
    public void temperatureReportShowsTodaysReadings() throws Exception {
        openDrawerItem(main, main.getString(R.string.TEMPERATURE_REPORT));
        assertRows(screen(main, MasterTemperatureSummary.class).findViewById(R.id.fix_table_layout),
                today(server, "getTemperatureSummary"),
                r -> asList(s(r, "vehicleNumber"), s(r, "dateTime"), d(r, "temperature"), s(r, "location")));
    }

    @Test
    public void estimatedFuelShowsKmAndLitres() throws Exception {
        openDrawerItem(main, main.getString(R.string.ESTIMATED_FUEL));
        // The null stands in the fourth cell, which this lambda does not build. Distance, mileage
        // and estimated fuel go through d, so they are expected in Java's double form.
        assertRows(screen(main, MasterEstimatedFuelSummary.class).findViewById(R.id.fix_table_layout),
                today(server, "getEstimatedFuelSummary"), r -> asList(s(r, "vehicleNumber"), s(r, "vehicleType"),
                        d(r, "distance"), null, d(r, "mileage"), d(r, "estimatedFuel")));
    }

    @Test
    public void geofenceTripsOfToday() throws Exception {
        openDrawerItem(main, main.getString(R.string.GEOFENCE_TRIP));
        assertRows(screen(main, GeofenceTripSummary.class).findViewById(R.id.rv_view), today(server, "getGeofenceTripSummary"),
                r -> asList(s(r, "VEHICLE_NUMBER"), s(r, "DISTANCE") + " km in " + s(r, "DURATION"),
                        "From " + s(r, "FROM_GEOFENCE") + " at " + s(r, "DEPARTURE_TIME"),
                        "To " + s(r, "TO_GEOFENCE") + " at " + s(r, "ARRIVAL_TIME")));
    }

    @Test
    public void machineSummaryShowsEngineHours() throws Exception {
        openDrawerItem(main, main.getString(R.string.MACHINE_SUMMARY));
        // The drawer entry starts a separate activity, so the test takes the intent main last
        // started and runs it through setup to get the screen.
        MachineSummary screen = Robolectric.buildActivity(MachineSummary.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View list = screen.findViewById(R.id.rv_view);
        JsonArray machines = today(server, "getMachineSummary");
        // Only the vehicle number is built here. The hour meter in cell 1 is passed as null and
        // checked below with a tolerance, because its value keeps moving.
        assertRows(list, machines, r -> asList(s(r, "VEHICLE_NUMBER"), null, null, null, null));
        for (int i = 0; i < machines.size(); i++) { // the meter of a machine running now moves on between the two requests
            String meter = rows(list).get(i).get(1); // "Hour meter: 1523.4 h"
            // The substring drops the 12-character prefix "Hour meter: " and the trailing " h", so
            // "Hour meter: 1523.4 h" yields 1523.4. The delta of 0.11 allows the meter to move on
            // about a tenth of an hour between the screen's request and the test's.
            assertEquals(machines.get(i).getAsJsonObject().get("HOUR_METER").getAsDouble(),
                    Double.parseDouble(meter.substring(12, meter.length() - 2)), 0.11);
        }
        assertEquals("Machine Summary", screen.getSupportActionBar().getTitle().toString());
    }
}
