package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.SettingActivity;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.FixTableLayout;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import com.google.gson.JsonArray;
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

    /** Base of the test classes: a server replacement started for each test and stopped after it. */
    public abstract static class ServerTest {
        protected VtsServer server;

        @Before
        public void setUpServer() throws IOException {
            server = startServer();
        }

        @After
        public void tearDownServer() {
            server.stop();
        }
    }

    /** Starts the server replacement and points the app's activation servers at it. */
    public static VtsServer startServer() throws IOException {
        return startServer(VtsServer.DEFAULT_DATA);
    }

    /** The same with another data file (a test's changed copy of the server's data). */
    public static VtsServer startServer(Path dataFile) throws IOException {
        VtsServer server = VtsServer.start(0, dataFile);
        enableClicks();
        ServerConfig.urls = new String[]{server.baseUrl()};
        ApiClient.baseUrl = server.baseUrl();
        ApiClient.instance = null;
        return server;
    }

    /**
     * ButterKnife ignores taps until the main looper has run once after the last tap; a test that ends
     * before that would leave taps off for the next test (its looper starts empty), so each test starts with them on.
     */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The screen the given one started next, built from its intent and set up; it must be of the given class. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from, 10_000);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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

    /** Lays a RecyclerView out tall enough that every row is a child view, to be tapped. */
    public static void layOutAllRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20_000);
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

    /** Logs in and opens Settings from the drawer. */
    public static SettingActivity settings(String user, String password) {
        MainActivity main = main(user, password);
        openDrawerItem(main, main.getString(R.string.SETTINGS));
        return opened(main, SettingActivity.class);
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

    /** The body rows of a report table (FixTableLayout), each as its cells' texts (empty ones too), the fixed column first. */
    public static List<List<String>> tableRows(View table) {
        List<TableLayout> parts = new ArrayList<>();
        tables(table, parts);
        List<List<String>> out = new ArrayList<>();
        for (int i = 1; i < parts.get(0).getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (TableLayout part : parts) {
                ViewGroup cells = (ViewGroup) part.getChildAt(i);
                for (int c = 0; c < cells.getChildCount(); c++) row.add(((TextView) cells.getChildAt(c)).getText().toString());
            }
            out.add(row);
        }
        return out;
    }

    private static void tables(View v, List<TableLayout> out) {
        if (v instanceof TableLayout) out.add((TableLayout) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tables(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Waits until a list (AdapterView, RecyclerView or report table) shows one row per item of the server's answer, then
     * compares each row with the texts expected from its item (null: any text, e.g. a time that grows while a vehicle runs).
     */
    public static void assertRows(View list, JsonArray data, Function<JsonObject, List<String>> expected) {
        Function<View, List<List<String>>> shown = list instanceof FixTableLayout ? AppHarness::tableRows : AppHarness::rows;
        idleUntil(() -> shown.apply(list).size() == data.size(), 10_000);
        for (int i = 0; i < data.size(); i++) {
            List<String> want = expected.apply(data.get(i).getAsJsonObject()), got = shown.apply(list).get(i);
            assertEquals(want.size(), got.size());
            for (int c = 0; c < want.size(); c++) if (want.get(c) != null) assertEquals(want.get(c), got.get(c));
        }
    }

    /** The visible TextView showing exactly this text in a view tree (a table cell, header, button), or null. */
    public static TextView withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the first row of a list that shows this text, as the user does (a choice list ticks or unticks it). */
    public static void clickItem(AdapterView<?> list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** The view of the screen MainActivity shows, once that is a fragment of the given class with its view made. */
    public static View screen(MainActivity main, Class<? extends Fragment> type) {
        return await(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return type.isInstance(shown) ? shown.getView() : null;
        }, 10_000);
    }

    /** The server's rows (data) for a report action over today 00:00 until now, for the admin (user 1). */
    public static JsonArray today(VtsServer server, String action) throws IOException {
        return ask(server, "action", action, "userId", "1", "fromDate", dateTime(midnight()),
                "toDate", dateTime(System.currentTimeMillis())).getAsJsonArray("data");
    }

    /** Midnight today, in ms. */
    public static long midnight() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** A moment as the app's requests write it ("dd-MM-yyyy HH:mm:ss"). */
    public static String dateTime(long ms) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(ms));
    }

    /** Taps the date button, sets the day in the date picker dialog it opens (time of day kept) and taps OK. */
    public static void pickDate(FragmentActivity activity, View button, Calendar day) {
        button.performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        AlertDialog dialog = await(() -> {
            DialogFragment picker = (DialogFragment) fm.findFragmentByTag("SlideDatePicker");
            return picker == null ? null : (AlertDialog) picker.getDialog();
        }, 5000);
        DatePicker picker = datePicker(dialog.getWindow().getDecorView());
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> fm.findFragmentByTag("SlideDatePicker") == null, 5000);
    }

    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a row shows for a server item, for assertRows: the templates with each {FIELD} replaced by its value. */
    public static Function<JsonObject, List<String>> fill(String... templates) {
        return item -> {
            List<String> row = new ArrayList<>();
            for (String template : templates) {
                Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
                StringBuffer text = new StringBuffer();
                while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(item.get(m.group(1)).getAsString()));
                row.add(m.appendTail(text).toString());
            }
            return row;
        };
    }

    /** The range a report screen shows on its btnFromDate / btnToDate (date and time on two lines), as its request sends it. */
    public static String[] shownRange(Activity activity) {
        String[] range = new String[2];
        int[] buttons = {R.id.btnFromDate, R.id.btnToDate};
        for (int i = 0; i < 2; i++)
            range[i] = ((TextView) activity.findViewById(buttons[i])).getText().toString().replace('\n', ' ') + ":00";
        return range;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
