/*
 * Logs in as the admin or the viewer, opens the support row from Settings and checks the screen
 * each user gets. The admin gets a SupportContactActivity that also states whether users see the
 * contact; the viewer gets a SupportNormalUserActivity with that line hidden. Expected values come
 * from the server's own login answer for the same user, so the tests hold for whatever contact the
 * server returns.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.AppHarness;
import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The support contact screens of the Settings row: the admin's and the normal user's. */
@RunWith(RobolectricTestRunner.class)
public class SupportContactActivityTest extends AppHarness.ServerTest {
    /** Logs in, opens Settings and taps the support row: the screen it opens, which must be of the given class. */
    private static <T extends Activity> T openSupport(String user, String password, Class<T> screen) {
        SettingActivity settings = settings(user, password);
        settings.findViewById(R.id.panelSupportContact).performClick();
        // The support row opens a different screen per user, and opened() is asked for the given
        // class.
        return opened(settings, screen);
    }

    /** The login answer's support contact, checked against the screen; returns the answer. */
    private JsonObject assertContact(Activity screen, String user, String password) throws Exception {
        // The same login is asked of the server again, and the contact fields are read from the
        // first element of data.
        JsonObject login = ask(server, "action", "doLogin", "userName", user, "password", password)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // Each line is a fixed label followed by the server's value.
        assertEquals("Name: " + login.get("supportName").getAsString(), text(screen, R.id.tv_support_name));
        assertEquals("E-mail: " + login.get("supportEmail").getAsString(), text(screen, R.id.tv_support_email));
        assertEquals("Mobile: " + login.get("supportMobile").getAsString(), text(screen, R.id.tv_support_mobile));
        return login;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void adminSeesTheSupportContactAndWhetherUsersSeeIt() throws Exception {
        SupportContactActivity screen = openSupport("admin", "admin123", SupportContactActivity.class);
        JsonObject login = assertContact(screen, "admin", "admin123");
        // The yes or no string is chosen from the answer's showSupportDetail flag, so either value
        // passes as long as the screen agrees with it.
        assertEquals("Shown to your users: " + screen.getString(login.get("showSupportDetail").getAsBoolean() ? R.string.yes : R.string.no),
                text(screen, R.id.tv_support_shown));
    }

    @Test
    public void normalUserSeesTheContactOnly() throws Exception {
        SupportNormalUserActivity screen = openSupport("viewer", "viewer123", SupportNormalUserActivity.class);
        assertContact(screen, "viewer", "viewer123");
        // The normal user's screen hides the shown-to-users line.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_support_shown).getVisibility());
    }
}
