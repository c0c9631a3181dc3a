package com.taltator.flitrack.vts.fragments;

import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.main;
import static com.taltator.flitrack.vts.AppHarness.texts;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        if (dashboard.getView() == null) return false;
        List<String> shown = new ArrayList<>();
        for (String text : texts(dashboard.getView())) {
            for (Matcher m = NUMBER.matcher(text); m.find(); ) shown.add(m.group());
        }
        for (String key : keys.split(" ")) {
            int count = 0;
            for (String part : key.split("\\+")) count += counts.get(part).getAsInt();
            if (!shown.remove(String.valueOf(count))) return false;
        }
        return true;
    }

    @Test
    public void eachDashboardShowsTheServersCounts() throws Exception {
        MainActivity main = main("admin", "admin123");
        JsonObject counts = ask(server, "action", "getDashboardData", "userId", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        String all = "TOTAL RUNNING STOP IDLE INACTIVE NODATA ALERTS";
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
            main.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment, AppConstants.TAG_DASHBOARD).commitAllowingStateLoss();
            try {
                idleUntil(() -> shows(fragment, counts, (String) dashboard[1]), 10_000);
            } catch (AssertionError e) {
                throw new AssertionError(fragment.getClass().getSimpleName() + " does not show " + dashboard[1] + " of " + counts);
            }
        }
    }
}
