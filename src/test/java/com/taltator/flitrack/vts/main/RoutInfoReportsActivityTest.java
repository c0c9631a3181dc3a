package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.fragments.DriverInfoFragment;
import com.taltator.flitrack.vts.reports.DashboardDetailFragment;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.VehicleServiceInfo;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report screen the reports home's cards open: each card's report under the card's title. */
@RunWith(RobolectricTestRunner.class)
public class RoutInfoReportsActivityTest extends AppHarness.ServerTest {
    /** Taps the card on the reports home: the report screen it opens must show the fragment under the title. */
    private static RoutInfoReportsActivity open(MainActivity main, int card, Class<?> fragment, int title) {
        openDrawerItem(main, main.getString(R.string.REPORT_HOME));
        settle(200);
        main.findViewById(card).performClick();
        RoutInfoReportsActivity screen = opened(main, RoutInfoReportsActivity.class);
        assertTrue(fragment.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        assertEquals(screen.getString(title), screen.getSupportActionBar().getTitle().toString());
        return screen;
    }

    @Test
    public void eachCardOpensItsReportUnderItsTitle() throws Exception {
        // admin on the Route Info build, the one whose drawer has the reports home
        LoginActivity login = login("admin", "admin123");
        Intent toMain = nextStarted(login, 15_000);
        AppSettings.getInstance(login).setPackageName("com.taltator.routeinfotechtrackingsolution.vts");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        // the stoppage card's report shows today's stoppages as the server counts them (the other reports' rows: their own tests)
        ListView stoppages = open(main, R.id.cv_stoppage_summary, StoppageSummaryReport.class, R.string.STOPPAGE_SUMMARY)
                .findViewById(R.id.lv_Stopreportlist);
        idleUntil(() -> stoppages.getAdapter() != null && stoppages.getAdapter().getCount() > 0, 10_000);
        SimpleDateFormat at = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        Calendar day = Calendar.getInstance();
        String now = at.format(day.getTime());
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        assertEquals(ask(server, "action", "getStopPageSummary", "userId", "1", "fromDate", at.format(day.getTime()),
                "toDate", now).getAsJsonArray("data").size(), stoppages.getAdapter().getCount());

        open(main, R.id.cv_vehicle_info, VehicleServiceInfo.class, R.string.VEHICLE_SERVICE_INFO);
        open(main, R.id.cv_driver_info, DriverInfoFragment.class, R.string.driver_info);
        open(main, R.id.cv_playback_report, DashboardDetailFragment.class, R.string.playback);
    }
}
