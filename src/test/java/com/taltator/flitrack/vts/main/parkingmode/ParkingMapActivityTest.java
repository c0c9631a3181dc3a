/*
 * Checks parking mode end to end against the test server, driving real screens under Robolectric.
 * The first test goes from the drawer's Settings entry to the parking list and marks a stopped
 * vehicle. It then checks that MainActivity starts ParkingService and that the row shows the
 * parked coordinates. The second test writes parked rows straight into the app database and runs
 * ParkingService itself from the intent MainActivity started. It checks that a violation
 * notification appears only for the vehicle that moved, and that a later check does not post it
 * again.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.AppHarness;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.SettingActivity;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.matrix.vts.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Parking mode: marking vehicles on the screen of the Settings row, and the service MainActivity then runs. */
@RunWith(RobolectricTestRunner.class)
public class ParkingMapActivityTest extends AppHarness.ServerTest {
    /** admin's vehicles as the server has them now, one of each status. */
    private Map<String, JsonObject> vehiclesByStatus() throws Exception {
        // Keyed by the VEHICLESTATUS string, so a later vehicle with the same status replaces an
        // earlier one; the tests rely on the server having one vehicle for each of NODATA, STOP
        // and RUNNING.
        Map<String, JsonObject> byStatus = new HashMap<>();
        for (JsonElement e : ask(server, "action", "getDashboardData", "userId", "1", "status", "TOTAL").getAsJsonArray("data")) {
            byStatus.put(e.getAsJsonObject().get("VEHICLESTATUS").getAsString(), e.getAsJsonObject());
        }
        return byStatus;
    }

