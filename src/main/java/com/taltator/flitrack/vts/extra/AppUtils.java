package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: messages, keyboard, dates, list selections and the
 * language of server messages.
 */
public class AppUtils {

    /** How far back the report date pickers reach. */
    private static final int HISTORY_DAYS = 365;

    /** The signed-in user's time pattern, read by initialize(); null before that. */
    private static String userTimePattern;

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Reads the signed-in user's display settings that the date helpers follow. Runs after each
     * login.
     */
    public void initialize() {
        userTimePattern = AppSettings.getInstance(context).getTimeFormat();
    }

    // ---- messages ----

    public static void showSnackbar(View view, String message) {
        if (view != null)
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Shows the message at the bottom of the activity's screen. */
    public static void showMessage(Activity activity, String message) {
        if (activity != null)
            showSnackbar(activity.findViewById(android.R.id.content), message);
    }

    public static void showToast(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows text with the part from start to end bold and in the accent colour (a search query in
     * a "no match" message).
     */
    public static void highlightText(String text, int start, int end, TextView textView) {
        SpannableString spannable = new SpannableString(text);
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.colorAccent)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    // ---- input ----

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null)
            return;
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean containsSpace(EditText editText) {
        return editText.getText() != null && editText.getText().toString().contains(" ");
    }

    /**
     * An empty field gets the focus and the message is shown on the given view; returns whether
     * the field has text.
     */
    public static boolean validateField(EditText editText, String message, View view) {
        if (editText.getText() == null || editText.getText().toString().trim().isEmpty()) {
            editText.requestFocus();
            showSnackbar(view, message);
            return false;
        }
        return true;
    }

    /** Opens the dialer with the number filled in. */
    public static void makeCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    // ---- list selections ----

    /**
     * The ids (same positions as the list rows) of the checked rows, comma-separated; null when
     * no row is checked.
     */
    public static String getCheckedIds(ListView listView, List<String> ids) {
        List<String> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        if (positions != null) {
            for (int i = 0; i < positions.size(); i++) {
                int position = positions.keyAt(i);
                if (positions.valueAt(i) && position < ids.size())
                    checked.add(ids.get(position));
            }
        }
        return checked.isEmpty() ? null : TextUtils.join(",", checked);
    }

    /** The texts of the checked rows, comma-separated; "" when no row is checked. */
    public static String getCheckedNames(ListView listView) {
        List<String> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        if (positions != null && listView.getAdapter() != null) {
            for (int i = 0; i < positions.size(); i++) {
                int position = positions.keyAt(i);
                if (positions.valueAt(i) && position < listView.getAdapter().getCount())
                    checked.add(String.valueOf(listView.getAdapter().getItem(position)));
            }
        }
        return TextUtils.join(",", checked);
    }

    // ---- dates ----

    /** The current time, in the app's locale. */
    public static Calendar getCalendar(Context context) {
        return Calendar.getInstance(locale(context));
    }

    public static SimpleDateFormat getDateFormat(Context context, String pattern) {
        return new SimpleDateFormat(pattern, locale(context));
    }

    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Midnight at the start of the day that millis falls in, in the device's time zone. */
    public static long startOfDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The earliest day a report can start: midnight, HISTORY_DAYS days ago. */
    public static Date getMinDate(Context context) {
        Calendar calendar = getCalendar(context);
        calendar.add(Calendar.DAY_OF_YEAR, -HISTORY_DAYS);
        return new Date(startOfDay(calendar.getTimeInMillis()));
    }

    /**
     * A range is valid when it does not end before it starts; otherwise the user is told so.
     */
    public static boolean isValidRange(Context context, Calendar from, Calendar to) {
        if (from.after(to)) {
            showToast(context, context.getString(R.string.invalid_date_range));
            return false;
        }
        return true;
    }

    /** Whether the user's time pattern is a 24-hour one. */
    public static boolean is24HourFormat(Context context) {
        String pattern = userTimePattern != null ? userTimePattern : AppSettings.getInstance(context).getTimeFormat();
        return !pattern.contains("h") && !pattern.contains("a");
    }

    /**
     * The server's time format ("12" or "24") as a time pattern.
     */
    public static String parseTimeFormat(String timeFormat) {
        return "12".equals(timeFormat != null ? timeFormat.trim() : null) ? "hh:mm a" : "HH:mm";
    }

    private static Locale locale(Context context) {
        if (context == null)
            return Locale.getDefault();
        return context.getResources().getConfiguration().locale;
    }

    // ---- languages of server messages ----

    public static boolean isEnglish(String language) {
        return language == null || language.isEmpty() || language.toLowerCase(Locale.ENGLISH).startsWith("en");
    }

    /** A language is supported when the device can show it. */
    public static boolean isSupportedLanguage(String language) {
        if (language == null || language.isEmpty())
            return false;
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().equalsIgnoreCase(language))
                return true;
        }
        return false;
    }

    /** A supported language other than English. */
    public static boolean isLocalLanguage(String language) {
        return !isEnglish(language) && isSupportedLanguage(language);
    }

    // ---- build variants (by package name, e.g. com.taltator.matrix.lite.vts) ----

    public static boolean isBasicVariant(String packageName) {
        return isVariant(packageName, "basic");
    }

    public static boolean isLiteVariant(String packageName) {
        return isVariant(packageName, "lite");
    }

    public static boolean isRestrictedVariant(String packageName) {
        return isVariant(packageName, "restricted");
    }

    private static boolean isVariant(String packageName, String variant) {
        return packageName != null && Arrays.asList(packageName.split("\\.")).contains(variant);
    }
}
