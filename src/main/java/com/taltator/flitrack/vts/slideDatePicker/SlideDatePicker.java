/*
 * Builds a date and time dialog from settings collected by Builder and returns the user's choice
 * through DateSelectListener. Builder gathers the settings, build copies them into an unchangeable
 * SlideDatePicker, and show hands that object to a new PickerDialog through a plain field.
 * PickerDialog builds its views in code and keeps the header in step with both pickers through
 * their change listeners. On OK it combines both pickers into one Date, clamps it to the limits
 * and calls the listener. The limits act twice: the DatePicker restricts whole days, and clamp
 * restricts the exact moment.
 */
package com.taltator.flitrack.vts.slideDatePicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time picker dialog: a header with the chosen date and time (tap one to change it,
 * a coloured bar marks the open one), the date or time picker below it, and OK / Cancel. OK hands
 * the chosen moment, kept within the minimum and maximum dates, to the listener. Made with
 * {@link Builder}.
 */
public class SlideDatePicker {

    /** Themes for setTheme. */
    public static final int THEME_DARK = 1;
    public static final int THEME_LIGHT = 2;
    /** Modes for setMode: the date only, or the date and then the time. */
    public static final int MODE_DATE = 0;
    public static final int MODE_DATE_TIME = 1;

    private static final String TAG = "SlideDatePicker";

    /**
     * All settings are final and copied once from the Builder; the dialog reads them directly
     * through its picker field.
     */
    private final FragmentManager fragmentManager;
    private final DateSelectListener listener;
    private final Date initialDate;
    private final Date minDate;
    private final Date maxDate;
    private final boolean is24HourTime;
    private final int theme;
    private final int indicatorColor;
    private final boolean timeVisible;

