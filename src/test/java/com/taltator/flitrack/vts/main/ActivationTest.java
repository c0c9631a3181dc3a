/*
 * Tests activation against the test server: a valid key stores the server and moves on to login, a
 * wrong key is refused, and an unreachable server in the list is skipped. The harness's activate
 * enters a key, and nextStarted waits for the activity that follows. Settings are read through
 * AppSettings on the application context, the same store the activity writes.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.activate;
import static com.taltator.flitrack.vts.AppHarness.nextStarted;
import static com.taltator.flitrack.vts.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.matrix.vts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network.api.server.ServerConfig;
import app.network.api.server.model.ApiClient;
import vtsserver.VtsServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends AppHarness.ServerTest {
    @Test
    public void keyActivatesTheServerAndOpensLogin() {
        // The harness key leads to the login screen within ten seconds.
        Intent next = nextStarted(activate(AppHarness.KEY), 10_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AppSettings prefs = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isActivated());
        // Activation stores the server's base URL and name in the settings that later screens
        // read.
        assertEquals(server.baseUrl(), prefs.getServerUrl());
        assertEquals("Matrix VTS Demo Server", prefs.getServerName());
        // a second start goes straight on to login
        Activation again = Robolectric.buildActivity(Activation.class).setup().get();
        // Once activated, setting up Activation again starts login at once, without waiting for a
        // key.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongKeyIsRefused() {
        Activation activation = activate("NOPE");
        // Settling lets the refused request finish before the checks that nothing started and that
        // activation stays off.
        settle(1500);
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertEquals(activation.getString(R.string.invalid_server_name), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance(activation).isActivated());
    }

    @Test
    public void unreachableServerFallsBackToTheNextActivationServer() throws Exception {
        // Starting on port 0 takes a free port, and stopping the server at once leaves a URL that
        // nothing listens on.
        VtsServer dead = VtsServer.start(0, VtsServer.DEFAULT_DATA);
        String deadUrl = dead.baseUrl();
        dead.stop();
        // The dead URL is listed first, so activation must fail on it before it tries the live
        // server.
        ServerConfig.urls = new String[]{deadUrl, server.baseUrl()};
        // Clearing the chosen base URL makes the final check depend only on what activation picks.
        ApiClient.baseUrl = null;
        Intent next = nextStarted(activate(AppHarness.KEY), 15_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The client ends up on the live server's URL.
        assertEquals(server.baseUrl(), ApiClient.baseUrl);
    }
}
