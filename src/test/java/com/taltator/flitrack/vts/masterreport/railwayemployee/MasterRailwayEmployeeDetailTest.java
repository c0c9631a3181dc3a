package com.taltator.flitrack.vts.masterreport.railwayemployee;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.RailwayEmployeeSummaryItem;
import com.taltator.flitrack.vts.reports.TravelSummaryReportTest;
import com.taltator.matrix.vts.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A row of the railway employee report opens the employee's trips (MasterRailwayEmployeeDetail). */
@RunWith(RobolectricTestRunner.class)
public class MasterRailwayEmployeeDetailTest extends AppHarness.ServerTest {
    @Test
    public void rowOpensTheEmployeesTripsOfTheSameRange() throws Exception {
        MainActivity main = AppHarness.main("admin", "admin123");
        openDrawerItem(main, "Railway Employee Report");
        View table = screen(main, MasterRailwayEmployeeSummary.class);
        ((View) await(() -> withText(table, "Rajesh Singh"), 10_000).getParent()).performClick();
        MasterRailwayEmployeeDetail detail = opened(main, MasterRailwayEmployeeDetail.class);
        Intent intent = detail.getIntent();
        RailwayEmployeeSummaryItem item =
                (RailwayEmployeeSummaryItem) intent.getSerializableExtra(AppConstants.ITEM_DATA);
        Calendar from = (Calendar) intent.getSerializableExtra(AppConstants.FROM_DATE);
        Calendar to = (Calendar) intent.getSerializableExtra(AppConstants.TO_DATE);
        JsonArray trips = ask(server, "action", "getRailwayEmployeeDetail", "userId", "1", "device", item.getDevice(),
                "fromDate", dateTime(from.getTimeInMillis()), "toDate", dateTime(to.getTimeInMillis()))
                .getAsJsonArray("data");
        assertTrue(trips.size() > 0);
        assertRows(detail.findViewById(R.id.rv_detail), trips, fill(TravelSummaryReportTest.TRIP));
        assertEquals("Rajesh Singh", detail.getSupportActionBar().getTitle().toString());
    }
}
