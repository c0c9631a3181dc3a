/*
 * Covers the live screens reached from MainActivity's drawer and the single-vehicle screen reached
 * from a status list row, checking each row against the server's JSON through assertRows with a
 * mapping per row. The vehicles helper fetches getLiveTrackingData for userId 1 and is the
 * expectation for both live tracking and near by. The nearBy helper stores another package name
 * before MainActivity is built, so the drawer is made for the build that has that entry. The
 * singleVehicle helper captures the intent a row tap starts, so that two tests can launch
 * SingleVehicleActivity from it, once unchanged and once with an unknown vehicle id. The s and km
 * helpers read JSON values and measure distance.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.SingleVehicleActivity;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live tracking, near by vehicles, weapon tracking, GPS devices (drawer entries) and one vehicle (a status list row). */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest extends AppHarness.ServerTest {
    private JsonArray vehicles() throws Exception {
        return ask(server, "action", "getLiveTrackingData", "userId", "1").getAsJsonArray("data");
    }

    @Test
    public void liveTrackingListsEveryVehiclesLastPosition() throws Exception {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.LIVE_TRACKING));
        JsonArray vehicles = vehicles();
        assertEquals(10, vehicles.size());
        // A vehicle without LAT is expected to show "Lat, Lon: --", and one without SPEED "Speed:
        // --"; the last data time is always shown.
        assertRows(screen(main, LiveTrackingFragment.class).findViewById(R.id.lv_live_tracking), vehicles, v -> asList(
                s(v, "VEHICLE_NUMBER"), s(v, "VEHICLESTATUS"), s(v, "LOCATION"),
                "Lat, Lon: " + (v.has("LAT") ? s(v, "LAT") + ", " + s(v, "LON") : "--"),
                "Speed: " + (v.has("SPEED") ? s(v, "SPEED") : "--") + " | Last data: " + s(v, "DATA_RECEIVED_TIME")));
        assertEquals("Live Tracking", main.getSupportActionBar().getTitle().toString());
    }

    /** Near by vehicles from the drawer of the route info build (the one that has the entry), once listed. */
    private static View nearBy() {
        Intent toMain = nextStarted(login("admin", "admin123"), 15_000);
        // The package name is stored after login but before MainActivity is built, so the drawer
        // created with the activity includes the near by entry.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setPackageName("com.taltator.routeinfotechtrackingsolution.vts");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        openDrawerItem(main, main.getString(R.string.near_by_vehicle));
        View root = screen(main, NearByVehicleFragment.class);
        idleUntil(() -> !rows(root.findViewById(R.id.lv_near_by)).isEmpty(), 10_000);
        return root;
    }

    @Test
    public void nearByOrdersVehiclesByDistanceFromThePhone() throws Exception {
        // The phone's position is set as the GPS provider's last known location and the provider
        // is enabled before the screen opens, so the fragment can read it; the location text shows
        // it with six decimals.
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(28.6315);
        phone.setLongitude(77.2167);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        View root = nearBy();
        assertEquals("Your location: 28.631500, 77.216700", ((TextView) root.findViewById(R.id.tv_my_location)).getText().toString());
        List<JsonElement> expected = new ArrayList<>();
        vehicles().forEach(expected::add);
        // Vehicles are ordered by km, and those without LAT get Double.MAX_VALUE so they sort
        // last; List.sort is stable, so among themselves they keep the server's order.
        expected.sort(Comparator.comparingDouble(v -> km(phone, v.getAsJsonObject())));
        JsonArray ordered = new JsonArray();
        expected.forEach(ordered::add);
        // Only the number and, for a vehicle with a position, the distance formatted in Locale.US
        // with two decimals are given; the other columns are left null.
        assertRows(root.findViewById(R.id.lv_near_by), ordered, v -> v.has("LAT")
                ? asList(s(v, "VEHICLE_NUMBER"), null, null, null, null, String.format(Locale.US, "Distance: %.2f km", km(phone, v)))
                : asList(s(v, "VEHICLE_NUMBER"), null, null, null, null));
    }

    @Test
    public void nearByWithoutALocationSaysSoInTheServersOrder() throws Exception {
        View root = nearBy();
        assertEquals(root.getContext().getString(R.string.near_by_location_unknown),
                ((TextView) root.findViewById(R.id.tv_my_location)).getText().toString());
        // Without a known location the rows must keep the server's order, with no distance column.
        assertRows(root.findViewById(R.id.lv_near_by), vehicles(), v -> asList(s(v, "VEHICLE_NUMBER"), null, null, null, null));
    }

    @Test
    public void weaponTrackingShowsTodaysFirstAndLastPositions() throws Exception {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.WEAPON_TRACKING));
        // The expected rows come from the server's getWeaponTrackingData for today, each as
        // number, status, first and last time and place, and distance.
        assertRows(screen(main, WeaponTracking.class).findViewById(R.id.table_weapon_tracking), today(server, "getWeaponTrackingData"),
                v -> asList(s(v, "VEHICLE_NUMBER"), s(v, "VEHICLESTATUS"), s(v, "START_TIME"), s(v, "START_LOCATION"),
                        s(v, "LAST_TIME"), s(v, "LAST_LOCATION"), s(v, "DISTANCE"), null));
    }

    @Test
    public void gpsDevicesListsTheUsersDevices() throws Exception {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.GPS_DEVICE));
        assertRows(screen(main, GpsDeviceOverview.class).findViewById(R.id.lv_gps_device),
                ask(server, "action", "getGpsDeviceData", "userId", "1").getAsJsonArray("data"), d -> asList(s(d, "VEHICLE_NUMBER"),
                        "IMEI: " + s(d, "IMEINO"), "Device model: " + s(d, "DEVICE_MODEL"), "SIM number: " + s(d, "SIM_NUMBER")));
    }

    /** The intent a tap on DL01AB1234 in the admin's vehicle status list starts. */
    private static Intent singleVehicle() {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.VEHICLE_STATUS));
        // The adapter may still be null when the list first appears, so both null and empty are
        // waited out before clicking.
        ListView list = screen(main, DashboardDetailFragment.class).findViewById(R.id.lvDashboardDetail);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10_000);
        clickItem(list, "DL01AB1234");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleVehicleActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void statusListRowShowsTheVehiclesDetails() throws Exception {
        SingleVehicleActivity screen = Robolectric.buildActivity(SingleVehicleActivity.class, singleVehicle()).setup().get();
        View details = screen.findViewById(R.id.lv_vehicle_detail);
        idleUntil(() -> rows(details).size() > 3, 10_000);
        // These are the server's details for vehicle id 1001, which the assertions expect the
        // screen opened for DL01AB1234 to show.
        JsonObject v = ask(server, "action", "getSingleVehicleData", "userId", "1", "vehicleId", "1001")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(texts(screen).contains("DL01AB1234"));
        assertEquals("RUNNING", ((TextView) screen.findViewById(R.id.tv_vehicle_status)).getText().toString());
        // containsAll is used because the detail list holds more rows than the three label and
        // value pairs checked.
        assertTrue(rows(details).containsAll(asList(asList("Location", s(v, "LOCATION")),
                asList("Ports", s(v, "PORTS")), asList("Driver", "Ramesh Verma"))));
    }

    @Test
    public void vehicleTheServerDoesNotKnowShowsItsMessage() {
        Intent intent = singleVehicle();
        LiveTrackingItem item = (LiveTrackingItem) intent.getSerializableExtra("openTooltipModel");
        // The vehicle id in the intent's serialized item is changed to 9999 and the item is put
        // back, so the screen asks the server about a vehicle it does not know and must toast
        // "Vehicle not found".
        item.setVehicleId(9999);
        Robolectric.buildActivity(SingleVehicleActivity.class, intent.putExtra("openTooltipModel", item)).setup();
        idleUntil(() -> "Vehicle not found".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    private static String s(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    /** The vehicle's distance from the phone as the Android framework measures it; none without a position. */
    private static double km(Location phone, JsonObject vehicle) {
        // Double.MAX_VALUE makes a vehicle without a position sort after every vehicle that has
        // one.
        if (!vehicle.has("LAT")) return Double.MAX_VALUE;
        float[] metres = new float[1];
        Location.distanceBetween(phone.getLatitude(), phone.getLongitude(), vehicle.get("LAT").getAsDouble(),
                vehicle.get("LON").getAsDouble(), metres);
        // The float metres are divided as a float, so 2345.6 m gives 2.3456 km, which the near-by
        // text shows as "2.35".
        return metres[0] / 1000;
    }
}
