/*
 * Robolectric tests of the travel summary screen opened from the admin's drawer. Each test
 * compares the list with what the server answers when asked directly for the same range and
 * filters. summary reads the range from the screen through shownRange, so the expected data
 * follows whatever dates the screen currently shows, including after a date pick. Rows and trips
 * are described as templates whose braced names are the server's field names, which are handed to
 * fill. TRIP is public so that other tests of travel detail screens can reuse it.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Travel Summary (drawer): its rows, date and company/branch filters, search, and the row's TravelDetail. */
@RunWith(RobolectricTestRunner.class)
public class TravelSummaryReportTest extends AppHarness.ServerTest {
    /** A trip (getTravelDetail and alike) as the travel detail screens show it, in km. */
    public static final String[] TRIP = {"{START_TIME} - {END_TIME}",
            "From: {START_LOCATION} ({START_LAT}, {START_LON})", "To: {END_LOCATION} ({END_LAT}, {END_LON})",
            "Distance: {DISTANCE} km", "Duration: {DURATION}", "Max speed: {MAXSPEED} km/h"};
    /**
     * The eight lines of one summary row for a vehicle. Each braced name is a server field,
     * spelled as the server sends it.
     */
    private static final String[] ROW = {"{VEHICLE_NUMBER}", "{COMPANY} | {VEHICLE_TYPE}",
            "Distance: {RUNNINGDISTANCE} km", "Running: {RUNNINGTIME}", "Idle: {IDELTIME}", "Stop: {STOPTIME}",
            "Avg speed: {AVGSPEED}", "Max speed: {MAXSPEED}"};

