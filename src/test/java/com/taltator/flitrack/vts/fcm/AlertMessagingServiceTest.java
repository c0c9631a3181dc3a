/*
 * Feeds AlertMessagingService a RemoteMessage built from the bundle keys a push delivers and reads
 * what the NotificationManager shadow recorded. The first test then replays the posted
 * notification's tap intent into MainActivity and checks that it forwards to AlertReport and
 * builds the drawer. The second test posts twice under different AppSettings and compares the
 * notification channels the two posts land on. The server comes from the ServerTest base class.
 */
package com.taltator.flitrack.vts.fcm;

import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.login;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.matrix.vts.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push alert: the service posts it, and a tap on it opens the alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertMessagingServiceTest extends AppHarness.ServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushedAlertIsPostedAndItsTapOpensTheAlerts() {
        // Logging in first and waiting up to 15 s for the next activity gives the app a session
        // before the push arrives.
        nextStarted(login("admin", "admin123"), 15_000);
        // what Google's service hands the app: a message with a notification payload
        Bundle push = new Bundle();
        // Setting "gcm.n.e" to "1" makes RemoteMessage treat the bundle as a notification message,
        // so the title and body keys below are read as its notification.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Overspeed");
        push.putString("gcm.n.body", "DL01AB1234 at 80 km/h");
        Robolectric.setupService(AlertMessagingService.class).onMessageReceived(new RemoteMessage(push));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // bigContentView is a RemoteViews; applying it against the app context inflates the custom
        // layout, so tv_title and tv_msg can be read as real TextViews.
        View big = posted.get(0).bigContentView.apply(app, null);
        assertEquals("Overspeed", ((TextView) big.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("DL01AB1234 at 80 km/h", ((TextView) big.findViewById(R.id.tv_msg)).getText().toString());

        // getSavedIntent returns the intent inside the PendingIntent, so building MainActivity
        // with it replays the tap.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(AlertReport.class.getName(), nextStarted(main, 5_000).getComponent().getClassName());
        // drawer and home are built once the notification's login has answered
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardFragment, 15_000);
        // For the admin the drawer adapter holds 22 entries once the login started by the
        // notification has answered.
        assertEquals(22, ((RecyclerView) main.findViewById(R.id.rv_drawer)).getAdapter().getItemCount());
    }

    @Test
    public void alertPlaysTheChosenToneOrNoSoundAndVibratesOnlyWhenChosen() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppSettings settings = AppSettings.getInstance(app);
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Ignition on");
        settings.setCustomNotificationEnabled(true);
        settings.setRingtoneUri("content://media/internal/audio/media/7");
        Robolectric.setupService(AlertMessagingService.class).onMessageReceived(new RemoteMessage(push));
        // Each channel is looked up by the id its own notification names, so two posts that shared
        // one channel would make silent report the same tone and vibration as tone.
        NotificationChannel tone = manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId());
        // Clearing all notifications here makes the second post the only one, so get(0) below
        // returns it.
        manager.cancelAll();
        settings.setSoundEnabled(false);
        settings.setVibrateEnabled(false);
        Robolectric.setupService(AlertMessagingService.class).onMessageReceived(new RemoteMessage(push));
        NotificationChannel silent = manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId());
        assertEquals("content://media/internal/audio/media/7", String.valueOf(tone.getSound()));
        assertTrue(tone.shouldVibrate());
        assertNull(silent.getSound());
        assertFalse(silent.shouldVibrate());
    }
}
