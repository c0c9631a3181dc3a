/*
 * Shows a dashboard of vehicle counts by status (total, running, idle, inactive, stop) and an
 * alert count. Each card shows its number in large text above its label. onResume and
 * pull-to-refresh call fetchDashboard. It hides the count views and sends an asynchronous request.
 * On a SUCCESS response it copies the first data object's fields into shared count strings, and
 * showCounts draws them. onClick reads those same strings: a card whose count is not "0" opens the
 * vehicle status screen for that status, and the alert area opens the alert report. Each status
 * has both a text view and a surrounding view wired to the same case. applyClickPermissions then
 * removes listeners the user's rights do not allow.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.VerticalTextView;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment3 extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Count text views. fetchDashboard hides them and only showCounts makes them visible again. No
     * progress indicator is shown in between.
     */
    private TextView totalView, runningView, idleView, inactiveView, stopView,alertView;
    /**
     * Counts are kept as strings exactly as received. They start at "0", so taps on status cards
     * other than Total are blocked until a successful load.
     */
    private String stopCount = "0", runningCount = "0", inactiveCount = "0", idleCount = "0", noDataCount = "0", totalCount = "0",alertCount = "0";
    /**
     * Stays true until the first response arrives. onResume uses it to choose between the "Open"
     * request and the all-null request.
     */
    private boolean firstLoad = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The alert area: it is clickable, and it is the snackbar anchor for every zero-count message.
     */
    private View alertContainerView;
    /**
     * Views around each count that act as larger tap targets. Each one maps to the same onClick
     * case as its text view.
     */
    private View viewTotal, viewStop, viewInactive, viewRunning, viewIdle;

    /*Set Data Values*/
    private void showCounts() {
        totalView.setVisibility(View.VISIBLE);
        runningView.setVisibility(View.VISIBLE);
        idleView.setVisibility(View.VISIBLE);
        inactiveView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.VISIBLE);
        alertView.setVisibility(View.VISIBLE);

        alertView.setText(alertCount);

        // totalCount must parse as an int. A NumberFormatException here is caught in onResponse,
        // which shows "error".
        getSession().setVehicleCount(Integer.parseInt(totalCount));
        // Each card, alert included, gets its count and label on two lines through setCountLabel.
        setCountLabel(totalView, totalCount, getActivityContext().getString(R.string.total));
        setCountLabel(runningView, runningCount, getActivityContext().getString(R.string.running));
        setCountLabel(inactiveView, inactiveCount, getActivityContext().getString(R.string.inactive));
        setCountLabel(idleView, idleCount, getActivityContext().getString(R.string.idle));
        setCountLabel(stopView, stopCount, getActivityContext().getString(R.string.stop));
        setCountLabel(alertView, alertCount, getActivityContext().getString(R.string.alert));

    }


    private void setCountLabel(TextView textView,String count,String label){
        // For example, a count of "12" with a label gives the text "12\n" followed by the label.
        // The span covers indices 0 to 2, so only the digits get the fixed 50 pixel size.
        Spannable spannable = new SpannableString(count+"\n"+label);
        spannable.setSpan(new AbsoluteSizeSpan(50),0,count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /*Get Dashboard data*/
    private void fetchDashboard(String event, String menuId, String module, int versionCode, String hourOffset) {

        // The counts stay hidden on failure, on a non-SUCCESS status and on parse errors, because
        // only showCounts reveals them.
        totalView.setVisibility(View.INVISIBLE);
        runningView.setVisibility(View.INVISIBLE);
        idleView.setVisibility(View.INVISIBLE);
        inactiveView.setVisibility(View.INVISIBLE);
        stopView.setVisibility(View.INVISIBLE);
        alertView.setVisibility(View.INVISIBLE);
        try {
            // The call is asynchronous and its result arrives in the callbacks below. The fixed
            // null and false arguments precede the caller's event, menu id, module, version code
            // and hour offset.
            getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset)
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // Cleared before the body is checked, so every later load, successful
                            // or not, goes out with null event, menu id, module and hour offset.
                            firstLoad = false;
                            // The session filter is reset on every response, but not in onFailure.
                            getSession().setFilter("");
                            Log.e("getDashboardData", "" + response.body());
                            try {

                                ApiResponse baseResponse = response.body();

                                if (baseResponse != null) {
                                    // The status comparison is case-sensitive. A null status
                                    // throws and lands in the catch below.
                                    if (baseResponse.status.equals("SUCCESS")) {
                                        // Only the first element is read. An empty list keeps the
                                        // old counts and still redraws them.
                                        if (baseResponse.data.size() > 0) {
                                            com.google.gson.JsonObject innerObj = baseResponse.data.get(0);
                                            // A missing key makes Gson's get return null, and
                                            // getAsString then throws, which the catch below
                                            // handles.
                                            runningCount = innerObj.get("RUNNING").getAsString();
                                            stopCount = innerObj.get("STOP").getAsString();
                                            inactiveCount = innerObj.get("INACTIVE").getAsString();
                                            idleCount = innerObj.get("IDLE").getAsString();
                                            noDataCount = innerObj.get("NODATA").getAsString();
                                            totalCount = innerObj.get("TOTAL").getAsString();
                                            alertCount = innerObj.get("ALERTS").getAsString();
                                        }

                                        showCounts();
                                    } else {
                                        showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                }

                            } catch (Exception e) {
                                // Any parse or display failure ends here, and the counts stay
                                // hidden.
                                Log.e("dashboard", "msg", e);
                                showMessage("error");

                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("getDashboardData", "" + t.getMessage());
                            // This runs for transport failures. Nothing is redrawn.
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueueing the call reach here.
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "0" blocks navigation. The snackbar is always anchored to the alert
     * area, whichever card was tapped.
     */
    private boolean checkHasData(String count) {
        if (count.equals("0")) {
            AppUtils.showSnackbar(alertContainerView, getActivityContext().getString(R.string.nodata_available));
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isNetworkAvailable()) {
                // The first load sends "Open" with the user name and user id; later loads send nulls
                // for those.
                if (firstLoad)
                    fetchDashboard("Open", getSession().getUserName(), "Overview", 0, getSession().getUserId());
                else
                    fetchDashboard(null, null, null, 0, null);
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, and the fragment manager adds it to the
        // container.
        View view = inflater.inflate(R.layout.samtracker_dashboard, container, false);

        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));

        totalView = (TextView) view.findViewById(R.id.txtTotal);
        runningView = (TextView) view.findViewById(R.id.txtRunning);
        idleView = (TextView) view.findViewById(R.id.txtIdle);
        inactiveView = (TextView) view.findViewById(R.id.txtInactive);

        // Held only locally, to receive the custom font below.
        VerticalTextView tv_support_no = (VerticalTextView) view.findViewById(R.id.tv_support_no);
        stopView = (TextView) view.findViewById(R.id.txtStop);
        alertView = (TextView) view.findViewById(R.id.txtDasAlert);

        alertContainerView = view.findViewById(R.id.view_alert);

        viewTotal = view.findViewById(R.id.view_total);
        viewStop = view.findViewById(R.id.view_stop);
        viewInactive = view.findViewById(R.id.view_inactive);
        viewRunning = view.findViewById(R.id.view_running);
        viewIdle = view.findViewById(R.id.view_idle);

        // Both the text views and their surrounding views get this fragment as their listener.
        // This must happen before applyClickPermissions, which can only remove listeners.
        totalView.setOnClickListener(this);
        runningView.setOnClickListener(this);
        idleView.setOnClickListener(this);
        inactiveView.setOnClickListener(this);
        stopView.setOnClickListener(this);
        viewTotal.setOnClickListener(this);
        alertContainerView.setOnClickListener(this);
        viewStop.setOnClickListener(this);
        viewInactive.setOnClickListener(this);
        viewRunning.setOnClickListener(this);
        viewIdle.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The swipe layout is optional. Without it, onRefresh is never triggered.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // The font is loaded from the app's assets each time the view is created.
        Typeface font = Typeface.createFromAsset(getActivityContext().getAssets(), "BankGthd.ttf");

        tv_support_no.setTypeface(font);


        applyClickPermissions();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host into the inherited activity field before super.onAttach. A
        // non-FragmentActivity context throws ClassCastException.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        try {
            // Pull-to-refresh sends "Reset" with the user name and user id, and it leaves
            // firstLoad unchanged.
            if (isNetworkAvailable())
                fetchDashboard("Reset", getSession().getUserName(), "Overview", 0, getSession().getUserId());
            else
                showNoInternet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner stops right after the request is enqueued, before any result arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        String type = "";
        switch (v.getId()) {
            // Total has no zero-count check and always navigates.
            case R.id.view_total:
            case R.id.txtTotal:
                type = "TOTAL";
                break;
            case R.id.view_running:
            case R.id.txtRunning:
                if (!checkHasData(runningCount)) return;
                type = "RUNNING";
                break;
            case R.id.view_idle:
            case R.id.txtIdle:
                if (!checkHasData(idleCount)) return;
                type = "IDLE";
                break;
            case R.id.view_inactive:
            case R.id.txtInactive:
                if (!checkHasData(inactiveCount)) return;
                type = "INACTIVE";
                break;
            case R.id.txtNodata:

                if (!checkHasData(noDataCount)) return;

                type = "NODATA";
                break;
            case R.id.view_stop:
            case R.id.txtStop:
                if (!checkHasData(stopCount)) return;
                type = "STOP";
                break;
            case R.id.view_alert:
                // the alert view shows the count with its label, so check the raw count
                if (!checkHasData(alertCount)) return;

                // Connectivity is checked again here before AlertReport is started.
                if (NetworkUtils.isConnected(getActivityContext())) {
                    startActivity(new Intent(getActivityContext(), AlertReport.class));
                } else {
                    NetworkUtils.showNoConnection(getActivityContext());
                }
                return;
            default:
                return;
        }

        // Only status navigation reaches here. The bundle carries the status and FROM_DASHBOARD
        // set to true, and the alert path never builds one.
        b.putString("status", type);
        b.putBoolean(AppConstants.FROM_DASHBOARD, true);
        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, b, true);
    }

    /**
     * Public, but it uses the views bound in onCreateView, so it must run after them.
     */
    public void applyClickPermissions() {
        // Rights are matched as substrings of userRights; without "1243" the count text views
        // and their tiles lose their listeners, and without "1212" the alert area does.
        if (!AppConstants.userRights.contains("1243")) {
            totalView.setOnClickListener(null);
            runningView.setOnClickListener(null);
            idleView.setOnClickListener(null);
            inactiveView.setOnClickListener(null);
            stopView.setOnClickListener(null);
            viewTotal.setOnClickListener(null);
            viewRunning.setOnClickListener(null);
            viewIdle.setOnClickListener(null);
            viewInactive.setOnClickListener(null);
            viewStop.setOnClickListener(null);
        }
        if (!AppConstants.userRights.contains("1212")) {
            alertContainerView.setOnClickListener(null);
        }

    }
}
