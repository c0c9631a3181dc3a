/*
 * Runs the dashboard fragments that MainActivity does not pick by itself against the test server
 * and checks that each shows the server's vehicle counts. Every test logs in as admin through the
 * harness and swaps a dashboard into MainActivity's frame_container under the dashboard tag,
 * either queued or with put, which commits at once. The helper shows reads every number drawn in
 * the fragment's view and matches the server's counts against them, while idleUntil polls it until
 * it holds or time runs out. Further tests cover creation while offline, a stopped server, leaving
 * before a reply and the list right behind dashboard 3's tiles.
 */
package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.screen;
import static com.taltator.flitrack.vts.AppHarness.settle;
import static com.taltator.flitrack.vts.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vtsserver.VtsServer;

/**
 * The dashboards this build never picks (MainActivity's dashboardIndex is -1) still work when created:
 * each, put in MainActivity's frame as navigateTo puts a dashboard, shows the server's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherDashboardsTest extends AppHarness.ServerTest {
    /** Whole numbers shown on their own (not parts of "20.0%" or "100%"). */
    private static final Pattern NUMBER = Pattern.compile("(?<![\\d.])\\d+(?![\\d.%])");

    /** True when each count of the keys ("A+B" = their sum) is among the numbers shown, each number used once. */
    private static boolean shows(Fragment dashboard, JsonObject counts, String keys) {
        // A fragment whose view is not yet created shows nothing, so this returns false and the
        // polling caller tries again.
        if (dashboard.getView() == null) return false;
        List<String> shown = new ArrayList<>();
        for (String text : texts(dashboard.getView())) {
            // Each match is kept as text. From "Running 12" and "20.0%" only "12" is collected,
            // since the lookarounds reject digits next to a dot, another digit or a percent sign.
            for (Matcher m = NUMBER.matcher(text); m.find(); ) shown.add(m.group());
        }
        for (String key : keys.split(" ")) {
            int count = 0;
            // A key such as "NODATA+INACTIVE" is summed over its parts, so with NODATA 2 and
            // INACTIVE 1 the number looked for is "3".
            for (String part : key.split("\\+")) count += counts.get(part).getAsInt();
            // Removing the match means equal counts need that many equal numbers on screen: if
            // RUNNING and STOP are both 4, "4" must appear twice.
            if (!shown.remove(String.valueOf(count))) return false;
        }
        return true;
    }

    @Test
    public void eachDashboardShowsTheServersCounts() throws Exception {
        MainActivity main = main("admin", "admin123");
        // The counts every dashboard is checked against come from the first element of the data
        // array in the server's getDashboardData reply for user 1.
        JsonObject counts = ask(server, "action", "getDashboardData", "userId", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        String all = "TOTAL RUNNING STOP IDLE INACTIVE NODATA ALERTS";
        // Each row pairs a fresh dashboard with the space-separated keys it is expected to show. A
        // dashboard that leaves out a count or merges two gets only those keys.
        Object[][] dashboards = {
                {new DashboardFragment2(), "TOTAL RUNNING STOP IDLE INACTIVE NODATA"},
                {new DashboardFragment3(), "TOTAL RUNNING STOP IDLE INACTIVE ALERTS"},
                {new DashboardFragment4(), "RUNNING STOP IDLE INACTIVE NODATA ALERTS"},
                {new DashboardCardsFragment(), all}, {new AditiDashboard(), all}, {new AmbicaDashboard(), all},
                {new AnsDashboard(), "RUNNING STOP IDLE INACTIVE NODATA ALERTS"}, {new EasySecureDashboard(), all},
                {new EyeslineDashboard(), "RUNNING STOP IDLE INACTIVE NODATA ALERTS"},
                {new IndianDashboard(), "TOTAL RUNNING STOP IDLE INACTIVE NODATA"}, {new MarutiDashboard(), all},
                {new RoutInfoDashboard(), "TOTAL RUNNING STOP IDLE NODATA+INACTIVE ALERTS"}};
        for (Object[] dashboard : dashboards) {
            Fragment fragment = (Fragment) dashboard[0];
            // commitAllowingStateLoss only queues the swap, so the fragment's view appears later,
            // while idleUntil runs the looper.
            main.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment, AppConstants.TAG_DASHBOARD).commitAllowingStateLoss();
            try {
                idleUntil(() -> shows(fragment, counts, (String) dashboard[1]), 10_000);
            } catch (AssertionError e) {
                // The timeout error is replaced by one that names the dashboard class, its keys
                // and the counts, so a failure says which dashboard fell short.
                throw new AssertionError(fragment.getClass().getSimpleName() + " does not show " + dashboard[1] + " of " + counts);
            }
        }
    }

    /** Puts the dashboard in MainActivity's frame at once (view made and resumed before the call returns). */
    private static <T extends Fragment> T put(MainActivity main, T fragment) {
        // commitNow runs the transaction before returning, so callers can read getView and its
        // children straight away.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, AppConstants.TAG_DASHBOARD).commitNow();
        return fragment;
    }

    private JsonObject counts() throws Exception {
        return ask(server, "action", "getDashboardData", "userId", "1").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void dashboardMadeOfflineLoadsWhenItResumesOnline() throws Exception {
        MainActivity main = main("admin", "admin123");
        JsonObject counts = counts();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        FragmentManager fm = main.getSupportFragmentManager();
        Object[][] dashboards = {{new DashboardCardsFragment(), "TOTAL RUNNING STOP IDLE INACTIVE NODATA ALERTS"},
                {new AmbicaDashboard(), "TOTAL RUNNING STOP IDLE INACTIVE NODATA ALERTS"},
                {new IndianDashboard(), "TOTAL RUNNING STOP IDLE INACTIVE NODATA"}};
        for (Object[] dashboard : dashboards) {
            // With no active network, the dashboard is created and resumed while offline, so its
            // first load finds no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
            Fragment fragment = put(main, (Fragment) dashboard[0]);
            shadowOf(cm).setActiveNetworkInfo(online);
            // Capping the lifecycle at STARTED pauses the resumed fragment. Raising it to RESUMED
            // then runs its resume step now that the network is back, and the counts must appear
            // after that.
            fm.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
            fm.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
            idleUntil(() -> shows(fragment, counts, (String) dashboard[1]), 10_000);
        }
    }

    @Test
    public void failedRequestStopsTheLoadingSign() {
        MainActivity main = main("admin", "admin123");
        // With the server stopped, every dashboard request fails, so only the failure path can
        // hide the loading sign.
        server.stop();
        Object[][] spinners = {{new AditiDashboard(), R.id.pbDashboard}, {new AmbicaDashboard(), R.id.progress_bar},
                {new DashboardFragment2(), R.id.pbDashboard}, {new IndianDashboard(), R.id.progress_bar}};
        for (Object[] spinner : spinners) {
            View shown = put(main, (Fragment) spinner[0]).getView().findViewById((int) spinner[1]);
            // The loading sign is checked as visible right after the synchronous put, before the
            // failed reply can hide it.
            assertEquals(View.VISIBLE, shown.getVisibility());
            idleUntil(() -> shown.getVisibility() != View.VISIBLE, 10_000);
        }
        View panel = put(main, new EasySecureDashboard()).getView().findViewById(R.id.panel_main);
        // This dashboard marks loading with an animation on its main panel instead of a spinner,
        // so it passes once that animation is cleared.
        idleUntil(() -> panel.getAnimation() == null, 10_000);
    }

    @Test
    public void leavingBeforeTheReplyShowsNoError() {
        MainActivity main = main("admin", "admin123");
        // a pull to refresh while the first load is pending, then away before either reply
        put(main, new AnsDashboard()).onRefresh();
        // Swapping in a bare Fragment detaches the dashboard before either reply arrives, and the
        // same is then done to a second dashboard.
        put(main, new Fragment());
        put(main, new EasySecureDashboard());
        put(main, new Fragment());
        // Settling gives the pending replies time to reach the detached fragments, and handling
        // them must not raise the error toast.
        settle(1500);
        assertNotEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboard3TileOpensTheListFromItsCountToo() {
        MainActivity main = main("admin", "admin123");
        put(main, new DashboardFragment3());
        // The total count becomes visible only once the dashboard's data has loaded, so the click
        // that follows lands on a filled tile.
        idleUntil(() -> main.findViewById(R.id.txtTotal).getVisibility() == View.VISIBLE, 10_000);
        main.findViewById(R.id.txtTotal).performClick();
        // The count view itself, and not only its tile, must lead to the detail list.
        screen(main, DashboardDetailFragment.class);
    }

    @Test
    public void dashboard3TilesNeedTheListRight() throws Exception {
        // the server's data with the viewer lacking the list right 1243
        Path file = Files.createTempFile("data", ".json");
        // Dropping 1243 from that rights list in a copy of the server's data leaves the viewer
        // without the list right.
        Files.writeString(file, Files.readString(VtsServer.DEFAULT_DATA).replace("[\"1258\", \"1243\", \"1228\"]", "[\"1258\", \"1228\"]"));
        server.stop();
        // The server field is pointed at the restarted server, so the rest of the test talks to
        // it.
        server = AppHarness.startServer(file);
        MainActivity main = main("viewer", "viewer123");
        DashboardFragment3 dashboard = put(main, new DashboardFragment3());
        idleUntil(() -> main.findViewById(R.id.txtTotal).getVisibility() == View.VISIBLE, 10_000);
        main.findViewById(R.id.txtTotal).performClick();
        main.findViewById(R.id.view_total).performClick();
        settle(500);
        // Neither the count nor its tile may navigate without the right, so after settling the
        // frame still holds the same dashboard.
        assertEquals(dashboard, main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        Files.delete(file);
    }
}
