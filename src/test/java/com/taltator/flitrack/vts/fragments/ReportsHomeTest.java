/*
 * Checks the reports home that the drawer offers when the app runs under the package name set in
 * reportsHome: which cards it shows for a user's rights and what each card opens. reportsHome logs
 * in, sets that package name before MainActivity is built from the login's intent, and opens the
 * drawer's reports entry. cards then waits for the home's view in the frame. cardsOpenTheirReports
 * taps each card in turn and checks the activity it starts. For cards that open
 * RoutInfoReportsActivity, it also builds that screen and checks its fragment and title. The
 * second test checks that a viewer sees only the cards its rights allow.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.await;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.login;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static com.taltator.flitrack.vts.AppHarness.openDrawerItem;
import static com.taltator.flitrack.vts.AppHarness.texts;
import static com.taltator.flitrack.vts.AppHarness.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DashboardDetailFragment;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.VehicleServiceInfo;
import com.taltator.matrix.vts.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reports home of the routeinfotech build's drawer: its cards by the user's rights and the report each opens. */
@RunWith(RobolectricTestRunner.class)
public class ReportsHomeTest extends AppHarness.ServerTest {
    /** Logged in on the routeinfotech build (the one whose drawer has "Reports"), with the reports home open. */
    private static MainActivity reportsHome(String user, String password) {
        LoginActivity login = login(user, password);
        // Waiting for the login to start MainActivity makes sure the session is stored before the
        // main screen is built from that intent.
        Intent toMain = nextStarted(login, 15_000);
        // The package name is set before MainActivity is built, so the activity is set up under
        // it. The reports entry opened next is found by its label.
        AppSettings.getInstance(login).setPackageName("com.taltator.routeinfotechtrackingsolution.vts");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        openDrawerItem(main, main.getString(R.string.reports));
        return main;
    }

    private static View cards(MainActivity main) {
        // Polls until the frame's fragment is a ReportsHome and returns its view. Any other
        // fragment, or none, yields null and keeps the wait going for up to five seconds.
        return await(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return shown instanceof ReportsHome ? shown.getView() : null;
        }, 5_000);
    }

    @Test
    public void cardsOpenTheirReports() throws Exception {
        MainActivity main = reportsHome("admin", "admin123");
        View home = cards(main);
        // texts lists the labels in layout order, so this also checks the order of the cards.
        assertEquals(Arrays.asList("Distance Summary", "Stoppage Summary", "Vehicle Info", "Driver info", "Alert", "Playback"),
                texts(home));
        // the card, the screen it starts and, in RoutInfoReportsActivity, the report shown under the card's title
        Object[][] cards = {
                {R.id.cv_distance_summary, DistanceSummary.class, null, 0},
                {R.id.cv_stoppage_summary, RoutInfoReportsActivity.class, StoppageSummaryReport.class, R.string.STOPPAGE_SUMMARY},
                {R.id.cv_vehicle_info, RoutInfoReportsActivity.class, VehicleServiceInfo.class, R.string.VEHICLE_SERVICE_INFO},
                {R.id.cv_driver_info, RoutInfoReportsActivity.class, DriverInfoFragment.class, R.string.driver_info},
                {R.id.cv_alert_report, AlertReport.class, null, 0},
                {R.id.cv_playback_report, RoutInfoReportsActivity.class, DashboardDetailFragment.class, R.string.playback}};
        // For a card whose third column is null, only the started activity's class is checked.
        // Otherwise the started intent is replayed into a RoutInfoReportsActivity.
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            // the cards ignore further taps until the main looper has run once more (ButterKnife's debouncing)
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the tap's started intent off the queue, so the next card's check sees its own
            // intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), started.getComponent().getClassName());
            if (card[2] == null) continue;
            // The screen is built from the card's own intent, so the fragment and title it shows
            // come from what the card sent.
            RoutInfoReportsActivity screen = Robolectric.buildActivity(RoutInfoReportsActivity.class, started).setup().get();
            assertTrue(((Class<?>) card[2]).isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
            assertEquals(screen.getString((Integer) card[3]), screen.getSupportActionBar().getTitle().toString());
            if (card[2] == StoppageSummaryReport.class) {
                // today's stoppages as the server counts them (the other reports' rows: their own tests)
                ListView stoppages = screen.findViewById(R.id.lv_Stopreportlist);
                idleUntil(() -> stoppages.getAdapter() != null && stoppages.getAdapter().getCount() > 0, 10_000);
                // The list must hold as many rows as the server reports stoppages for today
                // through getStopPageSummary.
                assertEquals(today(server, "getStopPageSummary").size(), stoppages.getAdapter().getCount());
            }
        }
    }

    @Test
    public void cardsWithoutTheirRightAreHidden() {
        // viewer: 1228 and 1243 but not 1217 (stoppage), 1212 (alert) or 1475 (playback)
        MainActivity main = reportsHome("viewer", "viewer123");
        // Only the three cards whose rights the viewer holds remain, in layout order.
        assertEquals(Arrays.asList("Distance Summary", "Vehicle Info", "Driver info"), texts(cards(main)));
    }
}