    /**
     * Finds the list row whose vehicle-number text equals the vehicle's VEHICLE_NUMBER. It lays
     * out every row first so that rows below the visible area exist as children and can be
     * searched.
     */
    private static View row(RecyclerView list, JsonObject vehicle) {
        layOutAllRows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (vehicle.get("VEHICLE_NUMBER").getAsString().equals(((TextView) row.findViewById(R.id.tv_vehicle_number)).getText().toString())) {
                return row;
            }
        }
        // Failing with the vehicle's JSON makes a missing row show which vehicle was looked for.
        throw new AssertionError("no row " + vehicle);
    }

    @Test
    public void markingAVehicleParkedKeepsItsPlaceAndStartsTheParkingService() throws Exception {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.SETTINGS));
        SettingActivity settings = opened(main, SettingActivity.class);
        settings.findViewById(R.id.panel_parking).performClick();
        ParkingMapActivity parking = opened(settings, ParkingMapActivity.class);
        RecyclerView list = parking.findViewById(R.id.rv_parking);
        // The adapter fills only after the server answers, so the test waits up to 10 s before
        // comparing counts.
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 10_000);
        // The list must hold exactly as many rows as the server's TOTAL dashboard data has
        // vehicles.
        assertEquals(ask(server, "action", "getDashboardData", "userId", "1", "status", "TOTAL").getAsJsonArray("data").size(),
                list.getAdapter().getItemCount());
        Map<String, JsonObject> vehicles = vehiclesByStatus();
        // a vehicle that never reported has no place to be parked at
        assertFalse(row(list, vehicles.get("NODATA")).findViewById(R.id.cb_parked).isEnabled());

        JsonObject stopped = vehicles.get("STOP");
        // Clicking the checkbox is what marks the vehicle parked; only a vehicle with a known
        // position (not NODATA) has an enabled box.
        row(list, stopped).findViewById(R.id.cb_parked).performClick();
        // The service is started through MainActivity, not the parking screen, so the
        // started-service queue of main is polled for up to 5 s.
        assertEquals(ParkingService.class.getName(), await(() -> shadowOf(main).getNextStartedService(), 5_000).getComponent().getClassName());
        // The row is looked up again on each poll because the list may rebind it after the click.
        idleUntil(() -> ((CheckBox) row(list, stopped).findViewById(R.id.cb_parked)).isChecked(), 5_000);
        // Locale.US keeps a dot as the decimal mark, and %.6f pads to six places, so a LAT of
        // 28.6139 shows as "28.613900" after the "parked at" label and colon.
        assertEquals(parking.getString(R.string.parking_parked_at) + ": " + String.format(Locale.US, "%.6f, %.6f",
                        stopped.get("LAT").getAsDouble(), stopped.get("LON").getAsDouble()),
                ((TextView) row(list, stopped).findViewById(R.id.tv_parked_at)).getText().toString());
    }

    /** A vehicle parked earlier: the row the parking screen writes when it is marked. */
    private static void parked(Context context, int id, double lat, double lon) throws Exception {
        // Only the object id and the coordinates are set; these are what the service compares with
        // the vehicle's current position.
        ParkingLocation location = new ParkingLocation();
        location.setObjectId(id);
        location.setLat(lat);
        location.setLon(lon);
        // Room rejects database work on the main thread unless that is switched on, so the insert
        // runs on its own thread. The join makes sure the row is stored before the service is
        // started.
        Thread writer = new Thread(() -> AppDatabase.getInstance(context).parkingDao().insert(location));
        writer.start();
        writer.join();
    }

    @Test
    public void aParkedVehicleThatMovedAwayIsReportedOnceOneThatStayedIsNot() throws Exception {
        MainActivity main = main("admin", "admin123");
        Map<String, JsonObject> vehicles = vehiclesByStatus();
        JsonObject running = vehicles.get("RUNNING"), stopped = vehicles.get("STOP");
        // the running one was parked far from where it is now (near Jaipur); the stopped one stands where it was parked
        parked(main, running.get("VEHICLE_ID").getAsInt(), 26.9124, 75.7873);
        // Parked at exactly its current LAT and LON, so its distance moved is zero and it must not
        // be reported.
        parked(main, stopped.get("VEHICLE_ID").getAsInt(), stopped.get("LAT").getAsDouble(), stopped.get("LON").getAsDouble());
        // Robolectric records a started service without running it, so the intent MainActivity
        // issued is taken and used to build the service by hand.
        Intent start = await(() -> shadowOf(main).getNextStartedService(), 5_000);
        // create() and then startCommand with flags 0 and start id 1 run the same lifecycle the
        // system would for a first start.
        ServiceController<ParkingService> service = Robolectric.buildService(ParkingService.class, start).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Notifications carry the tag "parking" and the vehicle id as their id, so each vehicle's
        // report can be looked up on its own.
        Notification moved = await(() -> notifications.getNotification("parking", running.get("VEHICLE_ID").getAsInt()), 10_000);
        assertEquals(main.getString(R.string.parking_violation), moved.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expected text joins the server's LOCATION and its LAT and LON strings as "place
        // (lat, lon)", filled into the violation message after the vehicle number.
        assertEquals(main.getString(R.string.parking_violation_message, running.get("VEHICLE_NUMBER").getAsString(),
                        running.get("LOCATION").getAsString() + " (" + running.get("LAT").getAsString() + ", "
                                + running.get("LON").getAsString() + ")"),
                moved.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Gives the check for the stopped vehicle time to run, so the absent notification means it
        // was not posted rather than not yet posted.
        settle(500);
        assertNull(notifications.getNotification("parking", stopped.get("VEHICLE_ID").getAsInt()));

        // the next minute's check does not report the same parking again
        manager.cancel("parking", running.get("VEHICLE_ID").getAsInt());
        // The count after cancelling is the baseline; a repeated report of the running vehicle
        // would raise it again.
        int left = notifications.getAllNotifications().size();
        // Advancing the main looper 61 s moves past one minute, so the service's next periodic
        // check is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle(1_500);
        // An unchanged count shows the second check posted nothing new for a parking already
        // reported.
        assertEquals(left, notifications.getAllNotifications().size());
        // Destroying the service stops its repeating checks before the next test.
        service.destroy();
    }
}
