/*
 * Drives the main screen under Robolectric against the server that AppHarness.ServerTest provides,
 * logging in as the viewer or the admin user through the harness. The tests check the drawer's
 * entries and where each one leads, the periodic session refresh, the logout dialog and the back
 * button. Small helpers read state off the live activity: the drawer titles from its adapter, the
 * fragment in the frame container, the next started activity and a dialog's message text. Time is
 * simulated by idling the main looper, so the refresh tick and the two-second back window pass in
 * virtual time rather than being slept.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static com.taltator.flitrack.vts.AppHarness.openDrawerItem;
import static com.taltator.flitrack.vts.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.fragments.DashboardDetailFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.masterreport.patrolman.MasterPatrolManSummary;
import com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeSummary;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DailyTravelFragment;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.TravelSummaryReport;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortSummary;
import com.taltator.matrix.vts.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main shell: drawer by rights, home screen, drawer routing, session refresh, logout, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness.ServerTest {
    /**
     * Collects the drawer titles in adapter order, starting at position 1, so the item at position
     * 0 never appears in any expected list. An adapter holding only that position gives an empty
     * list.
     */
    private static List<String> drawer(MainActivity main) {
        DrawerAdapter adapter = (DrawerAdapter) ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < adapter.getItemCount(); i++) titles.add(adapter.getItemTitle(i));
        return titles;
    }

    /**
     * Returns the fragment now in the frame container, or null before one is added. awaitShown
     * treats null as not yet shown, because isInstance(null) is false.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Idles until the frame container holds an instance of the given class, subclasses included,
     * passing 10_000 to idleUntil as its limit.
     */
    private static void awaitShown(MainActivity main, Class<? extends Fragment> screen) {
        idleUntil(() -> screen.isInstance(shown(main)), 10_000);
    }

    /**
     * Pops the next started intent from the shadow's queue, so each call consumes one start. If
     * nothing was started, the null intent throws here instead of failing an assertion.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void viewerSeesTheDashboardHomeAndOnlyTheEntriesOfItsRights() {
        MainActivity main = main("viewer", "viewer123");
        awaitShown(main, DashboardFragment.class);
        // The list is compared in order, so a right that adds, removes or moves an entry changes
        // this expectation. Live Tracking and most of the reports are absent for this user.
        assertEquals(Arrays.asList("Dashboard", "Vehicle Status", "Travel Summary", "Distance Summary", "Settings",
                "Privacy Policy"), drawer(main));
        // The logout label carries the logged-in user's name.
        assertEquals("Log Out viewer", ((TextView) main.findViewById(R.id.txtLogout)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = main("admin", "admin123");
        // The admin sees 21 entries, in this fixed order.
        assertEquals(Arrays.asList("Dashboard", "Live Tracking", "Vehicle Status", "Travel Summary", "Daily Travel Detail",
                "Stoppage Summary", "Alert", "Temperature Report", "Digital Port Summary", "Patrol Man Report",
                "Railway Employee Report", "GPS Device", "Fuel Graph", "Estimated Fuel", "Geofence Trip", "Weapon Tracking",
                "RFID Report", "Machine Summary", "Distance Summary", "Settings", "Privacy Policy"), drawer(main));
        // Each pair is a drawer title and the fragment class that entry should put in the frame
        // container. Dashboard comes last, so the loop ends with the home fragment shown, which
        // the checks after the machine-summary and offline steps rely on.
        Object[][] fragments = {
                {"Vehicle Status", DashboardDetailFragment.class}, {"Travel Summary", TravelSummaryReport.class},
                {"Daily Travel Detail", DailyTravelFragment.class}, {"Stoppage Summary", StoppageSummaryReport.class},
                {"Digital Port Summary", DigitalPortSummary.class}, {"Patrol Man Report", MasterPatrolManSummary.class},
                {"Railway Employee Report", MasterRailwayEmployeeSummary.class}, {"Dashboard", DashboardFragment.class}};
        for (Object[] entry : fragments) {
            openDrawerItem(main, (String) entry[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> screen = (Class<? extends Fragment>) entry[1];
            awaitShown(main, screen);
            // The test expects currentScreen to hold the same string as the tapped title.
            assertEquals(entry[0], main.currentScreen);
        }
        // Drops every start queued so far, so that started() below reads only the intent from each
        // tapped entry.
        shadowOf(main).clearNextStartedActivities();
        // These entries start an activity instead of swapping the fragment.
        String[][] activities = {{"Alert", AlertReport.class.getName()}, {"Distance Summary", DistanceSummary.class.getName()},
                {"Settings", SettingActivity.class.getName()}, {"Privacy Policy", PrivacyPolicy.class.getName()}};
        for (String[] entry : activities) {
            openDrawerItem(main, entry[0]);
            assertEquals(entry[1], started(main));
        }
        // machine summary as a destination (a home screen) opens its screen and leaves the shown one
        main.navigateTo(AppConstants.TAG_MACHINE_SUMMARY, null, false);
        // The settle that follows shows the Dashboard fragment left by the routing loop is still
        // in place after the start.
        assertEquals(MachineSummary.class.getName(), started(main));
        settle(200);
        assertTrue(shown(main) instanceof DashboardFragment);
        // offline, an entry shows the no-internet message and the screen stays
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed ConnectivityManager report no connection for
        // the rest of this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        openDrawerItem(main, "Travel Summary");
        settle(500);
        assertEquals(main.getString(R.string.internet_connection_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void refreshAfterTheServerLoggedTheUserOutAlertsAndGoesBackToLogin() throws Exception {
        MainActivity main = main("admin", "admin123");
        // Logs user 1 out on the server behind the app's back, so the app can learn of it only at
        // its next refresh.
        AppHarness.ask(server, "action", "doLogout", "userId", "1");
        // Thirty virtual minutes are idled in one step. This assumes the refresh interval is no
        // longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30)); // the next refresh tick
        assertEquals(LoginActivity.class.getName(), nextStarted(main, 10_000).getComponent().getClassName());
        // Searches every dialog shown so far, not just the latest one, for an AlertDialog with
        // exactly this message.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "You have been logged out".equals(message((AlertDialog) d))));
        assertTrue(main.isFinishing());
        // Besides starting login and finishing, the stored session flag must be cleared.
        assertFalse(AppSettings.getInstance(main).isLoggedIn());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = main("admin", "admin123");
        main.findViewById(R.id.txtLogout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.are_you_sure_want_to_log_out), message(ask));
        // Cancelling first proves the negative button only closes the dialog: the activity must
        // not finish.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        // The second tap is confirmed with the positive button, which ends the session.
        main.findViewById(R.id.txtLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main, 10_000).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AppSettings.getInstance(main).isLoggedIn());
        // the server stays activated: the next start goes to login without a key
        assertTrue(AppSettings.getInstance(main).isActivated());
        // the server ended the session too: a refresh of it now fails
        assertEquals("FAILURE", AppHarness.ask(server, "action", "doLogin", "userName", "admin", "password", "admin123",
                "refresh", "true").get("status").getAsString());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = main("viewer", "viewer123");
        // ShadowToast counts every toast of the test, so the count taken here is the baseline for
        // the checks below.
        int toasts = ShadowToast.shownToastCount();
        // Opened without animation, so a short settle is enough for isDrawerOpen to be true.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        settle(300);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        for (int frame = 0; frame < 20; frame++) { // the closing slide (Robolectric draws no frames)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll advances the drawer's scroller after each 50 ms step, so twenty steps
            // give one second of slide.
            main.drawerLayout.computeScroll();
        }
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and shows no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        main.onBackPressed();
        // With the drawer closed, a back press warns instead of exiting.
        assertEquals(main.getString(R.string.back_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms passes the two-second window by 100 ms, so the next press starts a new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed(); // too late: asks again
        // Two toasts in all: the warning from the first press and the repeat warning from the late
        // press.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press falls inside the new window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
