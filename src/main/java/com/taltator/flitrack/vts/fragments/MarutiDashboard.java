/*
 * Shows a fleet status overview: counts of running, idle, stopped, inactive, no-data and all
 * vehicles, each with its share of the total, plus an alert count. onCreateView binds the views
 * through ButterKnife, wires the seven panels to onClick and the swipe layout to onRefresh, then
 * requests data; onResume and onRefresh request it again. loadDashboardData sends the request
 * asynchronously, and its callback stores the counts as strings in fields. updateCounts writes
 * those fields to the views, and onClick reads them to decide whether a panel opens
 * DashboardDetailFragment, the AlertReport screen or a snackbar.
 */
package com.taltator.flitrack.vts.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Overview Dashboard screen.
 */
public class MarutiDashboard extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The views from here to swipeRefresh are assigned by MarutiDashboard_ViewBinding when
     * ButterKnife.bind runs, and unbind sets them back to null, so they can only be used between
     * onCreateView and onDestroyView.
     */
    TextView tvRunningVehicleCount;

    TextView tvRunningVehicleRatio;

    TextView tvIdleVehicleCount;

    TextView tvIdleVehicleRatio;

    TextView tvStopVehicleCount;

    TextView tvStopVehicleRatio;

    TextView tvInactiveVehicleCount;

    TextView tvInactiveVehicleRatio;

    TextView tvNoDataVehicleCount;

    TextView tvNoDataVehicleRatio;

    TextView tvAllVehicleCount;

    TextView tvAllVehicleRatio;

    TextView tvAlertCount;

    ViewGroup panelRunning;

    ViewGroup panelIdle;

    ViewGroup panelStop;

    ViewGroup panelInactive;

    ViewGroup panelNoData;

    ViewGroup panelAlert;

    ViewGroup panelAll;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Taken from the host activity in onCreateView; openStatusFragment uses it to put the detail
     * screen into R.id.frame_container.
     */
    private FragmentManager fragmentManager;
    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, and a second unbind on the
     * same binding throws.
     */
    private Unbinder unbinder;
    /**
     * Counts are kept as the server's strings so they can be shown as they are. They start at "0"
     * so calculateRatio and onClick work before any reply, and calculateRatio parses each of them
     * as an int.
     */
    private String totalCount = "0", runningCount = "0", stopCount = "0", idleCount = "0", inactiveCount = "0", noDataCount = "0", alertCount = "0";
    /**
     * Created once per view in onCreateView; every openStatusFragment call passes this same Bundle
     * instance to its new fragment, overwriting "status" each time.
     */
    private Bundle fragmentArgs;
    /**
     * This flag is cleared only when a reply arrives, not on failure. Until then, every call of
     * onResume() repeats the full "Open" request.
     */
    private boolean firstLoad = true;

    /**
     * Clears the bound views after the base class tears down the view; a reply that arrives later
     * finds tvAllVehicleCount null and stops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first request sends the session's project id, the module and the user name. Later
        // ones send nulls for all three.
        if (isNetworkAvailable()) {
            if (firstLoad) {
                loadDashboardData(
                        "Open",
                        getSession().getProjectId(),
                        "Overview",
                        0,
                        getSession().getUserName()
                );
            } else {
                loadDashboardData(null, null, null, 0, null);
            }
        } else {
            // No request is made here, and the counts on screen stay as they were.
            showNoInternet();
        }
    }

    /**
     * Rounds half up through a BigDecimal built from the exact binary value of the float, so
     * 33.333332f at scale 2 becomes 33.33. The result goes back to float, which is why 50 prints
     * as "50.0".
     */
    public float roundToScale(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.maruti_dashboard, container, false);
        unbinder = ButterKnife.bind(this, v);
        // A fresh Bundle for each new view, reused by every detail fragment opened from it.
        fragmentArgs = new Bundle();
        // The title is set only while the fragment is attached and the activity has a support
        // action bar; the cast requires an AppCompatActivity host.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(R.string.DASHBOARD);
        }
        fragmentManager = getBaseActivity().getSupportFragmentManager();

        // All seven panels share one listener, and onClick tells them apart by view id.
        panelAll.setOnClickListener(this);
        panelRunning.setOnClickListener(this);
        panelIdle.setOnClickListener(this);
        panelStop.setOnClickListener(this);
        panelInactive.setOnClickListener(this);
        panelNoData.setOnClickListener(this);
        panelAlert.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(this);
        // The refresh spinner cycles through these three colours.
        swipeRefresh.setColorSchemeColors(
                ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));

        // This runs on every view creation without the network check that onResume() and onRefresh()
        // make.
        loadDashboardData(
                "Open",
                getSession().getProjectId(),
                "Overview",
                0,
                getSession().getUserName()
        );

        return v;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; showProgress shows the request's progress instead.
        swipeRefresh.setRefreshing(false);
        // A pull-to-refresh sends "Reset" as the event, while first loads send "Open"; project id,
        // module and user name are the same.
        if (isNetworkAvailable()) {
            // Refresh overview
            loadDashboardData(
                    "Reset",
                    getSession().getProjectId(),
                    "Overview",
                    0,
                    getSession().getUserName()
            );
        } else {
            showNoInternet();
        }
    }

    /**
     * Starts one asynchronous request with Retrofit's enqueue, whose callbacks later write the
     * count fields and views. Arguments go into the request as given: callers pass the project id
     * as menuId and the user name as hourOffset, and every caller passes 0 as versionCode.
     */
    private void loadDashboardData(String event, String menuId, String module, int versionCode, String hourOffset) {
        // Both onResponse and onFailure turn this off again.
        showProgress(true);
        try {
            // The method name "getDashboardData", the session's user id, null and false are the
            // same in every request.
            Call<ApiResponse> call = getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Any reply, even one with an error status, clears the session filter and sets
                    // firstLoad to false before the views are checked.
                    getSession().setFilter("");
                    firstLoad = false;
                    showProgress(false);
                    // The views are unbound once the user has left the screen.
                    if (tvAllVehicleCount == null) return;
                    // For a non-2xx reply Retrofit gives a null body, which leads to the
                    // server-error message below.
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                // Only the first record is read. An empty data list keeps the
                                // previous counts, but updateCounts still redraws them.
                                if (apiResponse.data.size() > 0) {
                                    JsonObject record = apiResponse.data.get(0);
                                    // Every key must be present and non-null. A missing key makes
                                    // get return null, and a JSON null gives a JsonNull whose
                                    // getAsString throws; either way the catch shows "error".
                                    // Fields read before the failing key keep their new values.
                                    runningCount = record.get("RUNNING").getAsString();
                                    stopCount = record.get("STOP").getAsString();
                                    inactiveCount = record.get("INACTIVE").getAsString();
                                    idleCount = record.get("IDLE").getAsString();
                                    noDataCount = record.get("NODATA").getAsString();
                                    totalCount = record.get("TOTAL").getAsString();
                                    alertCount = record.get("ALERTS").getAsString();
                                }
                                // Throws NumberFormatException if totalCount or a ratio count is
                                // not an integer; the catch below handles it.
                                updateCounts();

                            } else {
                                showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception ex) {
                        // Also reached when status or data is null, since both are dereferenced
                        // without a check.
                        ex.printStackTrace();
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A transport failure leaves the count fields and the views unchanged.
                    Log.e("getDashboardData", "" + t.getMessage());
                    showProgress(false);
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call arrive here; errors
            // inside the callbacks are handled there.
            e.printStackTrace();
        }
    }

    /**
     * Returns the share of the total, rounded to two decimals. For example, 1 of 3 gives "33.33%"
     * and 5 of 10 gives "50.0%", a zero total "0.0%". Both strings must hold integers, or parseInt throws.
     */
    private String calculateRatio(String value) {
        int total = Integer.parseInt(this.totalCount);
        // value * 100 is computed as int before the cast, so a count above 21,474,836 wraps
        // around.
        float ratio = total == 0 ? 0 : (float) (Integer.parseInt(value) * 100) / total;
        return String.valueOf(roundToScale(ratio, 2)) + "%";
    }

    /**
     * Writes the seven stored counts as text and derives five ratios from totalCount. The
     * all-vehicles ratio is fixed at "100%", even when the total is 0. Callers must make sure the
     * views are still bound.
     */
    @SuppressLint("SetTextI18n")
    private void updateCounts() {
        tvAllVehicleCount.setText(this.totalCount);
        tvRunningVehicleCount.setText(this.runningCount);
        tvIdleVehicleCount.setText(this.idleCount);
        tvStopVehicleCount.setText(this.stopCount);
        tvInactiveVehicleCount.setText(this.inactiveCount);
        tvNoDataVehicleCount.setText(this.noDataCount);
        tvAlertCount.setText(this.alertCount);

        tvAllVehicleRatio.setText("100%");
        tvRunningVehicleRatio.setText(calculateRatio(this.runningCount));
        tvIdleVehicleRatio.setText(calculateRatio(this.idleCount));
        tvStopVehicleRatio.setText(calculateRatio(this.stopCount));
        tvInactiveVehicleRatio.setText(calculateRatio(this.inactiveCount));
        tvNoDataVehicleRatio.setText(calculateRatio(this.noDataCount));
    }

    /**
     * Null, empty and "0" mean no data; any other string, such as "00" or "-1", counts as data.
     */
    private boolean hasData(String value) {
        return value != null && !value.equals("") && !value.equals("0");
    }

    /**
     * Replaces the content of R.id.frame_container with a new DashboardDetailFragment and adds the
     * transaction to the back stack, so Back returns here. status is one of RUNNING, IDLE, STOP,
     * INACTIVE, NODATA or TOTAL, and FROM_DASHBOARD is set true.
     */
    private void openStatusFragment(String status) {
        Fragment detailFragment = new DashboardDetailFragment();
        getSession().setFilter("");
        fragmentArgs.putString("status", status);
        fragmentArgs.putBoolean(AppConstants.FROM_DASHBOARD, true);
        detailFragment.setArguments(fragmentArgs);
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.frame_container, detailFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Every click needs network first. A status panel opens the detail list for its status only if
     * hasData accepts its count; otherwise a snackbar says no data. The alert panel checks only
     * for the exact string "0" and opens the AlertReport activity rather than a fragment.
     */
    @Override
    public void onClick(View v) {
        if (isNetworkAvailable()) {
            String status = null;
            Intent intent;
            switch (v.getId()) {
                case R.id.panel_running:
                    if (hasData(this.runningCount)) {
                        status = "RUNNING";
                    } else {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_idle:
                    if (hasData(this.idleCount)) {
                        status = "IDLE";
                    } else {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_stop:
                    if (hasData(this.stopCount)) {
                        status = "STOP";
                    } else {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_inactive:
                    if (hasData(this.inactiveCount)) {
                        status = "INACTIVE";
                    } else {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_no_data:
                    if (hasData(this.noDataCount)) {
                        status = "NODATA";
                    } else {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_all:
                    if (hasData(this.totalCount)) {
                        status = "TOTAL";
                    } else {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_alert:
                    if (this.alertCount.equals("0")) {
                        AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    } else {
                        if (isNetworkAvailable()) {
                            intent = new Intent(getActivity(), AlertReport.class);
                            startActivity(intent);
                        } else {
                            showNoInternet();
                        }
                    }
                    break;

            }
            // status stays null for the alert panel, for panels without data and for any other id,
            // so no fragment opens.
            if (status != null) {
                openStatusFragment(status);
            }
        } else {
            showNoInternet();
        }
    }
}
