/*
 * Opens Stoppage Summary from the drawer before each test and checks its rows against
 * getStopPageSummary over the screen's date range. It also checks that a row opens StopDetail with
 * stops matching the row's stop count. A third test checks that recreating the screen while
 * offline leaves its loading dialog not showing. answer() adds the user and the screen's shown
 * range to each request, so the expected rows cover the same days as the list.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.widgets.LoadingDialog;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stoppage Summary (drawer): its rows, and the row's StopDetail. */
@RunWith(RobolectricTestRunner.class)
public class StoppageSummaryReportTest extends AppHarness.ServerTest {
    /**
     * Each placeholder is filled from the row's JSON fields in this order; IDELTIME is the
     * server's field name as it stands.
     */
    private static final String[] ROW = {"{VEHICLE_NUMBER}", "{COMPANY} | {VEHICLE_TYPE}",
            "Distance: {RUNNINGDISTANCE}", "Running: {RUNNINGTIME}", "Idle: {IDELTIME}", "Stop: {STOPTIME}",
            "Avg speed: {AVGSPEED}", "Max speed: {MAXSPEED}", "Stops: {TOTALSTOP}", "Alerts: {ALERT}"};

    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        main = AppHarness.main("admin", "admin123");
        openDrawerItem(main, "Stoppage Summary");
        list = screen(main, StoppageSummaryReport.class).findViewById(R.id.lv_Stopreportlist);
    }

    @Test
    public void drawerEntryShowsTheServersStoppagesOfToday() throws Exception {
        // A non-empty answer keeps the row comparison from passing on an empty list.
        JsonArray expected = answer("action", "getStopPageSummary");
        assertTrue(expected.size() > 0);
        assertRows(list, expected, fill(ROW));
    }

    @Test
    public void rowOpensTheStopsItCounts() throws Exception {
        // Also waits for the list to match, so the click below finds the row.
        assertRows(list, answer("action", "getStopPageSummary"), fill(ROW));
        // The row text is taken before the click, to compare its stop count with the detail
        // afterwards.
        List<String> row = rows(list).stream().filter(r -> r.get(0).equals("DL01CD5678")).findFirst().get();
        clickItem(list, "DL01CD5678");
        StopDetail detail = opened(main, StopDetail.class);
        // Vehicle id 1002 is the one behind DL01CD5678.
        JsonArray stops = answer("action", "getStopDetail", "vehicleId", "1002");
        assertRows(detail.findViewById(R.id.rv_detail), stops,
                fill("{FROM_TIME} - {TO_TIME}", "Location: {LOCATION} ({LAT}, {LON})", "Duration: {DURATION}"));
        // The row's "Stops:" count must equal the number of stops the detail lists.
        assertTrue(row.contains("Stops: " + stops.size())); // the stops its row counts
        assertEquals("DL01CD5678", detail.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void screenRecreatedOfflineIsNotLeftLoading() throws Exception {
        assertRows(list, answer("action", "getStopPageSummary"), fill(ROW));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the recreated screen cannot load.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.recreate(); // e.g. the phone turned
        settle(500);
        // The loading dialog is created on recreation, but it must not be left showing when no
        // request goes out.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server's rows for the given fields (name, value, ...) over the screen's range. */
    private JsonArray answer(String... fields) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList(fields));
        // The range comes from what the screen shows, so the expected rows match its dates
        // whatever day the test runs.
        form.addAll(Arrays.asList("userId", "1", "fromDate", shownRange(main)[0], "toDate", shownRange(main)[1]));
        return ask(server, form.toArray(new String[0])).getAsJsonArray("data");
    }
}
