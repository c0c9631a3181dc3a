/*
 * Opens RoutInfoReportsActivity as the playback card does, with ScreenName "playback", and tests
 * its vehicle list. Setup waits for the list to fill. The tests then check the rows against
 * getDashboardData, that a row starts PlayBackActivity with the vehicle id, that two quick
 * refreshes do not duplicate rows, and that a vehicle with no reports shows "No data" instead.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.matrix.vts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The playback vehicle list (reports.DashboardDetailFragment), as the reports home's playback card opens it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardDetailFragmentTest extends AppHarness.ServerTest {
    private RoutInfoReportsActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        MainActivity main = AppHarness.main("admin", "admin123");
        // The "playback" value for ScreenName makes the screen show the playback vehicle list.
        Intent card = new Intent(main, RoutInfoReportsActivity.class).putExtra("ScreenName", "playback");
        screen = Robolectric.buildActivity(RoutInfoReportsActivity.class, card).setup().get();
        list = screen.findViewById(R.id.lvDashboardDetail);
        // Each test expects a filled list, so setup waits up to 10 s for the server's answer.
        idleUntil(() -> list.getAdapter().getCount() > 0, 10_000);
    }

    @Test
    public void cardListsEveryVehicleAndARowOpensItsPlayback() throws Exception {
        // Each row shows number, status, type and location from the TOTAL dashboard data.
        assertRows(list, ask(server, "action", "getDashboardData", "userId", "1", "status", "TOTAL")
                .getAsJsonArray("data"), fill("{VEHICLE_NUMBER}", "{VEHICLESTATUS}", "{VEHICLETYPE}", "{LOCATION}"));
        assertEquals("Playback", screen.getSupportActionBar().getTitle().toString());
        clickItem(list, "DL01AB1234");
        Intent playback = nextStarted(screen, 5000);
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        // DL01AB1234 carries vehicle id 1001, passed as an int extra.
        assertEquals(1001, playback.getIntExtra("vehicleId", 0));
    }

    @Test
    public void swipedAgainBeforeTheAnswerListsEachVehicleOnce() throws Exception {
        // The fragment is taken from the frame container so that its refresh can be called
        // directly.
        DashboardDetailFragment shown = (DashboardDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        shown.onRefresh();
        shown.onRefresh(); // the second swipe, while the first reload still runs
        // Both reloads have time to finish; a row added by each would show up as duplicates in the
        // comparison.
        settle(1000);
        assertRows(list, ask(server, "action", "getDashboardData", "userId", "1", "status", "TOTAL")
                .getAsJsonArray("data"), fill("{VEHICLE_NUMBER}", "{VEHICLESTATUS}", "{VEHICLETYPE}", "{LOCATION}"));
    }

    @Test
    public void vehicleThatNeverReportedHasNoPlayback() {
        // DL03GH3456 is a vehicle that never reported.
        clickItem(list, "DL03GH3456");
        settle(300);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
    }
}
