/*
 * Tests the railway employee report against the test server's getRailwayEmployeeSummary and
 * getRailwayEmployeeDetail answers. open() logs in, opens the screen from the drawer and waits for
 * table rows; each test starts with it and reads names from column 0. The tests check today's
 * table columns, the company/branch filter and search surviving a reload. They also check that a
 * row opens MasterRailwayEmployeeDetail with that employee's trips, and that a date range without
 * data yields rows that open nothing and show the no-data message.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import static com.taltator.flitrack.vts.AppHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.taltator.flitrack.vts.reports.TravelSummaryReportTest;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The railway employee report: today's table, the company/branch filter, and a row's trips (MasterRailwayEmployeeDetail). */
@RunWith(RobolectricTestRunner.class)
public class MasterRailwayEmployeeSummaryTest extends AppHarness.ServerTest {
    /**
     * Kept so tests can click menu items and read started activities and strings after open().
     */
    private MainActivity main;

    /** The report opened from the drawer after the admin's login, once its table has rows. */
    private View open() {
        main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.RAILWAY_EMPLOYEE_REPORT));
        View root = screen(main, MasterRailwayEmployeeSummary.class);
        // Rows come from the server, so the table is read only after it holds at least one name.
        idleUntil(() -> !names(root).isEmpty(), 10_000);
        return root;
    }

    /**
     * Asks for the summary between the two instants, each formatted with dateTime.
     */
    private JsonArray summary(long from, long to) throws Exception {
        return ask(server, "action", "getRailwayEmployeeSummary", "userId", "1", "fromDate", dateTime(from), "toDate", dateTime(to))
                .getAsJsonArray("data");
    }

    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        // Column 0 of the fixed table is the employee name.
        for (List<String> row : tableRows(root.findViewById(R.id.fix_table_Layout))) names.add(row.get(0));
        return names;
    }

    @Test
    public void drawerEntryShowsTodaysEmployees() throws Exception {
        View root = open();
        assertEquals(asList("Rajesh Singh", "Anil Sharma"), names(root));
        JsonArray expected = summary(midnight(), System.currentTimeMillis());
        for (int i = 0; i < expected.size(); i++) {
            JsonObject e = expected.get(i).getAsJsonObject();
            List<String> row = tableRows(root.findViewById(R.id.fix_table_Layout)).get(i);
            // The columns checked are 3 status, 4 actual start time, 11 non-visited points and 12
            // device, against the server's item at the same index.
            assertEquals(asList(e.get("status").getAsString(), e.get("actualStartTime").getAsString(),
                    e.get("nonVisitedPoint").getAsString(), e.get("device").getAsString()),
                    asList(row.get(3), row.get(4), row.get(11), row.get(12)));
        }
        assertEquals("Railway Employee Report", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void branchFilterKeepsThatBranchsEmployees() throws Exception {
        View root = open();
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        ListView companies = root.findViewById(R.id.lvCompany);
        // A count above 1 means companies have loaded beyond the first entry.
        idleUntil(() -> companies.getAdapter().getCount() > 1, 10_000);
        clickItem(companies, "Northern Railway Patrol");
        root.findViewById(R.id.btnBranch).performClick();
        ListView branches = root.findViewById(R.id.lvBranch);
        // Three entries are the first entry plus the two sections of the chosen company.
        idleUntil(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 3, 10_000);
        clickItem(branches, "Faridabad Section");
        root.findViewById(R.id.btnFilterApply).performClick();
        // Only Anil Sharma belongs to the Faridabad Section.
        idleUntil(() -> names(root).equals(Collections.singletonList("Anil Sharma")), 10_000);
    }

    @Test
    public void searchStaysOnAReloadAndClearedShowsEveryone() {
        View root = open();
        EditText search = root.findViewById(R.id.ed_search);
        // Lower-case "sharma" still matches "Anil Sharma".
        search.setText("sharma");
        idleUntil(() -> names(root).equals(Collections.singletonList("Anil Sharma")), 5000);
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        root.findViewById(R.id.btnFilterApply).performClick(); // reloads, the search text stays
        idleUntil(() -> names(root).equals(Collections.singletonList("Anil Sharma")), 10_000);
        search.setText("");
        idleUntil(() -> names(root).equals(asList("Rajesh Singh", "Anil Sharma")), 5000);
    }

    @Test
    public void rowOpensTheEmployeesTrips() throws Exception {
        View root = open();
        ((View) withText(root.findViewById(R.id.fix_table_Layout), "Rajesh Singh").getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) { // a server started early in the day has nothing of today yet
            assertEquals(main.getString(R.string.no_data_avail), ShadowToast.getTextOfLatestToast());
            return;
        }
        assertEquals(MasterRailwayEmployeeDetail.class.getName(), intent.getComponent().getClassName());
        // The dates travel as serialized Calendar extras; their millis give the range to ask the
        // server for.
        long from = ((Calendar) intent.getSerializableExtra(AppConstants.FROM_DATE)).getTimeInMillis();
        long to = ((Calendar) intent.getSerializableExtra(AppConstants.TO_DATE)).getTimeInMillis();
        // The device value is fixed for Rajesh Singh's row in the test data.
        JsonArray trips = ask(server, "action", "getRailwayEmployeeDetail", "userId", "1", "device", "861234050000013",
                "fromDate", dateTime(from), "toDate", dateTime(to)).getAsJsonArray("data");

        // Requiring trips keeps the row check below from passing on an empty list.
        assertTrue(trips.size() > 0);
        MasterRailwayEmployeeDetail detail = Robolectric.buildActivity(MasterRailwayEmployeeDetail.class, intent).setup().get();
        // The detail rows use the trip layout that TravelSummaryReportTest defines.
        assertRows(detail.findViewById(R.id.rv_detail), trips, fill(TravelSummaryReportTest.TRIP));
        // The detail screen's title is the employee's name.
        assertEquals("Rajesh Singh", detail.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rangeWithoutDataGivesRowsWithNoDetail() throws Exception {
        View root = open();
        Calendar day = Calendar.getInstance();
        // Ten days back, a day the test data has nothing for, picked as both range ends.
        day.add(Calendar.DAY_OF_MONTH, -10);
        pickDate(main, root.findViewById(R.id.btnFromDate), day);
        pickDate(main, root.findViewById(R.id.btnToDate), day);
        root.findViewById(R.id.btnApply).performClick();
        View table = root.findViewById(R.id.fix_table_Layout);
        // Rows still appear for such a day, with the status "Not started" in place of trip data.
        idleUntil(() -> withText(table, "Not started") != null, 10_000);
        ((View) withText(table, "Anil Sharma").getParent()).performClick();
        // A row without detail starts no activity and only shows the no-data toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_data_avail), ShadowToast.getTextOfLatestToast());
    }
}