    private SlideDatePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        // A missing initial date means the moment build runs, not the moment the dialog opens.
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        minDate = builder.minDate;
        maxDate = builder.maxDate;
        is24HourTime = builder.is24HourTime;
        theme = builder.theme;
        indicatorColor = builder.indicatorColor;
        timeVisible = builder.timeVisible;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        // The picker is set as a field, not saved in the fragment's arguments or state, so it is
        // lost when the system recreates the dialog.
        dialog.show(fragmentManager, TAG);
    }

    /**
     * Settings of a SlideDatePicker. Without any, it opens on now, shows the date and the time in
     * 24-hour form and has no limits.
     */
    public static class Builder {

        private final FragmentManager fragmentManager;
        private DateSelectListener listener;
        private Date initialDate;
        private Date minDate;
        private Date maxDate;
        private boolean is24HourTime = true;
        private int theme = THEME_LIGHT;
        private int indicatorColor = Color.parseColor("#1B9FCF");
        private boolean timeVisible = true;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(DateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /**
         * Adds a limit: the dates that can be picked run from the earliest to the latest limit
         * given.
         */
        public Builder setDateLimit(Date limit) {
            // Each call can only widen the range: limits A, then an earlier B, then a later C give
            // minDate B and maxDate C. A single call sets both ends to the same moment.
            if (minDate == null || limit.before(minDate))
                minDate = limit;
            if (maxDate == null || limit.after(maxDate))
                maxDate = limit;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        /** THEME_DARK or THEME_LIGHT. */
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /** The colour of the bar under the open part of the header. */
        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public Builder setTimeVisible(boolean timeVisible) {
            this.timeVisible = timeVisible;
            return this;
        }

        /** MODE_DATE_TIME or MODE_DATE. */
        public Builder setMode(int mode) {
            // Any value other than MODE_DATE_TIME, not only MODE_DATE, hides the time.
            return setTimeVisible(mode == MODE_DATE_TIME);
        }

        public SlideDatePicker build() {
            return new SlideDatePicker(this);
        }
    }

    /**
     * The dialog itself. Recreated by the system without its picker (e.g. after the process was
     * ended), it closes at once.
     */
    public static class PickerDialog extends DialogFragment {

        private SlideDatePicker picker;
        private DatePicker datePicker;
        private TimePicker timePicker;
        private TextView tvDate;
        private TextView tvTime;
        private View dateBar;
        private View timeBar;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                dismissAllowingStateLoss();
                // onCreateDialog must return a Dialog, so an empty one is returned for the
                // dismissal to close.
                return new Dialog(requireContext());
            }
            // The same style themes both the dialog frame and, through the wrapper context, the
            // views built in createContent.
            int style = picker.theme == THEME_DARK ? R.style.SlideDatePickerDark : R.style.SlideDatePickerLight;
            return new AlertDialog.Builder(requireContext(), style)
                    .setView(createContent(new android.view.ContextThemeWrapper(requireContext(), style)))
                    .setPositiveButton(android.R.string.ok, (d, which) -> confirm())
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        private View createContent(Context context) {
            Calendar initial = Calendar.getInstance();
            // An initial date outside the limits opens on the nearest limit instead.
            initial.setTime(clamp(picker.initialDate));

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            tvDate = headerText(context);
            tvTime = headerText(context);
            // Equal weights split the header in halves, and when the time text is gone the date
            // text takes the whole width.
            header.addView(tvDate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            header.addView(tvTime, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(header);

            LinearLayout bars = new LinearLayout(context);
            bars.setOrientation(LinearLayout.HORIZONTAL);
            dateBar = new View(context);
            timeBar = new View(context);
            int barHeight = dp(context, 3);
            bars.addView(dateBar, new LinearLayout.LayoutParams(0, barHeight, 1));
            bars.addView(timeBar, new LinearLayout.LayoutParams(0, barHeight, 1));
            root.addView(bars);

            FrameLayout content = new FrameLayout(context);
            datePicker = new DatePicker(context);
            // The DatePicker enforces the limits only as whole days; the time of day is checked
            // later by clamp.
            if (picker.minDate != null)
                datePicker.setMinDate(picker.minDate.getTime());
            if (picker.maxDate != null)
                datePicker.setMaxDate(picker.maxDate.getTime());
            // Month is zero-based in both Calendar and DatePicker, so it passes through unchanged.
            datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH),
                    (view, year, month, day) -> updateHeader());
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
            // Every change to either picker redraws the header at once.
            timePicker.setOnTimeChangedListener((view, hour, minute) -> updateHeader());
            // Both pickers sit in one FrameLayout at the same place, and showPage keeps exactly
            // one of them visible.
            content.addView(datePicker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
            content.addView(timePicker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
            root.addView(content);

            tvDate.setOnClickListener(v -> showPage(false));
            tvTime.setOnClickListener(v -> showPage(true));
            if (!picker.timeVisible) {
                tvTime.setVisibility(View.GONE);
                timeBar.setVisibility(View.GONE);
            }
            // Opens on the date page with its bar coloured, then fills the header text for the
            // starting values.
            showPage(false);
            updateHeader();
            return root;
        }

        private TextView headerText(Context context) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = dp(context, 12);
            textView.setPadding(padding, padding, padding, padding);
            return textView;
        }

        private void showPage(boolean time) {
            datePicker.setVisibility(time ? View.GONE : View.VISIBLE);
            timePicker.setVisibility(time ? View.VISIBLE : View.GONE);
            // The open page's bar gets the indicator colour and the other turns transparent, so
            // only one bar shows.
            dateBar.setBackgroundColor(time ? Color.TRANSPARENT : picker.indicatorColor);
            timeBar.setBackgroundColor(time ? picker.indicatorColor : Color.TRANSPARENT);
        }

        private void updateHeader() {
            Date date = selected().getTime();
            tvDate.setText(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(date));
            // Both texts follow the device locale; in the 12-hour form a time of 14:05 reads 02:05
            // PM in English.
            tvTime.setText(new SimpleDateFormat(picker.is24HourTime ? "HH:mm" : "hh:mm a", Locale.getDefault()).format(date));
        }

        /** The date of the date picker with the time of the time picker, or the initial time of day when no time is shown. */
        private Calendar selected() {
            // Starting from the clamped initial date keeps its time of day when no time is shown:
            // an initial 09:30:15 on a newly picked day gives that day at 09:30:15. With the time
            // shown, seconds and milliseconds become zero.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(clamp(picker.initialDate));
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (picker.timeVisible) {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            return calendar;
        }

        private void confirm() {
            // The choice is clamped again because the DatePicker limits only days: with minDate at
            // 10:00 on some day, picking that day at 08:00 returns minDate itself.
            if (picker.listener != null)
                picker.listener.onDateSelected(clamp(selected().getTime()));
        }

        /**
         * A date outside the range is replaced by the limit object itself, so callers may receive
         * the same Date instance held in minDate or maxDate.
         */
        private Date clamp(Date date) {
            if (picker.minDate != null && date.before(picker.minDate))
                return picker.minDate;
            if (picker.maxDate != null && date.after(picker.maxDate))
                return picker.maxDate;
            return date;
        }

        private static int dp(Context context, int value) {
            // Converts dp to pixels for the screen density and truncates: 3 dp at density 1.5 is
            // 4.5 px, which becomes 4.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
