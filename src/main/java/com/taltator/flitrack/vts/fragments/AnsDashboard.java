/*
 * Shows a fleet status dashboard: it fetches one record of vehicle counts (running, stop, idle,
 * inactive, no data, total, alerts), shows them as labels and a pie chart, and opens detail
 * screens when an icon is tapped. onCreateView binds the views and starts the first load, and pull
 * to refresh starts another one. Each load runs the API call on an io thread, handles the answer
 * on the main thread, copies the counts into fields and calls showCounts, which builds the labels
 * and the chart. The click handlers read those same count fields to refuse to open empty
 * categories. onDestroyView disposes the pending request and then unbinds the views.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.snackbar.Snackbar;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AnsDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    PieChart pieChart;
    TextView tvRunning;
    TextView tvStop;
    TextView tvIdle;
    TextView tvInactive;
    TextView tvNoData;
    TextView tvAlert;
    AppCompatImageView ivIdle;
    AppCompatImageView ivStop;
    AppCompatImageView ivInactive;
    AppCompatImageView ivNoData;
    AppCompatImageView ivRunning;
    ImageView ivAlert;
    ProgressBar pbDashboard;
    SwipeRefreshLayout swipeRefresh;
    TextView tvTotalAlert;
    private int stopCount = 0;
    private int runningCount = 0, inactiveCount = 0, idleCount = 0, noDataCount = 0, totalCount = 0, alertCount = 0;
    private Unbinder bindings;
    /**
     * Kept so onDestroyView() can dispose a request still in flight before the views are unbound.
     */
    private Disposable loadRequest;

    /**
     * Puts the count on the first line, bold at 40 px, and leaves the label line at the TextView's
     * own size; for "12" and "Running" the spans cover characters 0 to 2 of "12\nRunning".
     */
    private void setCountLabel(TextView tv, String countText, String labelText) {
        Spannable spannable = new SpannableString(countText + "\n" + labelText);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(new AbsoluteSizeSpan(40), 0, countText.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, 0, countText.length(), spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannable);

    }

    /**
     * Draws a ring chart with the total in the hole. The order of the colour list must match the
     * order of the entries showCounts builds: running, stop, idle, inactive, no data.
     */
    private void drawPieChart(ArrayList<PieEntry> yValues, int total) {
        // Clears anything left from an earlier draw, because each refresh calls this again on the
        // same chart.
        pieChart.removeAllViews();
        String text = "" + total;
        String totalLabel = getActivityContext().getString(R.string.total);
        // The center text is the total, then a newline, then the upper-cased "total" string. With
        // a total of 42 it reads "42\nTOTAL" and is drawn white and underlined.
        Spannable spannable = new SpannableString(text + "\n" + getActivityContext().getString(R.string.total).toUpperCase());
        ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan fcsWhite1 = new ForegroundColorSpan(Color.WHITE);
        spannable.setSpan(fcsWhite, 0, text.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(fcsWhite1, text.length(), text.length() + totalLabel.length() + 1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan sizes are in pixels here, so the number is drawn at 100 px and the
        // label line at 50 px.
        spannable.setSpan(new AbsoluteSizeSpan(100), 0, text.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(50), text.length(), spannable.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);

        pieChart.setCenterText(spannable);
        pieChart.setHoleColor(Color.parseColor("#454444"));
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);

        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cMoving));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cStop));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cIdle));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cInActive));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cNoData));
        // A null label is passed because the legend and description are turned off above, so no
        // data set name is ever shown.
        PieDataSet dataSet = new PieDataSet(yValues, null);

        pieChart.setHighlightPerTapEnabled(false);
        dataSet.setColors(colors);
        pieChart.setDrawHoleEnabled(true);
        // The hole takes 84 percent of the radius, which leaves a thin ring with room for the
        // center text.
        pieChart.setHoleRadius(84f);

        PieData pieData = new PieData();
        pieData.setDataSet(dataSet);
        pieData.setValueTextColor(Color.WHITE);
        // Slice values are hidden, so the percentages only set the slice sizes and are never drawn
        // as text.
        pieData.setDrawValues(false);
        pieChart.setData(pieData);
        // Animates the slices in over 1400 ms.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
        pieChart.notifyDataSetChanged();
    }

    /**
     * Uses float division; a zero total gives 0 rather than NaN. Example: 3
     * of 12 gives 25.0.
     */
    private float percentOf(int part, int total) {
        return total == 0 ? 0 : (part * 100f) / total;
    }

    /**
     * The option string is passed unchanged to the API: the first load sends "Open" and pull to
     * refresh sends "Reset". With no network, no request is made and the current counts stay on
     * screen.
     */
    private void loadDashboard(String option) {
        if (isNetworkAvailable()) {
            // pbDashboard is null once the views are unbound, so this check keeps a late call from
            // touching released views.
            if (pbDashboard != null) {
                // Hides the count labels while loading so old numbers are not shown next to the
                // spinner; showCounts makes them visible again.
                tvRunning.setVisibility(View.INVISIBLE);
                tvIdle.setVisibility(View.INVISIBLE);
                tvInactive.setVisibility(View.INVISIBLE);
                tvNoData.setVisibility(View.INVISIBLE);
                tvStop.setVisibility(View.INVISIBLE);
                pbDashboard.setVisibility(View.VISIBLE);
                // A request still pending (a pull to refresh during the first load) is dropped, so
                // only the latest one is left for onDestroyView() to dispose.
                if (loadRequest != null)
                    loadRequest.dispose();
                // Only exceptions thrown while building or subscribing the request reach this
                // catch, and they are only printed. Errors that happen during the request go to
                // onError instead.
                try {
                    // The call sends the user id, vendor type and hour offset stored in the
                    // session, plus the fixed report name "Overview".
                    getApiService().fetchData("getDashboardData", getSession().getUserId(), null, false,
                            option, getSession().getVendorType(), "Overview", 0, getSession().getHourOffset())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ApiResponse>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Keeps this subscription so a later refresh or onDestroyView
                                    // can cancel it.
                                    loadRequest = d;
                                }

                                @Override
                                public void onNext(ApiResponse value) {
                                    // Any exception while parsing, such as a missing key, is
                                    // logged and shown as a short "error" message. Counts read
                                    // before the failing key keep their new values.
                                    try {
                                        pbDashboard.setVisibility(View.GONE);
                                        if (value != null) {
                                            if (value.status.equals("SUCCESS")) {
                                                // With an empty data list the fields keep their
                                                // previous values (0 before the first load), and
                                                // showCounts still runs and shows them.
                                                if (value.data.size() > 0) {
                                                    JsonObject record = value.data.get(0);
                                                    // Gson's JsonObject.get returns null for a missing
                                                    // key, so a missing or renamed key throws here and
                                                    // lands in the catch below.
                                                    runningCount = record.get("RUNNING").getAsInt();
                                                    stopCount = record.get("STOP").getAsInt();
                                                    inactiveCount = record.get("INACTIVE").getAsInt();
                                                    idleCount = record.get("IDLE").getAsInt();
                                                    noDataCount = record.get("NODATA").getAsInt();
                                                    totalCount = record.get("TOTAL").getAsInt();
                                                    alertCount = record.get("ALERTS").getAsInt();
                                                }
                                                showCounts();

                                            } else {
                                                showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                            }
                                        } else {
                                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                        }
                                    } catch (Exception e) {
                                        Log.e("dashboard", "msg", e);
                                        showMessage("error");
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Hides the spinner, but the count labels stay hidden until
                                    // the next successful load.
                                    pbDashboard.setVisibility(View.GONE);
                                    Log.e("getDashboardData", "" + e.getMessage());
                                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else
            showNoInternet();
    }

    /**
     * Reads the count fields filled in by loadDashboard and shows them on the screen; it makes no
     * network call of its own.
     */
    private void showCounts() {
        tvRunning.setVisibility(View.VISIBLE);
        tvIdle.setVisibility(View.VISIBLE);
        tvInactive.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.VISIBLE);
        tvStop.setVisibility(View.VISIBLE);
        tvAlert.setVisibility(View.VISIBLE);
        // Stores the total in the session so it outlives this view.
        getSession().setVehicleCount(totalCount);
        setCountLabel(tvRunning, String.valueOf(runningCount), getActivityContext().getString(R.string.running));
        setCountLabel(tvInactive, String.valueOf(inactiveCount), getActivityContext().getString(R.string.inactive));
        setCountLabel(tvIdle, String.valueOf(idleCount), getActivityContext().getString(R.string.idle));
        setCountLabel(tvStop, String.valueOf(stopCount), getActivityContext().getString(R.string.stop));
        setCountLabel(tvNoData, String.valueOf(noDataCount), getActivityContext().getString(R.string.no_data));
        // The alert count is a bare number with no label line. onAlertClicked later compares this
        // displayed text with "0".
        Spannable spannable = new SpannableString(String.valueOf(alertCount));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(new AbsoluteSizeSpan(40), 0, spannable.length(), spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, 0, spannable.length(), spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        tvAlert.setText(spannable);
        Spannable sb = new SpannableString(getActivityContext().getString(R.string.total_alert));
        // The same bold span object is used again for the "total alert" caption.
        sb.setSpan(boldSpan, 0, sb.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        tvTotalAlert.setText(sb);
        ArrayList<PieEntry> yValues = new ArrayList<>();

        // Each slice value is a share of the total. For example, running 5 of total 20 gives 25.0,
        // and a total of 0 makes every slice 0. The second argument is a 1-to-5 data tag that the
        // chart does not draw.
        yValues.add(new PieEntry(percentOf(runningCount, totalCount), 1));
        yValues.add(new PieEntry(percentOf(stopCount, totalCount), 2));
        yValues.add(new PieEntry(percentOf(idleCount, totalCount), 3));
        yValues.add(new PieEntry(percentOf(inactiveCount, totalCount), 4));
        yValues.add(new PieEntry(percentOf(noDataCount, totalCount), 5));

        drawPieChart(yValues, totalCount);
    }


    @Override
    public void onDestroyView() {
        // Disposing before unbind stops onNext or onError from running against fields that unbind
        // has just set to null.
        super.onDestroyView();
        if (loadRequest != null)
            loadRequest.dispose();
        if (bindings != null)
            bindings.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ans_dashboard, container, false);
        // Must run before the lines below, since swipeRefresh and all the views loadDashboard uses
        // are null until the binding fills them.
        bindings = ButterKnife.bind(this, v);
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));
        swipeRefresh.setOnRefreshListener(this);
        loadDashboard("Open");
        return v;
    }


    @Override
    public void onAttach(Context context) {
        // Stores the host for BaseFragment; the cast throws if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onRefresh() {
        // The refreshing indicator is cleared at once; the progress bar that loadDashboard shows
        // is the one that stays visible while the request runs.
        loadDashboard("Reset");
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Without the right code, a tap does nothing. With it, a displayed count of "0" shows a
     * snackbar and nothing else; otherwise the alert report opens if the network is available.
     */
    public void onAlertClicked(View view) {
        // only users holding this permission code may open the alert report
        if (AppConstants.userRights.contains("1212")) {
            if (tvAlert.getText().toString().trim().equals("0"))
                Snackbar.make(view, getActivityContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
            else if (isNetworkAvailable())
                startActivity(new Intent(getActivityContext(), AlertReport.class));
            else
                showNoInternet();
        }
    }

    /**
     * Opens the vehicle status screen filtered by the tapped icon. For example, tapping iv_idle
     * with idleCount 3 sends status "IDLE", while a count of 0 shows a snackbar and returns
     * without navigating.
     */
    public void onViewClicked(View view) {
        if (isNetworkAvailable()) {
            // only users holding this permission code may open the status details
            if (AppConstants.userRights.contains("1243")) {
                Fragment fragment = new DashboardDetailFragment();
                // Clears any stored filter so the status screen starts with no filter.
                getSession().setFilter("");
                Bundle bundle = new Bundle();
                bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                fragment.setArguments(bundle);
                // An id not listed here still navigates, but the bundle then has no "status" key.
                switch (view.getId()) {
                    case R.id.iv_total:
                        if (totalCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else
                            bundle.putString("status", "TOTAL");
                        break;
                    case R.id.iv_running:
                        if (runningCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else
                            bundle.putString("status", "RUNNING");
                        break;
                    case R.id.iv_idle:
                        if (idleCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else
                            bundle.putString("status", "IDLE");
                        break;
                    case R.id.iv_inactive:
                        if (inactiveCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else
                            bundle.putString("status", "INACTIVE");
                        break;
                    case R.id.iv_no_data:
                        if (noDataCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else
                            bundle.putString("status", "NODATA");
                        break;
                    case R.id.iv_stop:
                        if (stopCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else
                            bundle.putString("status", "STOP");
                        break;
                }
                // navigateTo receives the bundle, which now has FROM_DASHBOARD set to true and the
                // chosen status.
                MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
            }
        } else
            showNoInternet();
    }
}
