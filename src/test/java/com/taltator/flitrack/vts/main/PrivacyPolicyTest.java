/*
 * Logs in as the viewer, opens the Privacy Policy drawer entry and checks that the web view loaded
 * exactly the privacyPolicyUrl from the server's login answer, with the no-data text hidden.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.matrix.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy policy opened from the drawer: the page whose address the login answer gave. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest extends AppHarness.ServerTest {
    @Test
    public void showsThePageTheLoginNamed() throws Exception {
        MainActivity main = main("viewer", "viewer123");
        openDrawerItem(main, main.getString(R.string.PRIVACY_POLICY));
        PrivacyPolicy screen = opened(main, PrivacyPolicy.class);
        // The expected address is fetched from the server with the same credentials, taking the
        // first element of the data array, instead of being written into the test.
        String url = ask(server, "action", "doLogin", "userName", "viewer", "password", "viewer123")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("privacyPolicyUrl").getAsString();
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_data).getVisibility());
    }
}
