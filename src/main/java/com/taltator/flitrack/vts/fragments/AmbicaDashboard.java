/*
 * Shows a fleet-status dashboard. On resume and on pull-to-refresh it asks the API service for
 * vehicle counts and writes them into seven text views. Tapping a count tile either opens a detail
 * fragment filtered by that status or starts the alert report activity. The count strings and
 * firstLoad are the state shared between the network callback and the click handler. onCreateView
 * must run before any fetch or tap, because it looks up the progress bar, text views and fragment
 * manager that those paths use.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class AmbicaDashboard extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The counts start at "0" and change only from the first record of a successful, non-empty
     * response. Until a response arrives, every tile tap shows the no-data snackbar.
     */
    private String totalCount = "0";
    private String runningCount = "0";
    private String stopCount = "0";
    private String idleCount = "0";
    private String inactiveCount = "0";
    private String noDataCount = "0";
    private String alertCount = "0";
    private View rootView;
    /**
     * A single Bundle is created per view and reused by every openStatusFragment call. Its
     * "status" key is overwritten each time, and the same object becomes the arguments of each new
     * detail fragment.
     */
    private Bundle extras;
    private TextView totalText;
    private TextView runningText;
    private TextView stopText;
    private TextView idleText;
    private TextView inactiveText;
    private TextView noDataText;
    private TextView alertText;

    private FragmentManager fragmentManager;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Cleared in onResponse whether or not the status is SUCCESS. A network failure leaves it
     * true, so the next onResume sends the "Open" request again.
     */
    private boolean firstLoad = true;
    /**
     * Assigned by ButterKnife.bind at the end of onCreateView; that binding also fills
     * vgDashboard.
     */
    Unbinder unbinder;
    RelativeLayout vgDashboard;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls vgDashboard through the generated binding. That binding throws if unbind is called
        // a second time.
        unbinder.unbind();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Offline, no request is sent and firstLoad stays unchanged.
        if (isNetworkAvailable()) {
            // Until then, every call repeats the full "Open" request with menu id and hour offset.
            // After that, event, menu id, module and hour offset are all sent as null.
            if (firstLoad) {
                // The session's project id is passed in the menuId position.
                fetchDashboardData("Open", getSession().getProjectId(), "Overview", 0,getSession().getHourOffset());
            } else {
                fetchDashboardData(null, null, null, 0,null);
            }
        } else {
            showNoInternet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.ambica_dashboard, container, false);
        extras = new Bundle();

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(R.string.DASHBOARD);

        }

        // Views, click listeners and the refresh handler are looked up whatever the connection
        // state, so a view made offline still loads once onResume finds the network back.
        fragmentManager = getActivity().getSupportFragmentManager();

        getSession().initialize();

        progressBar = rootView.findViewById(R.id.progress_bar);
        totalText = rootView.findViewById(R.id.tv_total);
        runningText = rootView.findViewById(R.id.tv_running);
        idleText = rootView.findViewById(R.id.tv_idle);
        stopText = rootView.findViewById(R.id.tv_stop);
        inactiveText = rootView.findViewById(R.id.tv_inactive);
        noDataText = rootView.findViewById(R.id.tv_no_data);
        alertText = rootView.findViewById(R.id.tv_alert);

        rootView.findViewById(R.id.vg_total).setOnClickListener(this);
        rootView.findViewById(R.id.vg_moving).setOnClickListener(this);
        rootView.findViewById(R.id.vg_idle).setOnClickListener(this);
        rootView.findViewById(R.id.vg_stop).setOnClickListener(this);
        rootView.findViewById(R.id.vg_in_active).setOnClickListener(this);
        rootView.findViewById(R.id.vg_alert).setOnClickListener(this);

        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }

        // Must run after the six click listeners above are set, because it works by replacing them
        // with null. Calling it earlier would leave every tile clickable.
        applyPermissionRestrictions();
        // Runs whatever the connection state, so unbinder is always set before onDestroyView calls unbind.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Sends the same project id, module and hour offset as the first "Open" request, but
            // with the event "Reset".
            fetchDashboardData("Reset", getSession().getProjectId(), "Overview", 0,getSession().getHourOffset());
        } else {
            showNoInternet();
        }

        // The swipe spinner stops at once instead of waiting for the response. The progress bar
        // shown by fetchDashboardData then marks the load in progress.
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Callers pass "Open", "Reset" or null as event and "Overview" as module. versionCode is always
     * 0 here.
     */
    private void fetchDashboardData(String event, String menuId, String module, int versionCode, String hourOffset) {
        // Both callbacks hide the progress bar again, whether the response succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);

        try {
            Call<ApiResponse> call = getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode,hourOffset);
            // enqueue runs the request asynchronously. Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch the views directly.
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // The session filter is cleared on every response, just as openStatusFragment
                    // clears it before navigating.
                    getSession().setFilter("");
                    firstLoad = false;

                    progressBar.setVisibility(View.INVISIBLE);

                    Log.e("getDashboardData", response.body() + "");
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {

                                // Only the first record is read. An empty data list keeps the
                                // earlier counts but still redraws them.
                                if (apiResponse.data.size() > 0) {
                                    com.google.gson.JsonObject record = apiResponse.data.get(0);
                                    // A missing key makes record.get return null, so getAsString
                                    // throws and the catch below takes over. For example, if
                                    // "IDLE" is absent, runningCount, stopCount and inactiveCount
                                    // are already updated, but showCounts is skipped and the
                                    // screen keeps the old numbers.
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
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // Unlike onResponse, this path leaves firstLoad and the session filter
                    // unchanged.
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", t.getMessage() + "");
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server strings are shown exactly as received, with no parsing or formatting.
     */
    private void showCounts() {
        totalText.setText(totalCount);
        runningText.setText(runningCount);
        stopText.setText(stopCount);
        idleText.setText(idleCount);
        inactiveText.setText(inactiveCount);
        noDataText.setText(noDataCount);
        alertText.setText(alertCount);
    }

    @Override
    public void onClick(View view) {
        // The whole handler is gated on connectivity, so an offline tap only shows the no-internet
        // message whatever tile was hit.
        if (isNetworkAvailable()) {
            switch (view.getId()) {

                case R.id.vg_idle:
                    // The four status tiles and the total tile share one rule: a positive count
                    // opens the detail list, and anything else shows the no-data snackbar.
                    if (isPositiveCount(idleCount)) {
                        openStatusFragment("IDLE");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;

                case R.id.vg_in_active:
                    if (isPositiveCount(inactiveCount)) {
                        openStatusFragment("INACTIVE");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;

                case R.id.vg_moving:
                    if (isPositiveCount(runningCount)) {
                        openStatusFragment("RUNNING");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;

                case R.id.vg_stop:
                    if (isPositiveCount(stopCount)) {
                        openStatusFragment("STOP");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;

                case R.id.vg_total:
                    if (isPositiveCount(totalCount)) {
                        openStatusFragment("TOTAL");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;

                case R.id.vg_alert:
                    // Only the exact string "0" blocks the alert report. An empty or null count
                    // does not take this branch.
                    if (alertCount.equals("0")) {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    } else {
                        if (isNetworkAvailable()) {
                            // Alerts open as a separate activity, not as a fragment replaced
                            // inside this screen.
                            startActivity(new Intent(getActivity(), AlertReport.class));
                        } else {
                            showNoInternet();
                        }
                    }
                    break;
            }
        } else {
            showNoInternet();
        }
    }

    /**
     * The comparison is textual, not numeric. "12" and "00" both count as positive, while null, ""
     * and "0" do not.
     */
    private boolean isPositiveCount(String count) {
        return count != null && !count.equals("") && !count.equals("0");
    }

    private void openStatusFragment(String status) {
        // Each tap builds a fresh detail fragment. Its arguments are the shared extras Bundle.
        Fragment fragment = new DashboardDetailFragment();

        getSession().setFilter("");
        extras.putString("status", status);
        extras.putBoolean(AppConstants.FROM_DASHBOARD, true);
        fragment.setArguments(extras);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The detail fragment replaces the activity's frame_container content. Adding the
        // transaction to the back stack lets Back return to this dashboard.
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // Removes the click handlers when the user's rights list lacks the matching codes
    public void applyPermissionRestrictions() {
        // Right "1243" gates all six tiles, and right "1212" gates the alert tile alone. For
        // example, a user holding 1243 but not 1212 keeps five clickable tiles, with alerts
        // disabled.
        if (!AppConstants.userRights.contains("1243")) {
            rootView.findViewById(R.id.vg_total).setOnClickListener(null);
            rootView.findViewById(R.id.vg_moving).setOnClickListener(null);
            rootView.findViewById(R.id.vg_idle).setOnClickListener(null);
            rootView.findViewById(R.id.vg_stop).setOnClickListener(null);
            rootView.findViewById(R.id.vg_in_active).setOnClickListener(null);
            rootView.findViewById(R.id.vg_alert).setOnClickListener(null);
        }
        if (!AppConstants.userRights.contains("1212")) {
            rootView.findViewById(R.id.vg_alert).setOnClickListener(null);
        }
    }
}