    private MainActivity main;
    /**
     * The summary list, looked up once in setUp. Tests compare it again after each date or filter
     * change.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        main = AppHarness.main("admin", "admin123");
        // The entry is opened by its label text, not by a string resource, so renaming that label
        // breaks every test in this class.
        openDrawerItem(main, "Travel Summary");
        list = screen(main, TravelSummaryReport.class).findViewById(R.id.travelList);
    }

    @Test
    public void drawerEntryShowsTheServersSummaryOfToday() throws Exception {
        // Empty company and branch ids ask the server for all of them, which matches the screen's
        // unfiltered start.
        JsonArray expected = summary("", "");
        // A non-empty answer keeps the row comparison from passing trivially on two empty lists.
        assertTrue(expected.size() > 0);
        assertRows(list, expected, fill(ROW));
    }

    @Test
    public void rowOpensTheVehiclesTripsOfTheSameRange() throws Exception {
        // Checking the rows first makes sure the list holds the server's data before a row is
        // tapped.
        assertRows(list, summary("", ""), fill(ROW));
        clickItem(list, "DL01AB1234");
        TravelDetail detail = opened(main, TravelDetail.class);
        // The detail must cover the same range as the summary. 1001 is the vehicle id this test
        // expects for the tapped row.
        JsonArray trips = ask(server, "action", "getTravelDetail", "userId", "1", "vehicleId", "1001",
                "fromDate", shownRange(main)[0], "toDate", shownRange(main)[1]).getAsJsonArray("data");
        assertTrue(trips.size() > 0);
        assertRows(detail.findViewById(R.id.rv_detail), trips, fill(TRIP));
        // The detail's title is the tapped vehicle's number.
        assertEquals("DL01AB1234", detail.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void earlierFromDateBringsInTheVehiclesOfThoseDays() throws Exception {
        // This is a precondition: the vehicle must be missing from today's range, so its later
        // presence proves that the wider range took effect.
        assertFalse(summary("", "").toString().contains("DL1PC8765")); // silent for 3 days
        assertRows(list, summary("", ""), fill(ROW));
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -3);
        pickDate(main, main.findViewById(R.id.btnFromDate), from);
        main.findViewById(R.id.btnApply).performClick();
        // The format gives a two-digit day and month and a four-digit year, then 00:00. The picked
        // day must therefore be shown starting at midnight.
        assertTrue(shownRange(main)[0].startsWith(String.format("%1$td-%1$tm-%1$tY 00:00", from)));
        assertTrue(summary("", "").toString().contains("DL1PC8765"));
        assertRows(list, summary("", ""), fill(ROW));
    }

    @Test
    public void branchFilterNarrowsAndAnotherCompanyDropsTheOldBranch() throws Exception {
        // The size of the unfiltered answer, used later to show that the second company filter
        // really narrows the list.
        int all = summary("", "").size();
        assertRows(list, summary("", ""), fill(ROW));
        filter("Metro Logistics");
        main.findViewById(R.id.btn_branch).performClick();
        ListView branches = main.findViewById(R.id.lv_branch);
        // Waits up to 5000 ms for the branch list to get an adapter, so there are items to tap.
        idleUntil(() -> branches.getAdapter() != null, 5000);
        clickItem(branches, "Dwarka");
        main.findViewById(R.id.btnFilterApply).performClick();
        assertRows(list, summary("1", "12"), fill(ROW)); // DL01CD5678, the only vehicle of branch Dwarka
        filter("Metro Logistics", "City Bus Service"); // unticks Metro, ticks City Bus
        main.findViewById(R.id.btnFilterApply).performClick();
        // Company 2 with no branch ids: once its company is unticked, the old branch must no
        // longer restrict the answer.
        JsonArray expected = summary("2", "");
        // The answer must be neither empty nor the whole list, so the check proves that a filter
        // is in effect.
        assertTrue(expected.size() > 0 && expected.size() < all);
        assertRows(list, expected, fill(ROW));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        assertRows(list, summary("", ""), fill(ROW));
        ((EditText) main.findViewById(R.id.edSearch)).setText("zzz");
        // Only setting the text, with no button pressed, must already empty the list.
        assertEquals(0, list.getAdapter().getCount());
        TextView message = main.findViewById(R.id.txtNoDataAvalable);
        assertEquals("No match found for zzz", message.getText().toString());
    }

    @Test
    public void detailOfAVehicleTheServerRefusesShowsTheError() {
        // Builds the detail's intent by hand with vehicle id 9999, which the server refuses, and
        // with the range currently shown on main.
        Intent intent = new Intent(main, TravelDetail.class).putExtra(AppConstants.FROM_DATE, shownRange(main)[0])
                .putExtra(AppConstants.TO_DATE, shownRange(main)[1]).putExtra("vehicleId", 9999)
                .putExtra("vehicleNumber", "XX00").putExtra(AppConstants.DISTANCE_UNIT, "km");
        TravelDetail detail = Robolectric.buildActivity(TravelDetail.class, intent).setup().get();
        String oops = main.getString(R.string.oops_something_wrong_server);
        // The lambda yields null until the latest toast carries the server error text. The wait
        // gives up after 5000 ms.
        await(() -> oops.equals(ShadowToast.getTextOfLatestToast()) ? oops : null, 5000);
        // After the error, the trip list must hold no rows.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rv_detail)).getAdapter().getItemCount());
    }

    /** The server's summary for the screen's range, companies and branches ("" = all). */
    private JsonArray summary(String companyIds, String branchIds) throws Exception {
        // The range comes from the screen at call time, so calling again after a date change asks
        // for the new range.
        return ask(server, "action", "getTravelSummary", "userId", "1", "fromDate", shownRange(main)[0],
                "toDate", shownRange(main)[1], "companyIds", companyIds, "branchIds", branchIds).getAsJsonArray("data");
    }

    /** Opens the filter panel and taps the given companies in its company list. */
    private void filter(String... companies) {
        // Opens the filter panel from the menu item before the company list is read.
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        ListView list = main.findViewById(R.id.lvCompany);
        // The company button is pressed only after the list has more than one item, so the taps
        // below find their companies.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000);
        main.findViewById(R.id.btnCompany).performClick();
        for (String company : companies) clickItem(list, company);
    }
}
