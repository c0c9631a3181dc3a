/*
 * Exercises the patrol-man report screen opened from the drawer, checking its table against the
 * test server's getPatrolmanReport answer. open() logs in, opens the screen and waits for rows;
 * every test but the last calls it first and then reads the table through names(). report() builds
 * today's request with optional filter fields so that each test's expected rows come from the same
 * server. The tests cover the table columns, header sorting, the search box, the
 * company/branch/speed filter panel, and a row opening PlayBackActivity. The last test checks that
 * leaving the screen before its requests return raises no RxJava error.
 */
package com.taltator.flitrack.vts.masterreport.patrolman;

import static com.taltator.flitrack.vts.AppHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.matrix.vts.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The patrol man report of today: table, sort, search, filter panel and a row's playback. */
@RunWith(RobolectricTestRunner.class)
public class MasterPatrolManSummaryTest extends AppHarness.ServerTest {
    /**
     * Set by open() and by the last test; the tests read the started-activity queue, menu clicks
     * and strings from it.
     */
    private MainActivity main;
    /**
     * The report's view, found by screen() once the fragment is shown; every table and filter view
     * is looked up under it.
     */
    private View root;

    /** The report opened from the drawer after the admin's login, once its table has rows. */
    private void open() {
        main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.PATROL_MAN_REPORT));
        root = screen(main, MasterPatrolManSummary.class);
        // The table fills only after the server answers, so later reads would see an empty table
        // without this wait.
        idleUntil(() -> !names().isEmpty(), 10_000);
    }

    /** The server's report of today with the given filter fields. */
    private JsonArray report(String... filters) throws Exception {
        // The date field is the first ten characters of midnight's formatted time, the date part
        // shared by the whole of today.
        List<String> fields = new ArrayList<>(asList("action", "getPatrolmanReport", "userId", "1",
                "date", dateTime(midnight()).substring(0, 10)));
        // Extra filter fields are appended as further name/value pairs after the fixed ones.
        fields.addAll(asList(filters));
        return ask(server, fields.toArray(new String[0])).getAsJsonArray("data");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Column 0 of each table row holds the employee name.
        for (List<String> row : tableRows(root.findViewById(R.id.table_overview))) names.add(row.get(0));
        return names;
    }

    @Test
    public void drawerEntryShowsTodaysPatrolmen() throws Exception {
        open();
        // The order shown is the server's order before any sorting.
        assertEquals(asList("Suresh Kumar", "Mahesh Yadav"), names());
        JsonArray expected = report();
        for (int i = 0; i < expected.size(); i++) {
            JsonObject e = expected.get(i).getAsJsonObject();
            List<String> row = tableRows(root.findViewById(R.id.table_overview)).get(i);
            // The columns checked are 1 device, 4 actual start time, 12 actual trip and 16 last
            // location; row i of the table is compared with the server's item i.
            assertEquals(asList(s(e, "deviceName"), s(e, "actualStartTime"), s(e, "actualTrip"), s(e, "lastLocation")),
                    asList(row.get(1), row.get(4), row.get(12), row.get(16)));
            // Compared as numbers with zero tolerance, so a different text format of the same
            // distance, such as "12" against "12.0", still passes.
            assertEquals(e.get("actualTotalKm").getAsDouble(), Double.parseDouble(row.get(10)), 0);
        }
        assertEquals("Patrol Man Report", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void headerTapSortsByThatColumnAndAgainReverses() {
        open();
        View table = root.findViewById(R.id.table_overview);
        // The first tap sorts the names ascending, so the order becomes Mahesh before Suresh.
        withText(table, "Employee Name").performClick();
        idleUntil(() -> names().equals(asList("Mahesh Yadav", "Suresh Kumar")), 5000);
        withText(table, "Employee Name").performClick();
        idleUntil(() -> names().equals(asList("Suresh Kumar", "Mahesh Yadav")), 5000);
    }

    @Test
    public void searchMatchesEmployeeNamesOnly() {
        open();
        EditText search = root.findViewById(R.id.edSearch);
        // An upper-case query still finds "Mahesh Yadav", so the match ignores case.
        search.setText("YADAV");
        idleUntil(() -> names().equals(Collections.singletonList("Mahesh Yadav")), 5000);
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        root.findViewById(R.id.btnDone).performClick(); // reloads, the search text stays
        idleUntil(() -> names().equals(Collections.singletonList("Mahesh Yadav")), 10_000);
        // Expecting an empty table shows that the device-name column is not searched.
        search.setText("PM-01"); // a device name
        idleUntil(() -> names().isEmpty(), 5000);
        search.setText("");
        idleUntil(() -> names().equals(asList("Suresh Kumar", "Mahesh Yadav")), 5000);
    }

    @Test
    public void filterPanelSendsCompanyBranchAndSpeed() throws Exception {
        open();
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        ListView companies = root.findViewById(R.id.lvCompany);
        // The list starts with "All" ahead of the companies the server returns.
        idleUntil(() -> flat(rows(companies)).equals(asList("All", "Metro Logistics", "City Bus Service",
                "Northern Railway Patrol")), 10_000);
        clickItem(companies, "Northern Railway Patrol");
        root.findViewById(R.id.btnBranch).performClick();
        ListView branches = root.findViewById(R.id.lvBranch);
        // The branch list has no adapter until branches for the chosen company arrive, so the null
        // check comes first.
        idleUntil(() -> branches.getAdapter() != null
                && flat(rows(branches)).equals(asList("All", "Tughlakabad Section", "Faridabad Section")), 10_000);
        clickItem(branches, "Tughlakabad Section");
        root.findViewById(R.id.btnSpeed).performClick();
        clickItem(root.findViewById(R.id.lvSpeed), "Max speed above 4 km/h");
        root.findViewById(R.id.btnDone).performClick();

        List<String> filtered = new ArrayList<>();
        // Company 3 and branch 31 are sent for the picked names, and speed 4 for the "above 4
        // km/h" choice; the expected names come from the server's answer to those same fields.
        report("companyIds", "3", "branchIds", "31", "speed", "4").forEach(r -> filtered.add(s(r.getAsJsonObject(), "employeeName")));
        assertFalse(filtered.contains("Mahesh Yadav")); // his top speed is 4 km/h
        idleUntil(() -> names().equals(filtered), 10_000);
    }

    @Test
    public void branchesNeedACompanyFirst() {
        open();
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        ListView companies = root.findViewById(R.id.lvCompany);
        // A count above 1 means the companies have arrived beyond the "All" entry.
        idleUntil(() -> companies.getAdapter().getCount() > 1, 10_000);
        root.findViewById(R.id.btnBranch).performClick();
        // Without a company chosen, the branch button only shows this message and the branch list
        // stays hidden.
        idleUntil(() -> texts(main).contains("Please select company"), 5000);
        assertEquals(View.GONE, root.findViewById(R.id.lvBranch).getVisibility());
    }

    @Test
    public void rowPlaysBackThePatrolmansPositions() throws Exception {
        open();
        ((View) withText(root.findViewById(R.id.table_overview), "Suresh Kumar").getParent()).performClick();
        // Read at once after the click, so the activity must be started synchronously by the row's
        // click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        JsonObject row = report().get(0).getAsJsonObject();
        // The row's own start and end millis set the playback range passed to PlayBackActivity.
        long from = row.get("startTimeMillis").getAsLong(), to = row.get("endTimeMillis").getAsLong();
        assertEquals(from, intent.getLongExtra(AppConstants.START_TIME, 0));
        // The server's playback positions for that vehicle and range are what the screen is
        // expected to list.
        JsonArray positions = ask(server, "action", "getPlaybackData", "userId", "1", "vehicleId", s(row, "vehicleId"),
                "fromDate", dateTime(from), "toDate", dateTime(to)).getAsJsonArray("data");

        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        ListView list = playback.findViewById(R.id.lv_play_back);
        // a server started early in the day has no patrol of today yet
        idleUntil(() -> positions.size() == 0 ? texts(playback).contains("No data") : rows(list).size() == positions.size(), 10_000);
        for (int i = 0; i < positions.size(); i++) {
            JsonObject p = positions.get(i).getAsJsonObject();
            // Each list row's first two cells must be the position's TIME and LOCATION, in the
            // server's order.
            assertEquals(asList(s(p, "TIME"), s(p, "LOCATION")), rows(list).get(i).subList(0, 2));
        }
    }

    @Test
    public void leftAtOnceItsLateAnswersReachNothing() {
        main = main("admin", "admin123");
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // what would stop the app on a phone
        try {
            openDrawerItem(main, main.getString(R.string.PATROL_MAN_REPORT));
            // Executing the pending transaction makes the report fragment start its requests now
            // rather than later.
            main.getSupportFragmentManager().executePendingTransactions(); // it asks for its filters and rows
            shadowOf(main).clickMenuItem(R.id.menu_filter); // and the filter panel for the companies
            // Switching to another drawer entry removes the report while its answers are still
            // outstanding.
            openDrawerItem(main, main.getString(R.string.RAILWAY_EMPLOYEE_REPORT));
            main.getSupportFragmentManager().executePendingTransactions(); // and is gone before they come
            // One second lets the late answers arrive after the fragment is gone.
            settle(1000);
            // Any error routed to the RxJava handler would be collected here, so an empty list
            // means no late answer failed.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Resetting in finally keeps the collecting handler from leaking into later tests even
            // when the assertion fails.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Reads a field as a string, the form the table cells are compared in.
     */
    private static String s(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    /**
     * Joins every row's cells into one list, so a one-cell-per-row list can be compared with a
     * plain list of names.
     */
    private static List<String> flat(List<List<String>> rows) {
        List<String> out = new ArrayList<>();
        rows.forEach(out::addAll);
        return out;
    }
}
