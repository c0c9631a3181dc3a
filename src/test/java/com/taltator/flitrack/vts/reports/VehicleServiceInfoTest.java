/*
 * A Robolectric test that starts the reports activity the way its vehicle info card does, with the
 * extra ScreenName set to vehicleInfo. It checks that the list has one row per vehicle of the
 * server's getVehicleServiceInfo answer for user 1, showing the company, the type and both service
 * dates, under the title Vehicle Info.
 */
package com.taltator.flitrack.vts.reports;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.matrix.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Vehicle service info, as the reports home's vehicle info card opens it (RoutInfoReportsActivity "vehicleInfo"). */
@RunWith(RobolectricTestRunner.class)
public class VehicleServiceInfoTest extends AppHarness.ServerTest {
    @Test
    public void cardShowsEachVehiclesServiceDates() throws Exception {
        MainActivity main = AppHarness.main("admin", "admin123");
        Intent card = new Intent(main, RoutInfoReportsActivity.class).putExtra("ScreenName", "vehicleInfo");
        // The activity is built directly from the intent rather than by tapping the card, so only
        // the opened screen is under test.
        RoutInfoReportsActivity screen = Robolectric.buildActivity(RoutInfoReportsActivity.class, card).setup().get();
        assertRows(screen.findViewById(R.id.rv_view), ask(server, "action", "getVehicleServiceInfo", "userId", "1")
                .getAsJsonArray("data"), fill("{VEHICLE_NUMBER}", "{COMPANY} | {VEHICLE_TYPE}",
                "Last service: {LAST_SERVICE_DATE}", "Next service: {NEXT_SERVICE_DATE}"));
        assertEquals("Vehicle Info", screen.getSupportActionBar().getTitle().toString());
    }
}
