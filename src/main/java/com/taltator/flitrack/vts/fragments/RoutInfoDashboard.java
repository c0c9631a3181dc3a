/*
 * Shows a fleet status summary: on resume or pull-to-refresh it requests dashboard counts from the
 * API, stores them in the count fields, then draws a four-slice pie chart and writes each count
 * into its tile. The generated binding injects the views in onCreateView and nulls them in
 * onDestroyView, so the asynchronous response checks pieChart before touching them. Tile clicks
 * read the stored counts to choose between a no-data snackbar and navigation to the vehicle status
 * screen or the alert report. The first response clears firstLoad, which switches later resumes to
 * the request with null parameters.
 */
package com.taltator.flitrack.vts.fragments;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.snackbar.Snackbar;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
   Dashboard fragment showing status counts and a pie chart of them
*/

public class RoutInfoDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * This and the other view fields below are package-private so the generated binding can assign
     * them; they are null before onCreateView and after onDestroyView.
     */
    PieChart pieChart;

    Unbinder unbinder;

    TextView tvAlert;

    TextView tvRunning;

    ViewGroup vgRunning;

    TextView tvStop;

    ViewGroup vgStop;

    TextView tvIdle;

    ViewGroup vgIdle;

    TextView tvNoData;

    TextView tvTotal;

    ViewGroup vgAlert;

    ViewGroup vgNoData;

    ViewGroup vgTotal;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Counts from the latest response. Every response resets all of them except displayedTotal,
     * which copies totalCount only on a SUCCESS status. A non-SUCCESS reply therefore leaves
     * displayedTotal at its previous value.
     */
    private int runningCount = 0,
            stopCount = 0,
            inactiveCount = 0,
            idleCount = 0,
            noDataCount = 0,
            totalCount = 0,
            alertCount = 0,
            displayedTotal = 0;

    /**
     * Cleared only in onResponse, so a failed first request makes the next resume send the Open
     * event again.
     */
    private boolean firstLoad = true;

    public RoutInfoDashboard() {
        // Required empty public constructor
    }

    /**
     * The no-data tile shows NODATA plus INACTIVE, matching the fourth pie slice. Runs after every
     * parsed response, including a null body or non-SUCCESS status, where the counts are already
     * zero.
     */
    @SuppressLint("SetTextI18n")
    private void updateSummaryText() {
        pieChart.removeAllViews();
        // Uses displayedTotal rather than totalCount, so the total tile and the vg_total click
        // check read the same value.
        tvTotal.setText(getString(R.string.total) + " - " + displayedTotal);
        tvRunning.setText(getString(R.string.running) + "\n" +  runningCount);
        tvStop.setText(getString(R.string.stop) + "\n" + stopCount);
        tvIdle.setText(getString(R.string.idle) + "\n" + idleCount);
        tvNoData.setText(getString(R.string.no_data) + "\n" + (noDataCount + inactiveCount));
        tvAlert.setText(getString(R.string.alert) + "\n" + alertCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.route_info_dashboard, container, false);
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));
        // Binding must come before setOnRefreshListener and setupPieChart, since swipeRefresh and
        // pieChart stay null until ButterKnife assigns them.
        unbinder = ButterKnife.bind(this, view);
        swipeRefresh.setOnRefreshListener(this);
        setupPieChart();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host into the inherited activity field before super.onAttach; the cast throws
        // ClassCastException if the context is not a FragmentActivity.
        activity = (androidx.fragment.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every injected view and removes the tile listeners; a response arriving after this
        // sees pieChart null and returns early.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the session or the request setup is only printed, and the screen
        // keeps its previous values.
        try {
            if (isNetworkAvailable()) {
                // The first load sends "Open" with the user id and hour offset. Later resumes
                // send only the version code, with every other parameter null.
                if(firstLoad) {
                    fetchDashboardData("Open", getSession().getUserId(), "Overview", 0, getSession().getHourOffset());
                } else {
                    fetchDashboardData(null, null, null, 0, null);
                }
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            if (isNetworkAvailable()) {
                fetchDashboardData("Reset", getSession().getUserId(), "Overview", 0, getSession().getHourOffset());
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Acts only when userRights contains "1212", otherwise the click does nothing. The outer if
     * has no braces, so the whole if/else below is its body. A zero alertCount shows a snackbar
     * instead of opening the report.
     */
    void onClickAlert(View view) {
        if (AppConstants.userRights.contains("1212"))
            if (alertCount == 0) {
                Snackbar.make(view, getActivityContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
            } else {
                if (isNetworkAvailable())
                    startActivity(new Intent(getActivity(), AlertReport.class));
                else
                    showNoInternet();
            }
    }

    /**
     * Without network it shows the no-internet message; without right "1243" it does nothing. A
     * tile whose stored count is zero shows a snackbar and returns before navigating.
     */
    public void onViewClicked(View view) {
        if (isNetworkAvailable()) {
            if (AppConstants.userRights.contains("1243")) {

                Fragment fragment = new DashboardDetailFragment();
                // The filter is cleared before the tile is checked, so it is cleared even when a
                // zero count then stops navigation.
                getSession().setFilter("");
                Bundle bundle = new Bundle();
                bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                fragment.setArguments(bundle);

                switch (view.getId()) {
                    case R.id.vg_running:
                        if (runningCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        }
                        bundle.putString("status", "RUNNING");
                        break;
                    case R.id.vg_stop:
                        if (stopCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        }
                        bundle.putString("status", "STOP");
                        break;
                    case R.id.vg_idle:
                        if (idleCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        }
                        bundle.putString("status", "IDLE");
                        break;
                    // This tile covers both NODATA and INACTIVE counts but passes the single
                    // status INACTIVE.
                    case R.id.vg_no_data:
                        if (noDataCount + inactiveCount == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        }
                        bundle.putString("status", "INACTIVE");
                        break;
                    case R.id.vg_total:
                        if (displayedTotal == 0) {
                            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                            return;
                        }
                        bundle.putString("status", "TOTAL");
                        break;
                }
                // The bundle carries FROM_DASHBOARD true plus the status; an id that matches no
                // case navigates with no status key.
                MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
            }
        } else
            showNoInternet();
    }

    /**
     * Queues an asynchronous request. The user id always comes from the session, and menuId
     * travels in its own slot. Retrofit delivers the callbacks on the main thread on Android, so
     * they can update views directly, and both callbacks hide the progress indicator.
     */
    private void fetchDashboardData(String event, String menuId, String module, int versionCode, String hourOffset) {
        showProgress(true);
        try {
            retrofit2.Call<ApiResponse> call = null;
            call = getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset);
            call.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Runs before the view check, so the filter is cleared and firstLoad dropped
                    // even when the screen is gone.
                    getSession().setFilter("");
                    firstLoad = false;
                    showProgress(false);
                    // The views are unbound once the user has left the screen.
                    if (pieChart == null) return;

                    // Reset before parsing, so a null body, a non-SUCCESS status or an empty data
                    // list leaves every count at zero.
                    runningCount = 0;
                    stopCount = 0;
                    inactiveCount = 0;
                    idleCount = 0;
                    noDataCount = 0;
                    totalCount = 0;
                    alertCount = 0;
                    try {
                        ApiResponse apiResponse = response.body();
                        ArrayList<com.github.mikephil.charting.data.PieEntry> dataValue = new ArrayList<>();
                        if (apiResponse != null) {
                            // A null status throws here and lands in the catch below, which shows
                            // the generic error without refreshing the tiles.
                            if (apiResponse.status.equals("SUCCESS")) {
                                if (apiResponse.data.size() > 0) {
                                    // Only the first record is read. A missing key makes get
                                    // return null and getAsInt throw, so the catch runs with the
                                    // counters partly filled.
                                    com.google.gson.JsonObject record = apiResponse.data.get(0);
                                    runningCount = record.get("RUNNING").getAsInt();
                                    stopCount = record.get("STOP").getAsInt();
                                    idleCount = record.get("IDLE").getAsInt();
                                    inactiveCount = record.get("INACTIVE").getAsInt();
                                    noDataCount = record.get("NODATA").getAsInt();
                                    totalCount = record.get("TOTAL").getAsInt();
                                    alertCount = record.get("ALERTS").getAsInt();
                                }
                                // Slices are computed against TOTAL, not the sum of the four
                                // counts: RUNNING 3 of TOTAL 12 gives a y value of 25.
                                displayedTotal = totalCount;
                                // These four entries follow the order of colors in
                                // showPieChart: running, stop, idle, no data. Reordering one list
                                // without the other gives slices the wrong colours.
                                dataValue.add(new com.github.mikephil.charting.data.PieEntry(calculatePercent(runningCount, totalCount), getString(R.string.running), runningCount));
                                dataValue.add(new com.github.mikephil.charting.data.PieEntry(calculatePercent(stopCount, totalCount), getString(R.string.stop), stopCount));
                                dataValue.add(new com.github.mikephil.charting.data.PieEntry(calculatePercent(idleCount, totalCount), getString(R.string.idle), idleCount));
                                dataValue.add(new com.github.mikephil.charting.data.PieEntry(calculatePercent(inactiveCount + noDataCount, totalCount), getString(R.string.no_data), (inactiveCount + noDataCount)));
                                showPieChart(dataValue);
                            }
                        } else {
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }
                        updateSummaryText();
                    } catch (Exception e) {
                        Log.e("dashboard", "msg", e);
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    // firstLoad and the counts stay untouched, so the tiles keep the previous
                    // response's values.
                    showProgress(false);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Rebuilds the chart data on each SUCCESS response. With setUsePercentValues on, the chart
     * rescales each y against the sum of all four. If the counts add up to TOTAL, the labels match
     * calculatePercent; otherwise they show shares of the slice sum.
     */
    private void showPieChart(ArrayList<com.github.mikephil.charting.data.PieEntry> dataValue) {
        pieChart.removeAllViews();
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.r_running));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.r_stop));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.r_idle));
        colors.add(ContextCompat.getColor(getActivityContext(), R.color.r_no_data));
        com.github.mikephil.charting.data.PieDataSet pieDataSet = new com.github.mikephil.charting.data.PieDataSet(dataValue, null);
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setColors(colors);
        com.github.mikephil.charting.data.PieData pieData = new com.github.mikephil.charting.data.PieData();
        pieData.setDataSet(pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTextSize(12f);
        pieData.setDrawValues(true);
        pieChart.setUsePercentValues(true);
        // Keeps at most two decimals, so 33.333 prints as 33.33%.
        final DecimalFormat percentFormat = new DecimalFormat();
        percentFormat.setMaximumFractionDigits(2);
        // Empty slices get no label
        pieData.setValueFormatter((value, pieEntry, i, viewPortHandler) -> {
            // With an empty data list all four entries are zero, so the chart shows no value
            // labels at all.
            if (value == 0)
                return "";
            return percentFormat.format(value) + "%";
        });
        pieChart.setData(pieData);
        // Animates along Y over 1400 ms; invalidate then forces the redraw.
        pieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }


    /**
     * Multiplying by 100f makes this float division. For 1 of 3 it returns 33.333, where int
     * arithmetic would give 33. A zero total gives 0.
     */
    private float calculatePercent(int count, int totalcount) {
        float percent = totalcount == 0 ? 0 : count * 100f / totalcount;

        Log.e("PERCENT", percent + "");
        return percent;
    }

    /**
     * Called once per view creation. It turns off touch, the description and entry labels, so
     * slice names appear only in the legend, which lists the PieEntry labels. The pie is drawn
     * solid, without a centre hole.
     */
    private void setupPieChart() {
        pieChart.setTouchEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.getLegend().setEnabled(true);
        pieChart.setDrawHoleEnabled(false);
    }
}
