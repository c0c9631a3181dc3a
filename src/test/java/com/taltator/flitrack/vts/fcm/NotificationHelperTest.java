package com.taltator.flitrack.vts.fcm;

import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.login;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.matrix.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alert notification: what a tap on it opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest extends AppHarness.ServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Notification build() {
        return new NotificationHelper(app).buildNotification(AppSettings.getInstance(app), "Overspeed", "DL01AB1234 at 80 km/h").build();
    }

    @Test
    public void tapOpensMainWhichLogsInAgainAndShowsTheAlerts() {
        nextStarted(login("admin", "admin123"), 15_000);
        Intent tap = shadowOf(build().contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(AlertReport.class.getName(), nextStarted(main, 5_000).getComponent().getClassName());
        // drawer and home are built once the notification's login has answered
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardFragment, 15_000);
        assertEquals(22, ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter().getItemCount());
    }
}
