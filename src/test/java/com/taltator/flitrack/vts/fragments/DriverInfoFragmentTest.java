/*
 * Tests the driver list of RoutInfoReportsActivity opened with the "driverInfo" ScreenName extra,
 * after a login through MainActivity. The driverInfo helper builds the screen and waits until the
 * list has both adapter items and laid-out row views, which callFirst needs. The tests compare the
 * rows with the server's getDriverInfoFleetGraud answer, filter by search, and check the dial
 * intent. The last test restarts the server on edited data, so that a driver whose number is "--"
 * can be checked.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.await;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.matrix.vts.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vtsserver.VtsServer;

/** Driver info as the reports home's "Driver info" card opens it: drivers, search, call. */
@RunWith(RobolectricTestRunner.class)
public class DriverInfoFragmentTest extends AppHarness.ServerTest {
    /** The driver list opened with the card's intent after login, once its rows have come. */
    private static RoutInfoReportsActivity driverInfo(String user, String password) {
        MainActivity main = main(user, password);
        Intent card = new Intent(main, RoutInfoReportsActivity.class).putExtra("ScreenName", "driverInfo");
        RoutInfoReportsActivity screen = Robolectric.buildActivity(RoutInfoReportsActivity.class, card).setup().get();
        RecyclerView list = await(() -> screen.findViewById(R.id.rv_list), 5_000);
        // An adapter count alone can be positive before layout creates row views; callFirst reads
        // getChildAt(0), so both conditions are awaited.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10_000);
        return screen;
    }

    /** Taps the call button of the first row. */
    private static void callFirst(RoutInfoReportsActivity screen) {
        ((RecyclerView) screen.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.iv_call).performClick();
    }

    @Test
    public void listShowsTheDriversOfTheUsersVehicles() throws Exception {
        RoutInfoReportsActivity screen = driverInfo("manager", "manager123");
        List<List<String>> expected = new ArrayList<>();
        // For the manager the server is asked with ownerId 2, and each expected row is the
        // driver's name, vehicle number and first contact number, in the server's order.
        for (JsonElement e : ask(server, "action", "getDriverInfoFleetGraud", "ownerId", "2", "isMobile", "true").getAsJsonArray("data")) {
            JsonObject d = e.getAsJsonObject();
            expected.add(Arrays.asList(d.get("driverName").getAsString(), d.get("vehicleNumber").getAsString(), d.get("contactNo1").getAsString()));
        }
        assertEquals(expected, rows(screen.findViewById(R.id.rv_list)));
    }

    @Test
    public void searchNarrowsTheRowsOrSaysNothingMatches() {
        RoutInfoReportsActivity screen = driverInfo("admin", "admin123");
        RecyclerView list = screen.findViewById(R.id.rv_list);
        ((EditText) screen.findViewById(R.id.edSearch)).setText("sunil");
        idleUntil(() -> list.getAdapter().getItemCount() == 1, 5_000);
        assertEquals("Sunil Rawat", rows(list).get(0).get(0));
        ((EditText) screen.findViewById(R.id.edSearch)).setText("zz");
        idleUntil(() -> list.getAdapter().getItemCount() == 0, 5_000);
        assertEquals("No match found for zz", ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void callOpensTheDialerWithTheDriversNumber() {
        RoutInfoReportsActivity screen = driverInfo("admin", "admin123");
        String number = rows(screen.findViewById(R.id.rv_list)).get(0).get(2);
        callFirst(screen);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI must be "tel:" followed by the number exactly as the row shows it.
        assertEquals("tel:" + number, dial.getData().toString());
    }

    @Test
    public void driverWithoutNumberIsNotCalled() throws Exception {
        // the server's data with the first driver's number given as "--"
        JsonObject data = JsonParser.parseString(Files.readString(VtsServer.DEFAULT_DATA)).getAsJsonObject();
        data.getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("contactNo", "--");
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        server.stop();
        server = AppHarness.startServer(file);

        RoutInfoReportsActivity screen = driverInfo("admin", "admin123");
        // The edited number reaches the row's number column unchanged, and tapping call there must
        // start no dialer and show the no_number_found toast.
        assertEquals("--", rows(screen.findViewById(R.id.rv_list)).get(0).get(2));
        callFirst(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
        Files.delete(file);
    }
}
