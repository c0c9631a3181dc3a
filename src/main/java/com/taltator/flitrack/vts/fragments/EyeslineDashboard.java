/*
 * Shows a vehicle status dashboard. It asks the API for counts per status, writes them into text
 * views and a five-slice ring chart, and turns taps into an alert report or a status-filtered
 * vehicle list. onCreateView binds the views and prepares the chart. onResume and pull-to-refresh
 * both go through loadDashboardData, whose callback fills the views and stores total. The click
 * handlers then read those displayed counts and total to decide whether to navigate. The shared
 * state is initialLoad, total, and the bound view fields, which onDestroyView nulls while a
 * request may still be in flight.
 */
package com.taltator.flitrack.vts.fragments;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class EyeslineDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreateView and used in onDestroyView. Unbinding nulls every bound view field,
     * and the response callback checks for that before it touches the views.
     */
    Unbinder unbinder;


    /**
     * Stays true until the first response arrives. A failed first request leaves it true, so the
     * next onResume() sends the "Open" parameters again.
     */
    private boolean initialLoad = true;
    PieChart pieChart;
    ViewGroup vgAlert;
    TextView tvIdle;
    ViewGroup vgIdle;
    /**
     * Count of all vehicles from the last successful response, shadowed by a local of the same
     * name in onResponse. It stays 0 until a response with data arrives, so an img_total tap
     * before then shows the no-data snackbar.
     */
    private int total;
    SwipeRefreshLayout swipeRefresh;
    TextView tvAlert;

    TextView tvRunning;
    ViewGroup vgRunning;
    TextView tvStop;
    ViewGroup vgStop;

    TextView tvInactive;
    ViewGroup vgInActive;
    TextView tvNoData;
    ViewGroup vgNoData;
    ImageView imgTotal;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, tvRunning and the other view fields are null. A request still pending
        // will reach onResponse and stop at its tvRunning check instead of writing to detached
        // views.
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception is only printed, which leaves the screen without new data and without a
        // message to the user.
        try {
            if (isNetworkAvailable()) {
                // Only the first load sends "Open" with the user id (as menu id and hour offset).
                // After any response, later onResume() calls send nulls for every string parameter.
                if (initialLoad) {
                    loadDashboardData("Open",
                            getSession().getUserId(),
                            "Overview",
                            0,
                            getSession().getUserId());
                } else {
                    loadDashboardData(null, null, null, 0, null);
                }
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.eyesline_dashboard, container, false);
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));
        // Binding has to come before the next two calls, since swipeRefresh and pieChart are null
        // until ButterKnife fills them.
        unbinder = ButterKnife.bind(this, view);
        swipeRefresh.setOnRefreshListener(this);
        setupPieChart();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        // Keeps the host as activity before the base class handles the attach; the cast throws
        // ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Sends one asynchronous dashboard request for the session user, always with a null third
     * argument and false as the fourth, and passes the five parameters through unchanged. The
     * progress indicator is switched on here and off in both callbacks.
     */
    private void loadDashboardData(String event, String menuId, String module, int versionCode, String hourOffset) {
        showProgress(true);
        try {
            // Retrofit on Android delivers these callbacks on the main thread, so the views can be
            // updated directly from them.
            getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Runs for every HTTP response, including error statuses and empty bodies. The
                    // session filter is cleared and initialLoad becomes false even when nothing is
                    // shown.
                    getSession().setFilter("");
                    initialLoad = false;
                    showProgress(false);
                    // The views are unbound once the user has left the screen.
                    if (tvRunning == null) return;
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {

                                int running = 0;
                                int stop = 0;
                                int idle = 0;
                                int inactive = 0;
                                int nodata = 0;
                                int total = 0;
                                int alerts = 0;
                                // If the data list is empty, all counts stay 0, so the views show
                                // 0 and every slice is 0. If a key is missing, get returns null
                                // and getAsInt throws; the catch below logs that and shows
                                // "error".
                                if (apiResponse.data.size() > 0) {
                                    JsonObject apiRecord = apiResponse.data.get(0);
                                    running = apiRecord.get("RUNNING").getAsInt();
                                    stop = apiRecord.get("STOP").getAsInt();
                                    idle = apiRecord.get("IDLE").getAsInt();
                                    inactive = apiRecord.get("INACTIVE").getAsInt();
                                    nodata = apiRecord.get("NODATA").getAsInt();
                                    total = apiRecord.get("TOTAL").getAsInt();
                                    alerts = apiRecord.get("ALERTS").getAsInt();
                                }
                                // Stored so that onViewClicked can check the total, which it does
                                // not read from any text view.
                                EyeslineDashboard.this.total = total;
                                tvRunning.setText(String.valueOf(running));
                                tvStop.setText(String.valueOf(stop));
                                tvIdle.setText(String.valueOf(idle));
                                tvInactive.setText(String.valueOf(inactive));
                                tvNoData.setText(String.valueOf(nodata));
                                tvAlert.setText(String.valueOf(alerts));

                                // Slices go in the order running, stop, idle, inactive, no data,
                                // which must match the color list in drawPieChart. Example:
                                // running 6, stop 3, idle 1 and the rest 0, with total 10, gives
                                // slices of 60, 30, 10, 0 and 0 percent.
                                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                                pieEntries.add(new PieEntry(percentOf(running, total), 1));
                                pieEntries.add(new PieEntry(percentOf(stop, total), 2));
                                pieEntries.add(new PieEntry(percentOf(idle, total), 3));
                                pieEntries.add(new PieEntry(percentOf(inactive, total), 4));
                                pieEntries.add(new PieEntry(percentOf(nodata, total), 5));
                                drawPieChart(pieEntries, total);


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
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // The views keep whatever they showed before; only the progress indicator is
                    // reset.
                    showProgress(false);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void drawPieChart(ArrayList<PieEntry> pieEntries, int total) {
        // Clears any child views the chart holds before the new data and center text are set.
        pieChart.removeAllViews();
        String number = String.valueOf(total);
        String label = getActivityContext().getString(R.string.total);
        SpannableStringBuilder builder = new SpannableStringBuilder(number + label);

        ForegroundColorSpan numberSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan labelSpan = new ForegroundColorSpan(Color.GREEN);

        builder.setSpan(numberSpan, 0, number.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(labelSpan, number.length(), number.length() + label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The center text is the number, a line break, then the label in upper case. For total 42
        // and label "Total", the text is "42\nTOTAL" (8 chars): white over 0–2, gray over 2–8 (the
        // break plus the label), and a 100 px size on the number only.
        Spannable spanText = new SpannableString(number + "\n" + getActivityContext().getString(R.string.total)
                .toUpperCase());
        ForegroundColorSpan numberSpan2 = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan labelSpan2 = new ForegroundColorSpan(Color.GRAY);

        spanText.setSpan(numberSpan2, 0, number.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(labelSpan2, number.length(), number.length() + label.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(100), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pieChart.setCenterText(spanText);

        // Index i colors slice i, so running gets cMoving, stop gets cStop, and so on down to
        // cNoData.
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cMoving));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cStop));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cIdle));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cInActive));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.cNoData));
        // The null label has no visible effect, because the legend is turned off in setupPieChart.
        PieDataSet pieDataSet = new PieDataSet(pieEntries, null);
        pieDataSet.setColors(colors);
        PieData pieData = new PieData();
        pieData.setDataSet(pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        // Slice values are not drawn, so the chart shows only colored proportions; the counts
        // appear only in the text views and the center text.
        pieData.setDrawValues(false);
        pieChart.setData(pieData);
        // animateY redraws the chart over 1400 ms; invalidate forces a first draw with the new
        // data.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }

    /**
     * Float division keeps fractions, e.g. 1 of 3 gives 33.333 rather than 33. A zero total gives 0.
     */
    private float percentOf(int part, int whole) {
        return whole == 0 ? 0 : (part * 100f) / whole;
    }

    /**
     * Called once from onCreateView, after binding. Touch is off, so slices cannot be rotated or
     * highlighted. A hole radius of 80 percent with a transparent hole turns the pie into a thin
     * ring, with the center text inside it.
     */
    private void setupPieChart() {
        pieChart.setTouchEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setHoleRadius(80);
    }

    @Override
    public void onRefresh() {
        try {
            if (isNetworkAvailable()) {
                // Refresh always sends "Reset" with the user id, whatever state initialLoad is in.
                loadDashboardData("Reset",
                        getSession().getUserId(),
                        "Overview",
                        0,
                       getSession().getUserId());
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs right after the request is queued, not when it completes. The swipe spinner
        // therefore stops at once, and showProgress stands for the loading state. It also runs if
        // the block above threw.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Does nothing unless userRights contains "1212". It reads the alert count from tvAlert's
     * trimmed text, so it reflects only what the last successful response wrote there.
     */
    void onClickAlert(View v) {
        if (AppConstants.userRights.contains("1212")) {
            if (tvAlert.getText().toString().trim().equals("0")) {
                Snackbar.make(v, getActivityContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
            } else {
                if (isNetworkAvailable())
                    startActivity(new Intent(getActivity(), AlertReport.class));
                else
                    showNoInternet();
            }
        }

    }

    /**
     * With the right "1243", each status group checks its displayed count first. An empty text or
     * "0" shows a snackbar and returns without navigating. img_total checks the total field
     * instead. Without the right the tap is ignored silently, and with no network a notice is
     * shown instead.
     */
    public void onViewClicked(View view) {
        if (isNetworkAvailable()) {
            if (AppConstants.userRights.contains("1243")) {
                String Status = "";

                DashboardDetailFragment detailFragment = new DashboardDetailFragment();
                Bundle arg = new Bundle();
                // Marks the arguments as coming from the dashboard; the same Bundle is later
                // passed to navigateTo.
                arg.putBoolean(AppConstants.FROM_DASHBOARD, true);

                detailFragment.setArguments(arg);
                switch (view.getId()) {
                    case R.id.vg_running:
                        if (tvRunning.getText().toString().equals("") || tvRunning.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else {
                            Status = "RUNNING";
                        }

                        break;
                    case R.id.vg_stop:
                        if (tvStop.getText().toString().equals("") || tvStop.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else {
                            Status = "STOP";
                        }
                        break;
                    case R.id.vg_idle:
                        if (tvIdle.getText().toString().equals("") || tvIdle.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else {
                            Status = "IDLE";
                        }
                        break;
                    case R.id.vg_in_active:
                        if (tvInactive.getText().toString().equals("") || tvInactive.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else {
                            Status = "INACTIVE";
                        }
                        break;
                    case R.id.vg_no_data:
                        if (tvNoData.getText().toString().equals("") || tvNoData.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else {
                            Status = "NODATA";
                        }
                        break;
                    case R.id.img_total:
                        if (total == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        } else {
                            Status = "TOTAL";
                        }
                        break;

                }

                // Every case in the switch either returns or sets Status. An id outside the switch
                // therefore navigates with no "status" key at all.
                if (!Status.equals("")) {
                    arg.putString("status", Status);
                }

                MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, arg, true);
            }

        } else {
            showNoInternet();
        }
    }

}
