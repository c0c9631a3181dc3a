/*
 * Tests the login screen against the test server. Each test reaches login through the harness,
 * either by activating with the key or through login, which types the credentials and presses
 * login; nextStarted then waits for the activity that opens. The session, remembered logins and
 * activation are read through the application's AppSettings, so clearing it acts like a logout.
 * The dialog helpers poll for a showing AlertDialog and compare its texts with the server's own
 * answer, fetched again with the fields the app sends. That way the expected titles and buttons
 * come from the server data, not from the test.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.activate;
import static com.taltator.flitrack.vts.AppHarness.ask;
import static com.taltator.flitrack.vts.AppHarness.idleUntil;
import static com.taltator.flitrack.vts.AppHarness.login;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static com.taltator.flitrack.vts.AppHarness.settle;
import static com.taltator.flitrack.vts.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vtsserver.VtsServer;

/** Login screen: manual login, remembered logins, auto-login at start, change server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHarness.ServerTest {
    /**
     * Read from the application context, so these are the same settings the activities write.
     */
    private static AppSettings prefs() {
        return AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String className(Intent next) {
        return next.getComponent().getClassName();
    }

    @Test
    public void rightPasswordOpensMainAndStoresTheSession() {
        LoginActivity login = login("admin", "admin123");
        // A correct password opens MainActivity within fifteen seconds and closes the login
        // screen.
        assertEquals(MainActivity.class.getName(), className(nextStarted(login, 15_000)));
        assertTrue(login.isFinishing());
        assertEquals("admin", prefs().getUserName());
        // The session holds the user name and the screen rights the server granted, here including
        // 1212.
        assertTrue(prefs().getScreenRights().contains("1212"));
    }

    @Test
    public void wrongPasswordShowsTheServersFailureAndStays() {
        LoginActivity login = login("admin", "wrong");
        // The toast carries the server's failure message, the card stays visible and no session is
        // stored.
        idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 15_000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.cardView).getVisibility());
        assertFalse(prefs().isLoggedIn());
    }

    @Test
    public void failedPushTokenFetchHidesTheProgressAndAsksToTryAgain() {
        // Deleting the default Firebase app makes the push token request fail. The screen must
        // then hide the progress dialog and ask to try again instead of moving on.
        FirebaseApp.getInstance().delete(); // the push service can't be reached
        LoginActivity login = login("admin", "admin123");
        idleUntil(() -> login.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()), 15_000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsAskedForWithoutARequest() {
        LoginActivity login = login("admin", "");
        // No request is sent for an empty password, so a short settle is enough before reading the
        // toast.
        settle(1000);
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedLoginIsSuggestedAndFillsBothFields() {
        // This login, built from activation's intent, is filled by hand because the remember box
        // must be ticked before pressing login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(activate(AppHarness.KEY), 10_000)).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText("admin");
        ((EditText) login.findViewById(R.id.edPassword)).setText("admin123");
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        // Granting the required permissions beforehand lets the login press go on to the request.
        shadowOf(login.getApplication()).grantPermissions(BaseActivity.REQUIRED_PERMISSIONS);
        login.findViewById(R.id.btnLogin).performClick();
        nextStarted(login, 15_000);
        prefs().clear(); // as a logout does; the remembered logins stay

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView user = again.findViewById(R.id.edUsername);
        user.setText("ad");
        // Typing "ad" narrows the remembered logins to the single admin entry. "x" matches none,
        // and "a" brings the entry back.
        idleUntil(() -> user.getAdapter().getCount() == 1, 5_000);
        assertEquals("admin", ((AutoCorrectItem) user.getAdapter().getItem(0)).getUserName());
        user.setText("x");
        idleUntil(() -> user.getAdapter().getCount() == 0, 5_000);
        user.setText("a");
        idleUntil(() -> user.getAdapter().getCount() == 1, 5_000);
        // Position 0 selects the only suggestion, which must fill both the user name and its saved
        // password.
        again.onItemClick(null, null, 0, 0); // what a tap on the suggestion row calls (no popup window here)
        assertEquals("admin", user.getText().toString());
        assertEquals("admin123", ((EditText) again.findViewById(R.id.edPassword)).getText().toString());
    }

    @Test
    public void savedLoginLogsInAtStart() {
        nextStarted(login("viewer", "viewer123"), 15_000);
        // the next start: the launcher's Activation forwards to Login, which logs in by itself
        Intent toLogin = shadowOf(Robolectric.buildActivity(Activation.class).setup().get()).getNextStartedActivity();
        // The intent that Activation starts is replayed, so login begins as it would from the
        // launcher.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // With a saved session the login card stays hidden, the user name is filled and
        // MainActivity opens without any input.
        assertEquals(View.GONE, login.findViewById(R.id.cardView).getVisibility());
        assertEquals("viewer", ((EditText) login.findViewById(R.id.edUsername)).getText().toString());
        assertEquals(MainActivity.class.getName(), className(nextStarted(login, 15_000)));
    }

    @Test
    public void savedLoginOfflineShowsTheLoginCard() {
        nextStarted(login("viewer", "viewer123"), 15_000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before login is built means the saved login finds no
        // connection. The card is then shown with a warning, and nothing starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle(1000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.cardView).getVisibility());
        assertEquals(login.getString(R.string.internet_connection_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void changeServerGoesBackToActivation() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(activate(AppHarness.KEY), 10_000)).setup().get();
        // The change-server link clears activation and returns to Activation, which then waits for
        // a key.
        login.findViewById(R.id.ll_change_server).performClick();
        assertEquals(Activation.class.getName(), className(shadowOf(login).getNextStartedActivity()));
        assertTrue(login.isFinishing());
        assertFalse(prefs().isActivated());
        // Activation now asks for a key instead of forwarding to Login
        assertNull(shadowOf(Robolectric.buildActivity(Activation.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void blockUpdateAndLicenceAnswersShowTheServersDialogs() throws IOException {
        // The blocked user's dialog shows the server's title, message and button, and its button
        // closes login without starting anything.
        LoginActivity blocked = login("blocked", "blocked123");
        JsonObject block = serversAnswer("blocked", "blocked123");
        assertEquals("BLOCK", block.get("status").getAsString());
        pressShownDialog(block, "blockButtonText");
        assertTrue(blocked.isFinishing());
        assertNull(shadowOf(blocked).getNextStartedActivity());

        LoginActivity expiring = login("expiring", "expiring123");
        // This answer is a success carrying a licence notice. The dialog shows the app's warning
        // text with the server's message, and its button continues to MainActivity.
        JsonObject licence = serversAnswer("expiring", "expiring123");
        assertEquals("SUCCESS", licence.get("status").getAsString());
        AlertDialog notice = shownDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).containsAll(List.of(
                expiring.getString(R.string.licence_warning), licence.get("message").getAsString())));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted(expiring, 5_000)));

        prefs().clear(); // as a logout does
        Path raised = Files.createTempFile("data", ".json");
        // Raising the minimum app version to 3.0, above the 2.6.19 the login sends, makes the
        // restarted server answer UPDATE.
        Files.writeString(raised, Files.readString(VtsServer.DEFAULT_DATA).replace("\"minAppVersion\": \"2.5.0\"", "\"minAppVersion\": \"3.0\""));
        server.stop();
        server = AppHarness.startServer(raised);
        LoginActivity old = login("admin", "admin123");
        JsonObject update = serversAnswer("admin", "admin123");
        assertEquals("UPDATE", update.get("status").getAsString());
        pressShownDialog(update, "updateButtonText");
        // The update button opens the app's store page and closes login.
        Intent store = shadowOf(old).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.taltator.matrix.vts", store.getDataString());
        assertTrue(old.isFinishing());
    }

    /** The server's own answer to the login the app sends. */
    private JsonObject serversAnswer(String user, String password) throws IOException {
        // Asks the server directly with the same fields and app version the login sends, so the
        // reply supplies the expected status and dialog texts.
        return ask(server, "action", "doLogin", "userName", user, "password", password, "appVersion", "2.6.19");
    }

    private static AlertDialog shownDialog() {
        // Polls for up to fifteen seconds until the newest dialog is a showing AlertDialog,
        // returning null in the meantime.
        return AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null, 15_000);
    }

    /** Checks the shown dialog holds the answer's title, message and button, and taps the button. */
    private static void pressShownDialog(JsonObject answer, String buttonText) {
        AlertDialog dialog = shownDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of(answer.get("title").getAsString(),
                answer.get("message").getAsString(), answer.get(buttonText).getAsString())));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the tap to close the dialog before the caller checks what followed.
        idleUntil(() -> !dialog.isShowing(), 5_000);
    }

    @Test
    public void linkButtonsOpenTheirPagesInTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(activate(AppHarness.KEY), 10_000)).setup().get();
        String[][] links = {{"Facebook", "https://www.facebook.com/sampletrack"}, {"Twitter", "https://twitter.com/sampletrack"},
                {"YouTube", "https://www.youtube.com/channel/UCsampletrack000000000000"}, {"WhatsApp", "https://wa.me/15550100000"},
                {"Payment", "https://pages.razorpay.com/sampletrackpayment"}};
        // Each labelled button must start a view intent carrying exactly its page's address.
        for (String[] link : links) {
            AppHarness.withText(login.getWindow().getDecorView(), link[0]).performClick();
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link[1], browser.getDataString());
        }
    }
}
