/*
 * Checks the home DashboardFragment against the server's getDashboardData counts for userId 1. The
 * home helper logs in and waits until txtTotal is visible, and the other tests in this package
 * reuse it to know the counts are on screen. The counts helper reads the server's single summary
 * object, and tile builds a tile's expected text from it. The tests cover the initial counts, a
 * refresh after the server's data changed, an unreachable server, a tile with zero vehicles and
 * the alert tile with and without the alert right.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.settle;
import static com.taltator.flitrack.vts.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.matrix.vts.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard after login: counts per status, pull-to-refresh, the zero rule and the alert tile. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest extends AppHarness.ServerTest {
    /** MainActivity after login, once the home dashboard shows its counts. */
    static MainActivity home(String user, String password) {
        MainActivity main = main(user, password);
        // Waiting for txtTotal to become visible is the signal that the counts have arrived,
        // within 10 s.
        idleUntil(() -> main.findViewById(R.id.txtTotal).getVisibility() == View.VISIBLE, 10_000);
        return main;
    }

    private JsonObject counts() throws Exception {
        // Without a status parameter the first data element holds every count, keyed by status
        // name, together with ALERTS.
        return ask(server, "action", "getDashboardData", "userId", "1").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** A tile's text: the count over the status name. */
    private static String tile(MainActivity main, JsonObject counts, String key, int label) {
        // A TOTAL of 12, for example, gives "12", a line break, then the total label.
        return counts.get(key).getAsString() + "\n" + main.getString(label);
    }

    @Test
    public void homeShowsTheServersCounts() throws Exception {
        MainActivity main = home("admin", "admin123");
        JsonObject c = counts();
        // The fragment's texts come in screen order: six tiles each holding count and label in one
        // text, then the alert count and its label as two separate texts.
        assertEquals(Arrays.asList(tile(main, c, "TOTAL", R.string.total), tile(main, c, "RUNNING", R.string.running),
                tile(main, c, "IDLE", R.string.idle), tile(main, c, "STOP", R.string.stop),
                tile(main, c, "INACTIVE", R.string.inactive), tile(main, c, "NODATA", R.string.no_data),
                c.get("ALERTS").getAsString(), main.getString(R.string.alerts)), texts(shown(main).getView()));
    }

    @Test
    public void pullToRefreshShowsTheCountsTheServerHasNow() throws Exception {
        MainActivity main = home("admin", "admin123");
        // a device added meanwhile (it has not reported yet)
        assertEquals("SUCCESS", ask(server, "action", "setAddDeviceData", "resellerId", "1", "companyId", "1",
                "branchId", "11", "userId", "1", "vehicleNumber", "DL09ZZ0001", "imei", "111222333444555",
                "deviceModelId", "1", "vehicleModelId", "1").get("status").getAsString());
        JsonObject now = counts();
        ((DashboardFragment) shown(main)).onRefresh();
        // Waiting on the total tile first means the refresh has landed before the no-data tile is
        // compared, where the device that has not reported yet is expected to count.
        idleUntil(() -> text(main, R.id.txtTotal).equals(tile(main, now, "TOTAL", R.string.total)), 10_000);
        assertEquals(tile(main, now, "NODATA", R.string.no_data), text(main, R.id.txtNodata));
    }

    @Test
    public void unreachableServerIsReported() {
        MainActivity main = home("admin", "admin123");
        server.stop();
        ((DashboardFragment) shown(main)).onRefresh();
        // After the server is stopped, the refresh must end in the server error toast within 10 s.
        idleUntil(() -> main.getString(R.string.oops_something_wrong_server).equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    @Test
    public void tileWithZeroVehiclesStaysOnTheDashboard() {
        // The manager has no inactive vehicles, as the first assertion pins; clicking that tile
        // must leave the dashboard shown, and settle gives a fragment change time to run.
        MainActivity main = home("manager", "manager123");
        assertEquals("0\n" + main.getString(R.string.inactive), text(main, R.id.txtInactive));
        main.findViewById(R.id.txtInactive).performClick();
        settle(500);
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void alertTileOpensTheAlertReport() throws Exception {
        MainActivity main = home("admin", "admin123");
        main.findViewById(R.id.imgAlert).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // today's alerts lie before the server's start, so just after midnight there may be none
        if (counts().get("ALERTS").getAsInt() > 0) {
            assertEquals(AlertReport.class.getName(), next.getComponent().getClassName());
        } else {
            assertNull(next);
        }
    }

    @Test
    public void alertTileNeedsTheAlertRight() {
        // viewer holds the list right 1243 but not the alert right 1212
        MainActivity main = home("viewer", "viewer123");
        // Without the alert right the tap must start no activity.
        main.findViewById(R.id.imgAlert).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
