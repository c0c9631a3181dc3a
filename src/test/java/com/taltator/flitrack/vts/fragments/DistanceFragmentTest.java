/*
 * Tests DistanceSummary, the activity the drawer's "Distance Summary" entry starts, against the
 * server's KMSummary answer from getStopPageSummary for today. The distanceSummary helper builds
 * the activity from the intent MainActivity started and waits for its RecyclerView rows. The
 * todaysKm helper builds the same three-column rows from the server's answer. The search test
 * derives its expected rows from what is already on screen.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.await;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static com.taltator.flitrack.vts.AppHarness.openDrawerItem;
import static com.taltator.flitrack.vts.AppHarness.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The distance (KM) summary of the drawer entry "Distance Summary": today's km per vehicle and its search. */
@RunWith(RobolectricTestRunner.class)
public class DistanceFragmentTest extends AppHarness.ServerTest {
    /** The screen the drawer entry starts, once its rows have come. */
    private static DistanceSummary distanceSummary() {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, "Distance Summary");
        // The intent MainActivity started is not launched by itself in Robolectric, so the screen
        // is built from it here.
        DistanceSummary screen = Robolectric.buildActivity(DistanceSummary.class, nextStarted(main, 5_000)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 10_000);
        return screen;
    }

    /** The server's KM summary of today until now: number, type, "km unit" per vehicle. */
    private List<List<String>> todaysKm() throws Exception {
        Date now = new Date();
        // Both bounds come from one captured moment: from midnight of the current day to the same
        // instant, in the default time zone.
        String from = new SimpleDateFormat("dd-MM-yyyy 00:00:00").format(now), to = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(now);
        List<List<String>> rows = new ArrayList<>();
        for (JsonElement e : ask(server, "action", "getStopPageSummary", "userId", "1", "summaryType", "KMSummary",
                "fromDate", from, "toDate", to).getAsJsonArray("data")) {
            JsonObject row = e.getAsJsonObject();
            // The third column joins distance and unit with a space, matching the single text the
            // row shows.
            rows.add(Arrays.asList(row.get("VEHICLE_NUMBER").getAsString(), row.get("VEHICLE_TYPE").getAsString(),
                    row.get("RUNNINGDISTANCE").getAsString() + " " + row.get("DISTANCEUNIT").getAsString()));
        }
        return rows;
    }

    @Test
    public void drawerEntryShowsTodaysKmOfEachVehicle() throws Exception {
        DistanceSummary screen = distanceSummary();
        List<List<String>> expected = todaysKm();
        // A non-empty expectation keeps the comparison from passing with two empty lists.
        assertFalse(expected.isEmpty());
        assertEquals(expected, rows(screen.findViewById(R.id.recycler_view)));
    }

    @Test
    public void searchNarrowsTheRowsOrSaysNothingMatches() throws Exception {
        DistanceSummary screen = distanceSummary();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // menu_search belongs to the options menu, which may not exist right after setup, hence
        // the wait.
        SearchView search = await(() -> screen.findViewById(R.id.menu_search), 5_000);
        List<List<String>> expected = new ArrayList<>();
        for (List<String> row : rows(list)) {
            // The expected rows are those on screen whose number starts with "DL01"; the query
            // below is lower case, so the filter must ignore case.
            if (row.get(0).startsWith("DL01")) expected.add(row);
        }
        // Passing false for submit means the list must filter as the text changes, not on submit.
        search.setQuery("dl01", false);
        idleUntil(() -> list.getAdapter().getItemCount() == expected.size(), 5_000);
        assertEquals(expected, rows(list));
        search.setQuery("zzz", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 0, 5_000);
        assertEquals("No match found for zzz", ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
    }
}
