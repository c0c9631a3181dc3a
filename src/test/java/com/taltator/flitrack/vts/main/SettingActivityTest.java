/*
 * Exercises the Settings screen through its rows, each of which shows an AlertDialog that the
 * helpers open, fill in and confirm with the positive button. Results are checked where they
 * surface: toasts, dialogs that stay open on refusal, activities started next, and a fresh login
 * as the same user, which shows that a choice outlives the Settings screen. Rights decide what the
 * viewer sees, so the admin runs most of the tests.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.adapters.PortSettingAdapter;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.fragments.LiveTrackingFragment;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The Settings screen opened from the drawer after login: password, start-up screen, ports, maps, alerts, deactivate. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppHarness.ServerTest {
    /** Taps a row and returns the dialog it shows. */
    private static AlertDialog tap(Activity activity, int row) {
        // settle(200) lets the click's work run. getLatestDialog returns the most recent dialog of
        // the whole test, so a row that shows no dialog yields an earlier one or null.
        activity.findViewById(row).performClick();
        settle(200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void apply(AlertDialog dialog) {
        // No settle here: each caller waits in its own way afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text has no effect
        // once a later one differs.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    /** Fills in the change-password dialog and applies it. */
    private static AlertDialog changePassword(SettingActivity settings, String old, String fresh, String retyped) {
        // The three fields are filled in the order old, new, retyped, and then the dialog is
        // applied.
        AlertDialog dialog = tap(settings, R.id.tvChangePass);
        ((EditText) dialog.findViewById(R.id.txtOldPass)).setText(old);
        ((EditText) dialog.findViewById(R.id.txtNewPass)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.reyTypeNewPass)).setText(retyped);
        apply(dialog);
        // Returned so that callers can check whether the dialog stayed open.
        return dialog;
    }

    @Test
    public void rightOldPasswordChangesItAndTheNewOneLogsIn() {
        SettingActivity settings = settings("admin", "admin123");
        changePassword(settings, "admin123", "fresh456", "fresh456");
        // Success sends the user back to login. The next check reads the success toast, and the
        // new password must then log in.
        opened(settings, LoginActivity.class);
        assertEquals(settings.getString(R.string.password_change_successfully), ShadowToast.getTextOfLatestToast());
        assertNotNull(main("admin", "fresh456"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        SettingActivity settings = settings("admin", "admin123");
        AlertDialog dialog = changePassword(settings, "guess", "fresh456", "fresh456");
        // The expected toast is whatever the server answers for the same wrong old password, so no
        // fixed message is written in the test.
        awaitToast(ask(server, "action", "changePassword", "userId", "1", "oldPassword", "guess").get("message").getAsString());
        assertTrue(dialog.isShowing());
        // On refusal nothing is started and the dialog stays open for another try.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void retypedPasswordThatDiffersIsRefusedWithoutAsking() {
        SettingActivity settings = settings("admin", "admin123");
        // fresh456 and fresh457 differ, so the mismatch is caught locally. settle(1_000) gives any
        // request time to show, and none is expected.
        AlertDialog dialog = changePassword(settings, "admin123", "fresh456", "fresh457");
        settle(1_000);
        assertEquals(settings.getString(R.string.retype_password_doesn_match), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void rightsTheUserLacksHideTheirSettings() {
        // viewer holds neither the change-password right (1824) nor live tracking (1475)
        SettingActivity settings = settings("viewer", "viewer123");
        // Both rows are hidden for the viewer, and so is the Live Tracking choice in the start-up
        // dialog.
        assertEquals(View.GONE, settings.findViewById(R.id.tvChangePass).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.vg_map_Setting).getVisibility());
        AlertDialog startUp = tap(settings, R.id.tvStartUp);
        assertEquals(View.GONE, startUp.findViewById(R.id.rbLiveTracking).getVisibility());
        assertEquals(View.VISIBLE, startUp.findViewById(R.id.rbDashboard).getVisibility());
        assertEquals(View.VISIBLE, startUp.findViewById(R.id.rbStatus).getVisibility());
    }

    @Test
    public void startUpScreenSavedOpensThatScreenAtTheNextLogin() {
        SettingActivity settings = settings("admin", "admin123");
        AlertDialog dialog = tap(settings, R.id.tvStartUp);
        // Picking Live Tracking and applying makes it the home screen, which the next login as
        // admin must show within 5_000.
        dialog.findViewById(R.id.rbLiveTracking).performClick();
        apply(dialog);
        awaitToast(settings.getString(R.string.startup_screen_changed_successfully));
        assertFalse(dialog.isShowing());
        MainActivity next = main("admin", "admin123");
        idleUntil(() -> next.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveTrackingFragment, 5_000);
    }

    /**
     * Reads the name of each attached row, in order. Only rows currently laid out count, hence the
     * settle first.
     */
    private static List<String> ports(RecyclerView list) {
        settle(200);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_port_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void portOrderSavedComesBackAtTheNextLoginAndOrdersTheVehicleStatusRows() {
        SettingActivity settings = settings("admin", "admin123");
        AlertDialog dialog = tap(settings, R.id.tvPort);
        RecyclerView list = dialog.findViewById(R.id.rv_ports);
        // The default order before any move.
        assertEquals(List.of("Ignition", "AC", "Door", "GPS"), ports(list));
        // the first row dragged below the third, as ItemTouchHelper reports it
        ((PortSettingAdapter) list.getAdapter()).onRowMoved(0, 2);
        apply(dialog);
        awaitToast(settings.getString(R.string.port_save_successfully));
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, "Vehicle Status");
        // Polls until the list is shown and its adapter has at least one row, then returns the
        // list.
        ListView rows = await(() -> {
            ListView shown = main.findViewById(R.id.lvDashboardDetail);
            return shown != null && shown.getAdapter().getCount() > 0 ? shown : null;
        }, 10_000);
        // Builds the first row straight from the adapter with no recycled view, so it does not
        // depend on layout.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("DL01AB1234", ((TextView) row.findViewById(R.id.tv_vehicle_number)).getText().toString());
        String sensors = ((TextView) row.findViewById(R.id.tv_sensors)).getText().toString();
        // The text must list the ports in the saved order, two spaces apart, each value a single
        // word, followed by Immobilize and anything after it. The text itself is the failure
        // message.
        assertTrue(sensors, sensors.matches("AC: \\w+  Door: \\w+  Ignition: \\w+  GPS: \\w+  Immobilize.*"));
        openDrawerItem(main, main.getString(R.string.SETTINGS));
        SettingActivity again = opened(main, SettingActivity.class);
        // Reopening Settings from the new session shows the saved order again.
        assertEquals(List.of("AC", "Door", "Ignition", "GPS"), ports(tap(again, R.id.tvPort).findViewById(R.id.rv_ports)));
    }

    @Test
    public void mapTypeChosenIsKeptAndReportedToMain() {
        SettingActivity settings = settings("admin", "admin123");
        RecyclerView types = tap(settings, R.id.vg_map_Setting).findViewById(R.id.rvMapType);
        settle(200);
        // Row 1 is OpenStreetMap, and row 0 is the current default.
        assertEquals("OpenStreetMap", ((TextView) types.getChildAt(1).findViewById(R.id.tv_map_name)).getText().toString());
        types.getChildAt(1).performClick();
        settle(200);
        // The choice is single: checking row 1 unchecks row 0.
        assertFalse(((CompoundButton) types.getChildAt(0).findViewById(R.id.rb_map_default)).isChecked());
        assertTrue(((CompoundButton) types.getChildAt(1).findViewById(R.id.rb_map_default)).isChecked());
        // MainActivity is told the map changed
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void notificationsOffSilencesSoundAndVibrationAndStays() {
        SettingActivity settings = settings("admin", "admin123");
        // a device has a default notification sound; Robolectric's media player knows none until told
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Reopening the dialog below shows that the switch state was kept after apply.
        AlertDialog dialog = tap(settings, R.id.tvAlert);
        CompoundButton notification = dialog.findViewById(R.id.swNotification);
        assertTrue(notification.isChecked());
        // Turns notifications off; the switch starts on.
        notification.performClick();
        apply(dialog);
        AlertDialog again = tap(settings, R.id.tvAlert);
        assertFalse(((CompoundButton) again.findViewById(R.id.swNotification)).isChecked());
        // With notifications off, sound and vibration are both unchecked and disabled.
        for (int id : new int[]{R.id.swSound, R.id.swVibrate}) {
            assertFalse(((CompoundButton) again.findViewById(id)).isChecked());
            assertFalse(again.findViewById(id).isEnabled());
        }
    }

    @Test
    public void deactivateLogsOutToTheActivationScreen() {
        MainActivity main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.SETTINGS));
        SettingActivity settings = opened(main, SettingActivity.class);
        ((CompoundButton) settings.findViewById(R.id.swDeactivate)).setChecked(true);
        // Checking the switch shows a confirmation dialog, which is accepted here.
        apply((AlertDialog) ShadowDialog.getLatestDialog());
        Activation activation = opened(settings, Activation.class);
        // The main screen behind Settings finishes as well, and the activation flag is cleared.
        assertTrue(main.isFinishing());
        assertFalse(AppSettings.getInstance(settings).isActivated());
        // it asks for a key again instead of going on to login
        assertNull(shadowOf(activation).getNextStartedActivity());
    }
}
