/*
 * Shows vehicle counts by status plus an alert count, loaded from the getDashboardData endpoint,
 * and opens the matching list or the alert report on tap. onCreateView wires the tiles and the
 * alert image to onClick, then applyAccessRestrictions removes the listeners the user's rights do
 * not allow. onResume and onRefresh call loadDashboardData, which hides the tiles and animates the
 * circle image while the request runs. A SUCCESS answer copies the first record's counts into the
 * string fields, and showDashboard writes them to the tiles. onClick reads those same fields to
 * refuse empty statuses, and passes the chosen status to MainActivity.navigateTo with
 * FROM_DASHBOARD set.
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

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;
import com.google.gson.JsonObject;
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

public class DashboardFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView totalView, runningView, idleView, inactiveView, stopView, noDataView,
            dasAlertView, alertLabelView;
    private ImageView circleImage, alertImage;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every count starts at "0". Taps before the first load are then rejected by hasData, and
     * showDashboard can still parse totalCount when a SUCCESS response carries an empty data list.
     */
    private String stopCount = "0";
    private String runningCount="0";
    private String inactiveCount = "0";
    private String idleCount = "0";
    private String noDataCount = "0";
    private String totalCount = "0";
    private String alertCount = "0";

    /**
     * Cleared by any response, error bodies included; only onFailure leaves it set, so the Open
     * event is sent again after a network failure.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, container, false);
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));
        circleImage = (ImageView) view.findViewById(R.id.imgCircle);
        alertImage = (ImageView) view.findViewById(R.id.imgAlert);
        totalView = (TextView) view.findViewById(R.id.txtTotal);
        runningView = (TextView) view.findViewById(R.id.txtRunning);
        idleView = (TextView) view.findViewById(R.id.txtIdle);
        inactiveView = (TextView) view.findViewById(R.id.txtInactive);
        noDataView = (TextView) view.findViewById(R.id.txtNodata);
        stopView = (TextView) view.findViewById(R.id.txtStop);
        dasAlertView = (TextView) view.findViewById(R.id.txtDasAlert);
        alertLabelView = (TextView) view.findViewById(R.id.lblAlert);

        totalView.setOnClickListener(this);
        runningView.setOnClickListener(this);
        idleView.setOnClickListener(this);
        inactiveView.setOnClickListener(this);
        noDataView.setOnClickListener(this);
        stopView.setOnClickListener(this);
        alertImage.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Add refresh listener and color scheme

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(
                    ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null)
            );
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        applyAccessRestrictions();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Casts the context to FragmentActivity, so attaching to any other kind of context throws
        // a ClassCastException.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isNetworkAvailable()) {
                if (firstLoad) {
                    // The first load sends the Open event with the session project id as the menu
                    // id, where DashboardDetailFragment sends its permission code.
                    loadDashboardData("Open", getSession().getProjectId(), "Overview", 0, getSession().getHourOffset());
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
    public void onRefresh() {
        try {
            if (isNetworkAvailable()) {
                loadDashboardData("Reset", getSession().getProjectId(), "Overview", 0, getSession().getHourOffset());
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the spinner at once; the animated circle image marks the pending load instead.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void loadDashboardData(String event, String menuId, String module, int versionCode, String userHourOffset) {

        // Start the loading animation and hide the counts
        Animation dashboard_loading = AnimationUtils.loadAnimation(getActivityContext(), R.anim.dashboard_loading);
        circleImage.setAnimation(dashboard_loading);
        dashboard_loading.start();

        // The tiles stay hidden until showDashboard runs, so a failed, non-SUCCESS or unreadable
        // answer leaves them invisible once the animation is cleared.
        totalView.setVisibility(View.INVISIBLE);
        runningView.setVisibility(View.INVISIBLE);
        idleView.setVisibility(View.INVISIBLE);
        inactiveView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.INVISIBLE);
        stopView.setVisibility(View.INVISIBLE);

        dasAlertView.setVisibility(View.INVISIBLE);
        alertLabelView.setVisibility(View.INVISIBLE);


        try {


            getApiService().getDashboardData("getDashboardData", getSession().getUserId(),
                    null, false,
                    event, menuId, module, versionCode, userHourOffset
            ).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // firstLoad and the session filter are reset before the body is checked, so
                    // even a null or error body counts as the first load done.
                    firstLoad = false;
                    getSession().setFilter("");
                    circleImage.clearAnimation();
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        ApiResponse listResponse = response.body();
                        if (listResponse != null) {
                            if (listResponse.status.equals("SUCCESS")) {
                                // With an empty data list, showDashboard still runs and shows the
                                // counts from the last load, or the initial "0" values.
                                if (listResponse.data.size() > 0) {

                                    JsonObject record = listResponse.data.get(0);

                                    // All seven keys are required. A missing one makes get return
                                    // null and the chain throw, so the catch shows "error". Counts
                                    // read before it stay updated, while the tiles stay hidden.
                                    runningCount = record.get("RUNNING").getAsString();
                                    stopCount = record.get("STOP").getAsString();
                                    inactiveCount = record.get("INACTIVE").getAsString();
                                    idleCount = record.get("IDLE").getAsString();
                                    noDataCount = record.get("NODATA").getAsString();
                                    totalCount = record.get("TOTAL").getAsString();

                                    alertCount = record.get("ALERTS").getAsString();
                                }
                                showDashboard();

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
                    circleImage.clearAnimation();
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }

            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showDashboard() {

        // The tiles become visible before the total is parsed. A non-numeric TOTAL then throws
        // into onResponse's catch, and the status tiles keep their earlier text.
        totalView.setVisibility(View.VISIBLE);
        runningView.setVisibility(View.VISIBLE);
        idleView.setVisibility(View.VISIBLE);
        inactiveView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.VISIBLE);

        dasAlertView.setVisibility(View.VISIBLE);
        alertLabelView.setVisibility(View.VISIBLE);

        dasAlertView.setText(alertCount);

        // Stores the fleet total as the session vehicle count; DashboardDetailFragment later
        // overwrites it with the size of one status list.
        getSession().setVehicleCount(Integer.parseInt(totalCount));

        setCountText(totalView, totalCount, getActivityContext().getString(R.string.total));
        setCountText(runningView, runningCount, getActivityContext().getString(R.string.running));
        setCountText(inactiveView, inactiveCount, getActivityContext().getString(R.string.inactive));
        setCountText(idleView, idleCount, getActivityContext().getString(R.string.idle));
        setCountText(stopView, stopCount, getActivityContext().getString(R.string.stop));
        setCountText(noDataView, noDataCount, getActivityContext().getString(R.string.no_data));

    }

    /**
     * Puts the count on the first line and the label on the second, enlarging only the count to 50
     * pixels. Example: count "12" and label "Running" give "12\nRunning", with the size span over
     * indices 0 to 2.
     */
    private void setCountText(TextView textView, String count, String statusString) {
        String toSpan = count + "\n" + statusString;
        Spannable spannableString = new SpannableString(toSpan);
        spannableString.setSpan(new AbsoluteSizeSpan(50), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //set size
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {


        Bundle extras = new Bundle();

        // Only the status tiles continue past the switch to navigation. The alert cases return
        // after opening the alert report, and any other view returns at once.
        switch (v.getId()) {

            case R.id.imgAlert:
            case R.id.txtDasAlert:
                // Checks the trimmed text shown in the alert view rather than alertCount; offline,
                // it shows the no-connection notice instead.
                if (hasData(dasAlertView.getText().toString().trim())) {
                    if (NetworkUtils.isConnected(getActivityContext())) {
                        startActivity(new Intent(getActivityContext(), AlertReport.class));
                    } else {
                        NetworkUtils.showNoConnection(getActivityContext());
                    }

                }
                return;

            case R.id.txtTotal:
                // TOTAL opens even when the total is "0", while every other status is checked with
                // hasData first.
                extras.putString("status", "TOTAL");
                break;

            case R.id.txtRunning:
                if (hasData(runningCount)) {
                    extras.putString("status", "RUNNING");
                } else {
                    return;
                }
                break;

            case R.id.txtInactive:
                if (hasData(inactiveCount)) {
                    extras.putString("status", "INACTIVE");
                } else {
                    return;
                }
                break;

            case R.id.txtIdle:
                if (hasData(idleCount)) {
                    extras.putString("status", "IDLE");
                } else {
                    return;
                }
                break;

            case R.id.txtStop:
                if (hasData(stopCount)) {
                    extras.putString("status", "STOP");
                } else {
                    return;
                }
                break;

            case R.id.txtNodata:
                if (hasData(noDataCount)) {
                    extras.putString("status", "NODATA");
                } else {
                    return;
                }
                break;

            default:
                return;
        }
        // The "status" string and FROM_DASHBOARD are the argument keys DashboardDetailFragment
        // reads.
        extras.putBoolean(AppConstants.FROM_DASHBOARD,true);
        //launchfragment
        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, extras, true);
    }

    /**
     * Only the exact string "0" counts as empty, so "00" or an empty string passes. On "0", a
     * snackbar anchored on the circle image tells the user and the tap is refused.
     */
    private boolean hasData(String count){
        if (count.equals("0")) {
            AppUtils.showSnackbar(circleImage, getActivityContext().getString(R.string.nodata_available));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Must run after onCreateView attaches the listeners, because it only removes them. Without
     * right 1243 the six status tiles stop responding, and without 1212 the alert image does.
     */
    public void applyAccessRestrictions(){
        if(!AppConstants.userRights.contains("1243")){
            //stop list access
            totalView.setOnClickListener(null);
            runningView.setOnClickListener(null);
            idleView.setOnClickListener(null);
            inactiveView.setOnClickListener(null);
            noDataView.setOnClickListener(null);
            stopView.setOnClickListener(null);
        }

        if(!AppConstants.userRights.contains("1212")){
            //alert access
            alertImage.setOnClickListener(null);
        }

    }
}
