/*
 * Robolectric tests of the digital port summary opened from the admin's drawer, and of
 * DigitalPortDetailActivity, which starts when a port is tapped. answer asks the server with the
 * range the screen currently shows. doorOfThreeDays first moves that range two days back, so every
 * later answer call in the same test uses the wider range. The detail tests check one tab per day
 * of the server's getDigitalPortDetailsData answer and the events behind each tab. They also check
 * that a detail destroyed before its answer, or recreated, still ends with the right tabs and
 * rows. The last test checks that main, recreated with no active network, leaves its loading
 * dialog hidden.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.widgets.LoadingDialog;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Digital Port Summary (drawer): each vehicle's ports, and a port's DigitalPortDetailActivity with one tab a day. */
@RunWith(RobolectricTestRunner.class)
public class DigitalPortSummaryTest extends AppHarness.ServerTest {
    private static final String[] EVENT = {"{time}", "{status}", "{duration}", "{location}"};
    /**
     * One port's five cells. A vehicle's row is its number followed by these cells for each of its
     * ports in order.
     */
    private static final Function<JsonObject, List<String>> PORT =
            fill("{port}", "Open ({noOfOpen})", "{openDuration}", "Close ({noOfClose})", "{closeDuration}");

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        main = AppHarness.main("admin", "admin123");
        openDrawerItem(main, "Digital Port Summary");
        list = screen(main, DigitalPortSummary.class).findViewById(R.id.rv_digital_port);
    }

    @Test
    public void drawerEntryShowsEachVehiclesPortsOfToday() throws Exception {
        JsonArray expected = answer("getDigitalPortSummary");
        assertTrue(expected.size() > 0);
        assertRows(list, expected, vehicle -> {
            // A vehicle with n ports is expected as 1 + 5n cells; for example, two ports give 11.
            List<String> row = new ArrayList<>(Arrays.asList(vehicle.get("vehicleNo").getAsString()));
            for (JsonElement port : vehicle.getAsJsonArray("ports"))
                row.addAll(PORT.apply(port.getAsJsonObject()));
            return row;
        });
    }

    @Test
    public void portOfAFewDaysOpensItsEventsOneTabADay() throws Exception {
        DigitalPortDetailActivity detail = Robolectric.buildActivity(DigitalPortDetailActivity.class, doorOfThreeDays()).setup().get();
        // Asked after doorOfThreeDays widened the range, so this answer covers the same days the
        // detail shows.
        JsonArray days = answer("getDigitalPortDetailsData", "vehicleId", "1002", "portNo", "1");
        // At least two days are needed so that tab 1 exists for the checks below.
        assertTrue(days.size() >= 2); // two days ago, yesterday (and today once its door has moved)
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        // Waits up to 5000 ms for one tab per day before any tab is read.
        idleUntil(() -> tabs.getTabCount() == days.size(), 5000);
        assertEquals("DL01CD5678", detail.getTitle().toString());
        JsonObject day = days.get(1).getAsJsonObject();
        // A tab's text is the day's date, a line break, and that day's event count; for example,
        // three events give the date followed by "\n3".
        assertEquals(day.get("date").getAsString() + "\n" + day.getAsJsonArray("events").size(),
                tabs.getTabAt(1).getText().toString());
        // Day 0 is the page shown first, so it is checked without selecting a tab.
        assertRows(events(detail, 0), days.get(0).getAsJsonObject().getAsJsonArray("events"), fill(EVENT));
        tabs.getTabAt(1).select();
        assertRows(events(detail, 1), day.getAsJsonArray("events"), fill(EVENT));
        tabs.getTabAt(0).select(); // back again: the first day's events, once
        // A page that loaded its rows a second time would list each event twice and fail this
        // comparison.
        assertRows(events(detail, 0), days.get(0).getAsJsonObject().getAsJsonArray("events"), fill(EVENT));
    }

    @Test
    public void detailLeftBeforeItsAnswerOrRecreatedShowsItsEvents() throws Exception {
        Intent door = doorOfThreeDays();
        JsonArray days = answer("getDigitalPortDetailsData", "vehicleId", "1002", "portNo", "1");
        // This first detail is created and then destroyed before its answer can arrive. Its tabs
        // must stay empty while a second detail for the same intent fills in.
        ActivityController<DigitalPortDetailActivity> left = Robolectric.buildActivity(DigitalPortDetailActivity.class, door);
        left.create().destroy(); // the user went back before the answer came
        ActivityController<DigitalPortDetailActivity> detail = Robolectric.buildActivity(DigitalPortDetailActivity.class, door).setup();
        TabLayout tabs = detail.get().findViewById(R.id.tab_layout);
        idleUntil(() -> tabs.getTabCount() == days.size(), 5000);
        // Gives a late answer 300 ms to reach the destroyed detail before its tab count is read.
        settle(300);
        // Zero tabs means the answer was not applied to the destroyed activity.
        assertEquals(0, ((TabLayout) left.get().findViewById(R.id.tab_layout)).getTabCount());
        DigitalPortDetailActivity turned = detail.recreate().get(); // e.g. the phone turned
        // The recreated activity has new views, so its tabs are waited for again instead of
        // relying on the count from before.
        idleUntil(() -> ((TabLayout) turned.findViewById(R.id.tab_layout)).getTabCount() == days.size(), 5000);
        assertRows(events(turned, 0), days.get(0).getAsJsonObject().getAsJsonArray("events"), fill(EVENT));
    }

    @Test
    public void screenRecreatedOfflineIsNotLeftLoading() {
        // Today's loading dialog must be gone first, so that the dialog checked at the end belongs
        // to the recreated screen.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000); // today's summary came
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.recreate(); // e.g. the phone turned
        settle(500);
        // The latest dialog must still be a loading dialog, and it must not be showing, so the
        // offline screen is not left loading.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The detail that a tap on DL01CD5678's door starts, with the summary's range from two days ago. */
    private Intent doorOfThreeDays() throws Exception {
        Calendar from = Calendar.getInstance();
        // Two days back plus today gives the three days named in the method.
        from.add(Calendar.DAY_OF_MONTH, -2);
        pickDate(main, main.findViewById(R.id.btnFromDate), from);
        main.findViewById(R.id.btnApply).performClick();
        int vehicles = answer("getDigitalPortSummary").size();
        // Waits up to 10000 ms for the list to hold one item per vehicle of the server's answer.
        idleUntil(() -> list.getAdapter().getItemCount() == vehicles, 10_000);
        // A RecyclerView has no views for rows that are off screen, so all rows are laid out
        // before the vehicle is searched by its text.
        layOutAllRows(list);
        // The view holding the number sits in the row whose ll_ports container holds the port
        // views in order.
        View vehicle = withText(list, "DL01CD5678");
        ((ViewGroup) ((View) vehicle.getParent()).findViewById(R.id.ll_ports)).getChildAt(0).performClick(); // Door
        // Waits up to 10000 ms for main to start an activity, then checks that it is the port
        // detail.
        Intent intent = nextStarted(main, 10_000);
        assertEquals(DigitalPortDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The server's rows for the action (and fields: name, value, ...) over the screen's range. */
    private JsonArray answer(String action, String... fields) throws Exception {
        // The extra fields come first, then the action, user and range, giving one flat name,
        // value, name, value array for ask.
        List<String> form = new ArrayList<>(Arrays.asList(fields));
        form.addAll(Arrays.asList("action", action, "userId", "1", "fromDate", shownRange(main)[0],
                "toDate", shownRange(main)[1]));
        return ask(server, form.toArray(new String[0])).getAsJsonArray("data");
    }

    private static View events(DigitalPortDetailActivity detail, int day) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // The day's page is read through the pager adapter's getItem, and its fragment must
        // already have a view for findViewById to work.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(day).getView();
        return page.findViewById(R.id.rv_digital_port_detail);
    }
}
