/*
 * Shows a dashboard of vehicle counts by state (total, running, stop, inactive, idle, no data)
 * plus an alert count, fetched from the dashboard API on every resume and on pull to refresh.
 * refreshDashboard chooses the request parameters, loadDashboard hides the counts behind a loading
 * animation and enqueues the call, and a successful reply stores the counts as strings and shows
 * them through showCounts. The five state panels share one included layout, so each is bound to
 * its own IncludedLayout holder. Clicks, when the user's rights allow them, open the vehicle
 * status screen filtered by the tapped state or open the alert report.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonObject;
import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EasySecureDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Unbinder unbinder;

    /**
     * Counts are kept exactly as strings from the reply. They start as "0", so hasData rejects
     * panel taps before the first successful load, and they keep their old values when a SUCCESS
     * reply has an empty data array.
     */
    private String stopCount = "0", runningCount = "0", inactiveCount = "0", idleCount = "0", noDataCount = "0";
    private String totalCount = "0", alertCount = "0";
    /**
     * True until the first response of any kind arrives. After that, resumes send null event,
     * menu id, module and hour offset; a pull to refresh still sends them.
     */
    private boolean dataPending = true;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView.
     */
    TextView tvTotal;
    View panelMain;
    TextView tvAlertCount;
    SwipeRefreshLayout swipeRefresh;
    AppCompatImageView ivTotal;
    ImageView ivAlert;
    View panelRunning;
    AppCompatImageView ivHandStop;
    AppCompatImageView ivHandNoData;
    AppCompatImageView ivHandIdle;
    AppCompatImageView ivHandInactive;
    View panelNoData;
    View panelStop;
    View panelInactive;
    View panelIdle;
    //Running Layout
    private IncludedLayout runningLayout;
    //Stop layout
    private IncludedLayout stopLayout;
    //No data layout
    private IncludedLayout noDataLayout;
    //Idle layout
    private IncludedLayout idleLayout;
    //Inactive layout
    private IncludedLayout inactiveLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view teardown when onCreateView never completed the binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every call to onResume starts a new dashboard request with type "Open".
        refreshDashboard("Open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.easy_secure_dashboard, container, false);
        unbinder = ButterKnife.bind(this, view);
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));

        runningLayout = new IncludedLayout();
        stopLayout = new IncludedLayout();
        noDataLayout = new IncludedLayout();
        idleLayout = new IncludedLayout();
        inactiveLayout = new IncludedLayout();

        // Each holder is bound to its own panel, so the same child ids inside every panel resolve
        // to that panel's views. This must happen before iv2Circle and tvData are used below.
        ButterKnife.bind(runningLayout, panelRunning);
        ButterKnife.bind(stopLayout, panelStop);
        ButterKnife.bind(noDataLayout, panelNoData);
        ButterKnife.bind(idleLayout, panelIdle);
        ButterKnife.bind(inactiveLayout, panelInactive);

        // Only four of the five panels get a circle image here; runningLayout keeps the image it
        // has when inflated.
        stopLayout.iv2Circle.setImageResource(R.drawable.hand_circle_blue);
        noDataLayout.iv2Circle.setImageResource(R.drawable.hand_circle_nodata);
        idleLayout.iv2Circle.setImageResource(R.drawable.hand_circle_idle);
        inactiveLayout.iv2Circle.setImageResource(R.drawable.hand_circle_inactive);

        ivHandIdle.setImageResource(R.drawable.hand_idle);
        ivHandNoData.setImageResource(R.drawable.hand_nodata);
        ivHandStop.setImageResource(R.drawable.hand_blue);
        ivHandInactive.setImageResource(R.drawable.hand_inactive);
        // Click wiring depends on the user rights at the time the view is created.
        setupClickListeners();
        // Sets the colours the swipe progress spinner cycles through.
        swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null), ResourcesCompat.getColor(getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Stores the context as the activity before super.onAttach runs; a context that is not a
        // FragmentActivity throws ClassCastException here.
        this.activity = (androidx.fragment.app.FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Listener calls on swipe refresh
     */
    @Override
    public void onRefresh() {
        refreshDashboard("Reset");
        // Stops the swipe spinner right away, without waiting for the reply; the panel animation
        // shows the loading state instead.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Loads the dashboard data when the network is available
     */
    public void refreshDashboard(String event) {
        try {
            if (isNetworkAvailable()) {
                // event, menu id and hour offset are sent while no response has arrived yet, and on
                // every pull to refresh.
                if (dataPending || "Reset".equals(event)) {
                    // The project id is sent both as the menu id and as the hour offset argument.
                    loadDashboard(event, getSession().getProjectId(), "Overview", 0, getSession().getProjectId());
                } else {
                    // Example: the first resume sends ("Open", projectId, "Overview", 0,
                    // projectId); once any reply has arrived, the next resume sends (null, null,
                    // null, 0, null), while a pull to refresh sends ("Reset", projectId,
                    // "Overview", 0, projectId).
                    loadDashboard(null, null, null, 0, null);
                }
            } else {
                showNoInternet();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the dashboard Counts
     */

    private void showCounts() {
        runningLayout.tvData.setVisibility(View.VISIBLE);
        noDataLayout.tvData.setVisibility(View.VISIBLE);
        idleLayout.tvData.setVisibility(View.VISIBLE);
        inactiveLayout.tvData.setVisibility(View.VISIBLE);
        stopLayout.tvData.setVisibility(View.VISIBLE);
        tvTotal.setVisibility(View.VISIBLE);
        tvAlertCount.setVisibility(View.VISIBLE);

        // A totalCount that is not a plain integer throws NumberFormatException; since showCounts
        // runs inside onResponse's try, the result is the "error" message, and the count views
        // were already made visible.
        getSession().setVehicleCount(Integer.parseInt(totalCount));
        setStatValue(tvTotal, totalCount, getActivityContext().getString(R.string.total));
        setStatValue(runningLayout.tvData, runningCount, getActivityContext().getString(R.string.running));
        setStatValue(inactiveLayout.tvData, inactiveCount, getActivityContext().getString(R.string.inactive));
        setStatValue(idleLayout.tvData, idleCount, getActivityContext().getString(R.string.idle));
        setStatValue(stopLayout.tvData, stopCount, getActivityContext().getString(R.string.stop));
        setStatValue(noDataLayout.tvData, noDataCount, getActivityContext().getString(R.string.no_data));
        // The alert count gets no size span, unlike the other counts.
        tvAlertCount.setText(alertCount.concat("\n" + getActivityContext().getString(R.string.alerts)));
    }

    private void setStatValue(TextView textView, String count, String label) {
        String firstPart = count;
        String secondPart = "\n" + label;
        SpannableString spannableString = new SpannableString(firstPart + secondPart);
        // Only the count is enlarged, to 50 pixels; for a count of "12" the span covers characters
        // 0 to 1, and the newline and label keep the view's text size.
        spannableString.setSpan(new AbsoluteSizeSpan(50), 0, firstPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void loadDashboard(String event, String menuId, String module, int versionCode, String hourOffset) {
        // The counts stay hidden while this animation runs. It is cleared when the reply or the
        // failure comes.
        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.dashboard_loading);
        // The animation is attached to panelMain and started explicitly; both reply paths call
        // clearAnimation.
        panelMain.setAnimation(loadingAnimation);
        loadingAnimation.start();
        // INVISIBLE keeps the space the counts take, so the panels do not change size while
        // loading.
        runningLayout.tvData.setVisibility(View.INVISIBLE);
        noDataLayout.tvData.setVisibility(View.INVISIBLE);
        idleLayout.tvData.setVisibility(View.INVISIBLE);
        inactiveLayout.tvData.setVisibility(View.INVISIBLE);
        stopLayout.tvData.setVisibility(View.INVISIBLE);
        tvTotal.setVisibility(View.INVISIBLE);
        tvAlertCount.setVisibility(View.INVISIBLE);

        try {
            Call<ApiResponse> responseCall = getApiService().getDashboardData(
                    "getDashboardData",
                    getSession().getUserId(),
                    null,
                    false,
                    event,
                    menuId,
                    module,
                    versionCode,
                    hourOffset);
            responseCall.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    getSession().setFilter("");
                    // dataPending is cleared before the null check, so even a reply that touches
                    // no views switches later resumes to null parameters.
                    dataPending = false;
                    // When panelMain is null, the method returns without touching any view.
                    if (panelMain == null) return;
                    panelMain.clearAnimation();
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                // An empty data array leaves the previous counts in place, and
                                // showCounts then shows them again.
                                if (apiResponse.data.size() > 0) {
                                    JsonObject record = apiResponse.data.get(0);
                                    // A missing key makes get return null and the call throw; the
                                    // catch at 604 shows "error" and the counts stay hidden.
                                    runningCount = record.get("RUNNING").getAsString();
                                    stopCount = record.get("STOP").getAsString();
                                    inactiveCount = record.get("INACTIVE").getAsString();
                                    idleCount = record.get("IDLE").getAsString();
                                    noDataCount = record.get("NODATA").getAsString();
                                    totalCount = record.get("TOTAL").getAsString();
                                    alertCount = record.get("ALERTS").getAsString();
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
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A failure leaves dataPending unchanged, so the next resume still sends the
                    // full parameters; the counts stay invisible until a later successful reply.
                    if (panelMain != null) panelMain.clearAnimation();
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "0" counts as empty; in that case a snackbar is shown and the click is
     * ignored.
     */
    private boolean hasData(String value) {
        if (value.equals("0")) {
            AppUtils.showSnackbar(panelMain, getActivityContext().getString(R.string.nodata_available));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case either sets status and breaks to the navigation below, or returns. The total
        // icon never checks for data; the alert icon opens AlertReport only when connected and
        // never reaches the navigation.
        Bundle bundle = new Bundle();
        String status;
        switch (v.getId()) {
            case R.id.iv_total:
                status = "TOTAL";
                break;
            case R.id.panel_running:
                if (hasData(runningCount)) {
                    status = "RUNNING";
                } else {
                    return;
                }
                break;
            case R.id.panel_stop:
                if (hasData(stopCount)) {
                    status = "STOP";
                } else {
                    return;
                }
                break;
            case R.id.panel_inactive:
                if (hasData(inactiveCount)) {
                    status = "INACTIVE";
                } else {
                    return;
                }
                break;
            case R.id.panel_idle:
                if (hasData(idleCount)) {
                    status = "IDLE";
                } else {
                    return;
                }
                break;
            case R.id.panel_no_data:
                if (hasData(noDataCount)) {
                    status = "NODATA";
                } else {
                    return;
                }
                break;
            case R.id.iv_alert:
                if (hasData(alertCount)) {
                    if (NetworkUtils.isConnected(getActivityContext())) {
                        Intent intent = new Intent(getActivityContext(), AlertReport.class);
                        startActivity(intent);
                    } else {
                        NetworkUtils.showNoConnection(getActivityContext());
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
        // The vehicle status screen receives the tapped state and a flag saying it was opened from
        // the dashboard.
        bundle.putString("status", status);
        bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
    }

    public void setupClickListeners() {
        // Without the "1243" right, the state panels and the total icon get no listener at all.
        // Without "1212", the alert icon gets none.
        if (AppConstants.userRights.contains("1243")) {
            ivTotal.setOnClickListener(this);
            panelRunning.setOnClickListener(this);
            panelInactive.setOnClickListener(this);
            panelIdle.setOnClickListener(this);
            panelStop.setOnClickListener(this);
            panelNoData.setOnClickListener(this);
        }
        if (AppConstants.userRights.contains("1212")) {
            ivAlert.setOnClickListener(this);
        }
    }

    /**
     * Holds the two views of one panel; EasySecureDashboard$IncludedLayout_ViewBinding fills them
     * from inside the panel view passed to ButterKnife.bind.
     */
    static class IncludedLayout {

        TextView tvData;
        ImageView iv2Circle;

    }

}
