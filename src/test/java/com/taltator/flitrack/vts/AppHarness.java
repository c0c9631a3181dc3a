package com.taltator.flitrack.vts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.network.api.server.ServerConfig;
import app.network.api.server.model.ApiClient;
import vtsserver.VtsServer;

/**
 * Test helper: the server replacement on 127.0.0.1 (port 0) as the only activation server, and the app
 * driven as a user drives it (activation key, login, drawer). Rx and Retrofit work runs on real threads
 * and posts back to the paused main looper, so waits idle the looper until a condition holds.
 */
public final class AppHarness {

    public static final String KEY = "MATRIX123";

    private AppHarness() {
    }

    /** Starts the server replacement and points the app's activation servers at it. */
    public static VtsServer startServer() throws IOException {
        return startServer(VtsServer.DEFAULT_DATA);
    }

    /** The same with another data file (a test's changed copy of the server's data). */
    public static VtsServer startServer(Path dataFile) throws IOException {
        VtsServer server = VtsServer.start(0, dataFile);
        ServerConfig.urls = new String[]{server.baseUrl()};
        ApiClient.baseUrl = server.baseUrl();
        ApiClient.instance = null;
        return server;
    }

    /** The server's own answer to an action, posted as the app posts it (form fields: name, value, ...). */
    public static JsonObject ask(VtsServer server, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (i > 0) form.append('&');
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Idles the main looper until cond holds, or fails after ms. */
    public static void idleUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + ms + " ms");
            sleep(10);
        }
    }

    /** Idles the main looper until value gives non-null, and returns it. */
    public static <T> T await(Supplier<T> value, long ms) {
        List<T> box = new ArrayList<>();
        idleUntil(() -> {
            T v = value.get();
            if (v != null) box.add(v);
            return v != null;
        }, ms);
        return box.get(0);
    }

    /** Idles the main looper for ms (lets answers that should not come, or animations, settle). */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity, long ms) {
        return await(() -> shadowOf(activity).getNextStartedActivity(), ms);
    }

    /** Every text shown in a view tree (visible TextViews), depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of each row of a list (an AdapterView or a RecyclerView) as its adapter draws it, on screen or not. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<List<String>> rows(View list) {
        List<List<String>> out = new ArrayList<>();
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.add(texts(holder.itemView));
            }
        } else {
            Adapter adapter = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) out.add(texts(adapter.getView(i, null, (ViewGroup) list)));
        }
        return out;
    }

    /** The Activation screen as the launcher opens it, with the key typed and Activate tapped. */
    public static Activation activate(String key) {
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText(key);
        activation.findViewById(R.id.btnActive).performClick();
        return activation;
    }

    /** The Login screen opened by a successful activation, with user and password typed and Login tapped. */
    public static LoginActivity login(String user, String password) {
        Intent toLogin = nextStarted(activate(KEY), 10_000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        // the permissions the login asks for, as a user who allowed them
        shadowOf(login.getApplication()).grantPermissions(BaseActivity.REQUIRED_PERMISSIONS);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** MainActivity as a successful login opens it, once its home screen has loaded. */
    public static MainActivity main(String user, String password) {
        Intent toMain = nextStarted(login(user, password), 15_000);
        assertNotNull(toMain);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        settle(500);
        return main;
    }

    /** Taps the drawer entry with the given label, as the user does. */
    public static void openDrawerItem(MainActivity main, String label) {
        RecyclerView drawer = main.findViewById(R.id.rv_drawer);
        DrawerAdapter adapter = (DrawerAdapter) drawer.getAdapter();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            if (label.equals(adapter.getItemTitle(i))) {
                main.onItemClick(i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
