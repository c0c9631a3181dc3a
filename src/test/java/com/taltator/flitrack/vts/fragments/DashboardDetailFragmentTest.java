/*
 * Drives DashboardDetailFragment, the vehicle ListView for one status, through MainActivity and
 * compares it with the server's getDashboardData answer for userId 1, queried directly through
 * ask. The list helper waits for filled rows and vehicleStatus opens the list from the drawer. The
 * shown and serverRows helpers reduce screen and server to "number status" strings, so contents
 * and order are checked with one equals. The tap helper clicks a row by its vehicle number. The
 * tests cover entry from a tile and from the drawer, row details, a double refresh, search, and
 * two taps that must start nothing.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.await;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.openDrawerItem;
import static com.taltator.flitrack.vts.AppHarness.rows;
import static com.taltator.flitrack.vts.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The vehicle list of a status: from a dashboard tile and from the drawer, its search and its row taps. */
@RunWith(RobolectricTestRunner.class)
public class DashboardDetailFragmentTest extends AppHarness.ServerTest {
    /** The list on screen, once its rows have come. */
    private static ListView list(MainActivity main) {
        // The lambda yields null while the list is missing or its adapter is empty, so the list is
        // returned only once rows have arrived, within 10 s.
        return await(() -> {
            ListView list = main.findViewById(R.id.lvDashboardDetail);
            return list != null && list.getAdapter().getCount() > 0 ? list : null;
        }, 10_000);
    }

    private static ListView vehicleStatus(MainActivity main) {
        openDrawerItem(main, "Vehicle Status");
        return list(main);
    }

    /** "number status" of each row shown. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        // The first two texts of each row are taken as number and status, so a row of "DL1PC4321",
        // "RUNNING" and further texts becomes "DL1PC4321 RUNNING".
        for (List<String> row : rows(list)) out.add(row.get(0) + " " + row.get(1));
        return out;
    }

    /** "number status" of each vehicle the server lists for the admin under that status. */
    private List<String> serverRows(String status) throws Exception {
        List<String> out = new ArrayList<>();
        // The status parameter selects which vehicles the server lists, for example "STOP" or
        // "TOTAL" for all of them, in the server's own order.
        for (JsonElement e : ask(server, "action", "getDashboardData", "userId", "1", "status", status).getAsJsonArray("data")) {
            JsonObject row = e.getAsJsonObject();
            out.add(row.get("VEHICLE_NUMBER").getAsString() + " " + row.get("VEHICLESTATUS").getAsString());
        }
        return out;
    }

    private static void tap(ListView list, String number) {
        int i = 0;
        while (!rows(list).get(i).get(0).equals(number)) i++;
        // The row view comes from the adapter at position i and is passed with i as both position
        // and id, which is what the list's item click listener receives.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void tileOpensTheVehiclesOfThatStatus() throws Exception {
        MainActivity main = DashboardFragmentTest.home("admin", "admin123");
        // The STOP tile must open the list holding exactly the server's STOP vehicles, in the same
        // order.
        main.findViewById(R.id.txtStop).performClick();
        assertEquals(serverRows("STOP"), shown(list(main)));
    }

    @Test
    public void drawerEntryListsEveryVehicleWithItsStatus() throws Exception {
        MainActivity main = main("admin", "admin123");
        ListView list = vehicleStatus(main);
        assertEquals(serverRows("TOTAL"), shown(list));
        // each row shows its own vehicle's driver number (none without a driver) and IMEI
        JsonArray data = ask(server, "action", "getDashboardData", "userId", "1", "status", "TOTAL").getAsJsonArray("data");
        for (int i = 0; i < data.size(); i++) {
            JsonObject v = data.get(i).getAsJsonObject();
            // The driver part is expected only when the server row has DRIVER_NO, as "<driver_no>:
            // <number> | ", followed by the IMEI part; contains is used because the row also holds
            // other texts.
            String driver = v.has("DRIVER_NO") ? main.getString(R.string.driver_no) + ": " + v.get("DRIVER_NO").getAsString() + " | " : "";
            assertTrue(rows(list).get(i).contains(driver + main.getString(R.string.imei_no) + ": " + v.get("IMEINO").getAsString()));
        }
        // a second swipe while the first reload still runs lists each vehicle once
        DashboardDetailFragment shown = (DashboardDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Two refreshes run back to back without idling, so the second starts while the first
        // request is still pending; settle then lets both answers land, and comparing with
        // serverRows fails if any vehicle appears twice.
        shown.onRefresh();
        shown.onRefresh();
        settle(1000);
        assertEquals(serverRows("TOTAL"), shown(list));
    }

    @Test
    public void searchNarrowsTheRowsOrSaysNothingMatches() {
        MainActivity main = main("admin", "admin123");
        ListView list = vehicleStatus(main);
        ((EditText) main.findViewById(R.id.edSearch)).setText("dl1pc");
        // The lower-case query "dl1pc" matches the upper-case numbers, so the filter ignores case;
        // exactly two vehicles match.
        idleUntil(() -> list.getAdapter().getCount() == 2, 5_000);
        assertEquals(Arrays.asList("DL1PC4321 RUNNING", "DL1PC8765 INACTIVE"), shown(list));
        ((EditText) main.findViewById(R.id.edSearch)).setText("zzz");
        idleUntil(() -> list.getAdapter().getCount() == 0, 5_000);
        // When nothing matches, the empty-list text repeats the query, here "zzz".
        assertEquals("No match found for zzz", ((TextView) main.findViewById(R.id.txtNoDataAvalable)).getText().toString());
    }

    @Test
    public void vehicleThatNeverReportedHasNoLiveView() {
        MainActivity main = main("admin", "admin123");
        // Tapping a vehicle that never reported must start no activity and show the no_data toast
        // instead.
        tap(vehicleStatus(main), "DL03GH3456");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsDoNotOpenWithoutTheLiveTrackingRight() {
        // viewer holds the list right 1243 but not 1475
        MainActivity main = main("viewer", "viewer123");
        // The row is on the viewer's list, yet tapping it starts nothing because the viewer lacks
        // the live-tracking right.
        tap(vehicleStatus(main), "DL1PC4321");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
