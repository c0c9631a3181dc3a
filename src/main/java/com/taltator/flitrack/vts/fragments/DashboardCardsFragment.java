/*
 * Shows a dashboard of vehicle counts by status (total, running, idle, inactive, no data, stop)
 * plus an alert count. onResume and pull-to-refresh both call fetchDashboard. It hides the counts
 * and sends an asynchronous request. On a SUCCESS response it copies the first data object's
 * fields into the count strings, and showCounts then draws them. Those strings are shared with
 * onClick: tapping a status card checks its stored count and, if it is not "0", opens the vehicle
 * status screen filtered by that status. The alert card opens the alert report instead.
 * onCreateView attaches every listener and then calls applyClickPermissions, which removes some of
 * them according to the user's rights.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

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

public class DashboardCardsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Count text views, bound in onCreateView. fetchDashboard makes them INVISIBLE and only
     * showCounts makes them VISIBLE again.
     */
    private TextView totalView, runningView, idleView, inactiveView, stopView, alertView, noDataView;

    private RelativeLayout alertLayout;
    /**
     * Counts are kept as the strings the server returns. They start at "0", so checkHasData blocks
     * each status card until a load fills them in. They keep their last values when a successful
     * response carries an empty data list.
     */
    private String stopCount = "0", runningCount = "0", inactiveCount = "0", idleCount = "0", noDataCount = "0", totalCount = "0", alertCount = "0";
    /**
     * Stays true until the first response arrives, whatever that response holds. onResume reads it
     * to choose the request arguments.
     */
    private boolean firstLoad = true;
    /**
     * Tappable containers for the status cards. onClick tells them apart by view id.
     */
    private ViewGroup totalLayout, idleLayout, runningLayout, stopLayout, inactiveLayout, noDataLayout;
    private TextView alertLabelView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /*Set Data Values*/
    private void showCounts() {
        // Undoes the hiding done at the start of fetchDashboard. It is reached only from the
        // success branch of the response.
        totalView.setVisibility(View.VISIBLE);
        runningView.setVisibility(View.VISIBLE);
        idleView.setVisibility(View.VISIBLE);
        inactiveView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.VISIBLE);
        alertView.setVisibility(View.VISIBLE);
        alertLabelView.setVisibility(View.VISIBLE);


        // totalCount must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException, and the catch in onResponse shows "error".
        getSession().setVehicleCount(Integer.parseInt(totalCount));
        // Each card reads "<count> <label>". For example, a count of "12" gives "12", a space,
        // then the localized label.
        totalView.setText(String.valueOf(totalCount).concat(" ").concat(getActivityContext().getString(R.string.total)));
        runningView.setText(String.valueOf(runningCount).concat(" ").concat(getActivityContext().getString(R.string.running)));
        idleView.setText(String.valueOf(idleCount).concat(" ").concat(getActivityContext().getString(R.string.idle)));
        inactiveView.setText(String.valueOf(inactiveCount).concat(" ").concat(getActivityContext().getString(R.string.inactive)));
        noDataView.setText(String.valueOf(noDataCount).concat(" ").concat(getActivityContext().getString(R.string.no_data)));
        stopView.setText(String.valueOf(stopCount).concat(" ").concat(getActivityContext().getString(R.string.stop)));

        // The alert view shows only the number, because lblAlert carries its caption.
        alertView.setText(alertCount);
    }


    /*Get Dashboard data*/
    private void fetchDashboard(String event, String menuId, String module, int versionCode, String hourOffset) {

        // Every count and the alert caption stay hidden while the request runs. Only the success
        // path shows them again, so after a failure or a non-SUCCESS status they remain hidden.
        totalView.setVisibility(View.INVISIBLE);
        runningView.setVisibility(View.INVISIBLE);
        idleView.setVisibility(View.INVISIBLE);
        inactiveView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.INVISIBLE);
        stopView.setVisibility(View.INVISIBLE);
        alertView.setVisibility(View.INVISIBLE);
        alertLabelView.setVisibility(View.INVISIBLE);
        showProgress(true);
        try {
            // The call is asynchronous: enqueue returns at once and Retrofit delivers the
            // callbacks later. The fixed null and false arguments sit between the user id and the
            // caller's event, menu id, module, version code and hour offset.
            getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset)
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // The session filter is reset on every response, including non-success
                            // ones, but not in onFailure.
                            getSession().setFilter("");
                            // Cleared before the body is checked, so every later load goes out
                            // with null event, menu id, module and hour offset.
                            firstLoad = false;
                            Log.e("getDashboardData", "" + response.body());
                            try {

                                ApiResponse baseResponse = response.body();
                                if (baseResponse != null) {
                                    // The status comparison is case-sensitive. A null status
                                    // throws here, which lands in the catch below.
                                    if (baseResponse.status.equals("SUCCESS")) {

                                        showProgress(false);

                                        // Only the first element of data is read. An empty list
                                        // still reaches showCounts and redraws the previous
                                        // values.
                                        if (baseResponse.data.size() > 0) {
                                            com.google.gson.JsonObject innerObj = baseResponse.data.get(0);
                                            // Each key must be present. Gson's get returns null
                                            // for a missing key, and getAsString on that null
                                            // throws NullPointerException, which the catch below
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
                                        showProgress(false);
                                    }
                                } else {
                                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                    showProgress(false);
                                }

                            } catch (Exception e) {
                                // Any parsing or display failure ends here, with progress turned
                                // off and the counts left hidden.
                                Log.e("dashboard", "msg", e);
                                showMessage("error");
                                showProgress(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("getDashboardData", "" + t.getMessage());
                            // This runs for network errors and other transport failures. The
                            // counts stay hidden.
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                            showProgress(false);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueueing the call reach here. Errors in
            // the response are handled inside the callbacks.
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "0" blocks navigation; for example "00" would pass. The snackbar is
     * anchored to the view passed in.
     */
    private boolean checkHasData(View view, String count) {
        if (count.equals("0")) {
            AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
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
        // The view is inflated with attachToRoot set to false, so the fragment manager attaches it
        // to the container.
        View view = inflater.inflate(R.layout.lay_dashboard_sigvtsngt, container, false);

        // The title is skipped when getActivity() returns null or there is no action bar.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }

        // The alert card is looked up as a RelativeLayout, and checkHasData also uses it as the
        // snackbar anchor.
        alertLayout = (RelativeLayout) view.findViewById(R.id.imgAlert);

        totalView = (TextView) view.findViewById(R.id.txtTotal);
        runningView = (TextView) view.findViewById(R.id.txtRunning);
        idleView = (TextView) view.findViewById(R.id.txtIdle);
        inactiveView = (TextView) view.findViewById(R.id.txtInactive);
        noDataView = (TextView) view.findViewById(R.id.txtNodata);
        stopView = (TextView) view.findViewById(R.id.txtStop);
        alertView = (TextView) view.findViewById(R.id.txtDasAlert);
        alertLabelView = (TextView) view.findViewById(R.id.lblAlert);

        totalLayout = (ViewGroup) view.findViewById(R.id.rl_Total);
        runningLayout = (ViewGroup) view.findViewById(R.id.rl_running);
        stopLayout = (ViewGroup) view.findViewById(R.id.rl_stop);
        inactiveLayout = (ViewGroup) view.findViewById(R.id.rl_inactive);
        idleLayout = (ViewGroup) view.findViewById(R.id.rl_idle);
        noDataLayout = (ViewGroup) view.findViewById(R.id.rl_nodata);

        // All seven cards share this fragment as their listener. These calls must come before
        // applyClickPermissions, which can only take listeners away.
        totalLayout.setOnClickListener(this);
        runningLayout.setOnClickListener(this);
        idleLayout.setOnClickListener(this);
        inactiveLayout.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        alertLayout.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The swipe layout is optional in the layout. Without it there is no pull-to-refresh, and
        // onRefresh is never called.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        applyClickPermissions();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host into the inherited activity field before super.onAttach. The cast throws
        // ClassCastException if the context is not a FragmentActivity.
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
            // Pull-to-refresh always sends "Reset" with the user name and user id, and it does not
            // read or change firstLoad.
            if (isNetworkAvailable())
                fetchDashboard("Reset", getSession().getUserName(), "Overview", 0, getSession().getUserId());
            else
                showNoInternet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The swipe spinner stops as soon as the request is enqueued, not when it completes.
        // showProgress covers the wait.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        String type = "";

        // Every navigation bundle from this screen carries FROM_DASHBOARD set to true.
        b.putBoolean(AppConstants.FROM_DASHBOARD, true);

        switch (v.getId()) {
            // The Total card skips the zero-count check and always navigates.
            case R.id.rl_Total:
                type = "TOTAL";

                b.putString("status", type);
                MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, b, true);
                return;
            case R.id.rl_running:
                if (!checkHasData(runningView, runningCount)) return;
                type = "RUNNING";
                break;
            case R.id.rl_idle:
                if (!checkHasData(idleView, idleCount)) return;
                type = "IDLE";
                break;
            case R.id.rl_inactive:
                if (!checkHasData(inactiveView, inactiveCount)) return;
                type = "INACTIVE";
                break;
            case R.id.rl_nodata:

                if (!checkHasData(noDataView, noDataCount)) return;

                type = "NODATA";
                break;
            case R.id.rl_stop:
                if (!checkHasData(stopView, stopCount)) return;
                type = "STOP";
                break;
            case R.id.txtDasAlert:
            case R.id.imgAlert:
                // The check reads the alert view's displayed text, trimmed, rather than
                // alertCount. Before any load that text comes from the layout.
                if (!checkHasData(alertLayout, alertView.getText().toString().trim())) return;

                // Connectivity is checked again here through NetworkUtils before starting the
                // AlertReport activity.
                if (NetworkUtils.isConnected(getActivityContext()))
                    startActivity(new Intent(getActivityContext(), AlertReport.class));
                else
                    NetworkUtils.showNoConnection(getActivityContext());

                return;
            default:
                return;
        }

        // Every status card except Total falls through to here with its type. Total and the alert
        // card return earlier.
        b.putString("status", type);
        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, b, true);
    }

    /**
     * Public, but it dereferences the layout fields, so it only works after onCreateView has bound
     * them.
     */
    public void applyClickPermissions() {
        // Rights are matched as substrings of userRights; without "1243" every status card loses
        // its listener, and without "1212" the alert card does.
        if (!AppConstants.userRights.contains("1243")) {
            totalLayout.setOnClickListener(null);
            runningLayout.setOnClickListener(null);
            idleLayout.setOnClickListener(null);
            inactiveLayout.setOnClickListener(null);
            noDataLayout.setOnClickListener(null);
            stopLayout.setOnClickListener(null);
        }
        if (!AppConstants.userRights.contains("1212")) {
            alertLayout.setOnClickListener(null);
        }

    }
}
