/*
 * Opens the Alert report from the drawer and compares its rows with the server's getAlertReport
 * answer for the whole of today. It also checks that the dashboard's alert tile shows the same
 * count, and the screen's title and date header.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Alert drawer entry: today's alerts, the ones the dashboard's alert tile counts. */
@RunWith(RobolectricTestRunner.class)
public class AlertReportTest extends AppHarness.ServerTest {
    @Test
    public void drawerEntryShowsTodaysAlertsTheTileCounts() throws Exception {
        MainActivity main = AppHarness.main("admin", "admin123");
        TextView tile = main.findViewById(R.id.txtDasAlert);
        // The tile's value is read later, so the dashboard must have shown it before the report
        // opens.
        idleUntil(tile::isShown, 5000);
        openDrawerItem(main, "Alert");
        AlertReport report = opened(main, AlertReport.class);
        // The first ten characters of midnight's formatted time give today's date, used both for
        // the request range and for the expected header.
        String today = dateTime(midnight()).substring(0, 10);
        JsonArray alerts = ask(server, "action", "getAlertReport", "userId", "1",
                "fromDate", today + " 00:00:00", "toDate", today + " 23:59:59").getAsJsonArray("data");
        assertRows(report.findViewById(R.id.rv_detail), alerts,
                fill("{VEHICLE_NUMBER}", "{ALERT}", "Time: {ALERT_TIME}", "Location: {LOCATION} ({LAT}, {LON})"));
        // The tile must count exactly the alerts of this day range.
        assertEquals(tile.getText().toString(), String.valueOf(alerts.size()));
        assertEquals("Alert", report.getSupportActionBar().getTitle().toString());
        assertEquals(today, ((TextView) report.findViewById(R.id.tv_header)).getText().toString());
    }
}
