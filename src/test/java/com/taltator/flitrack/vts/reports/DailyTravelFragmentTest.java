/*
 * Opens Daily Travel Detail from the drawer before each test, checking its vehicle list against
 * getVehicleList. It also checks that a row opens DailyTravelDetail with that vehicle's trips of
 * today as getTravelDetail returns them.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daily Travel Detail (drawer): the vehicle list, and the row's DailyTravelDetail with today's trips. */
@RunWith(RobolectricTestRunner.class)
public class DailyTravelFragmentTest extends AppHarness.ServerTest {
    private MainActivity main;
    private ListView list;

    /**
     * Each test starts on the vehicle list, so login and navigation run before each one.
     */
    @Before
    public void setUp() throws Exception {
        main = AppHarness.main("admin", "admin123");
        openDrawerItem(main, "Daily Travel Detail");
        list = screen(main, DailyTravelFragment.class).findViewById(R.id.lvDashboardDetail);
    }

    @Test
    public void drawerEntryListsTheUsersVehicles() throws Exception {
        // Each row shows the vehicle number and then its type.
        assertRows(list, ask(server, "action", "getVehicleList", "userId", "1").getAsJsonArray("data"),
                fill("{VEHICLENO}", "{VEHICLETYPE}"));
    }

    @Test
    public void rowOpensTodaysTripsOfThatVehicle() throws Exception {
        // The list fills after the server answers, so the click waits for at least one row.
        idleUntil(() -> list.getAdapter().getCount() > 0, 10_000);
        clickItem(list, "DL1PC4321");
        DailyTravelDetail detail = opened(main, DailyTravelDetail.class);
        String today = dateTime(midnight()).substring(0, 10);
        // Vehicle id 1004 is the one behind DL1PC4321 in the test data; the range runs from
        // 00:00:00 to 23:59:59 of today.
        JsonArray trips = ask(server, "action", "getTravelDetail", "userId", "1", "vehicleId", "1004",
                "fromDate", today + " 00:00:00", "toDate", today + " 23:59:59").getAsJsonArray("data");
        // An empty trip list would make the row comparison pass without checking anything.
        assertTrue(trips.size() > 0);
        assertRows(detail.findViewById(R.id.rv_detail), trips, fill(TravelSummaryReportTest.TRIP));
        assertEquals("DL1PC4321", detail.getSupportActionBar().getTitle().toString());
        assertEquals(today, ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
    }
}
