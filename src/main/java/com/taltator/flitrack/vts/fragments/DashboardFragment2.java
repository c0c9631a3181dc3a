/*
 * Shows how many vehicles are in each status (running, stop, inactive, idle, no data, total) and
 * opens a detail list for a tapped status. onCreateView binds the six count views and the tile
 * click listeners, then updateClickListeners strips those listeners when the user lacks right
 * "1243". onResume and pull-to-refresh both call fetchDashboard, which enqueues a Retrofit call; a
 * successful response writes the first data row into the count fields and from there into the text
 * views. onClick reads those text views to decide whether a status has vehicles before it replaces
 * the activity's frame container with DashboardDetailFragment. The firstLoad flag links onResume
 * and the response callback, so "Open" is sent until the first response arrives.
 */
package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h2>DashboardFragment2</h2>
 * <p>
 * This class shows the no of vehicles of each status
 */
public class DashboardFragment2 extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ProgressBar progressBar;
    private TextView runningText, stopText, inactiveText, idleText, noDataText, totalText;
    /**
     * Counts are held as strings defaulting to "0", so a SUCCESS response with an empty data list
     * redraws the views with the previous counts, or "0" before any data has arrived.
     */
    private String runningCount = "0", stopCount = "0", inactiveCount = "0", idleCount = "0", noDataCount = "0", totalCount = "0";
    /**
     * Cleared only in onResponse, not when the request is sent, so if the first request fails the
     * next resume sends the "Open" filters again.
     */
    private boolean firstLoad = true;
    private FragmentManager fragmentManager;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;

    /**
     * The request is asynchronous; the progress bar shown here stays visible until either
     * onResponse or onFailure hides it.
     */
    private void fetchDashboard(String event, String menuId, String module, int versionCode, String hourOffset) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Runs for every HTTP response, including ones with a null body, because the
                    // body is only checked further down.
                    getSession().setFilter("");
                    firstLoad = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + String.valueOf(response.body()));
                    try {
                        ApiResponse responseData = response.body();
                        if (responseData != null) {
                            if (responseData.status.equals("SUCCESS")) {
                                // Only the first row is read. If any key is missing, get returns
                                // null and the resulting NullPointerException is caught below, so
                                // fields read before it keep their new values while the text views
                                // are not refreshed.
                                if (responseData.data.size() > 0) {

                                    com.google.gson.JsonObject resultObj = responseData.data.get(0);

                                    runningCount = resultObj.get("RUNNING").getAsString();
                                    stopCount = resultObj.get("STOP").getAsString();
                                    inactiveCount = resultObj.get("INACTIVE").getAsString();
                                    idleCount = resultObj.get("IDLE").getAsString();
                                    noDataCount = resultObj.get("NODATA").getAsString();
                                    totalCount = resultObj.get("TOTAL").getAsString();
                                }
                                // Runs even when the data list was empty, showing whatever counts
                                // are stored in the fields.
                                totalText.setText(totalCount);
                                runningText.setText(runningCount);
                                stopText.setText(stopCount);
                                idleText.setText(idleCount);
                                inactiveText.setText(inactiveCount);
                                noDataText.setText(noDataCount);
                            } else {
                                showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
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
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isNetworkAvailable()) {
                // The first load sends "Open" with the session user id, "Overview" and the hour
                // offset; later resumes send nulls for these filters. Pull-to-refresh sends "Reset"
                // instead.
                if (firstLoad)
                    fetchDashboard("Open", getSession().getUserId(), "Overview", 0, getSession().getHourOffset());
                else fetchDashboard(null, null, null, 0, null);
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.matro_dashaboard, container, false);
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }
        // Uses the host activity's manager rather than a child manager, so the transactions in
        // onClick replace the activity's frame container.
        fragmentManager = getBaseActivity().getSupportFragmentManager();
        totalText = rootView.findViewById(R.id.tvTotal);
        progressBar = rootView.findViewById(R.id.pbDashboard);
        runningText = rootView.findViewById(R.id.tvRunning);
        inactiveText = rootView.findViewById(R.id.tvInactive);
        stopText = rootView.findViewById(R.id.tvStop);
        idleText = rootView.findViewById(R.id.tvIdle);
        noDataText = rootView.findViewById(R.id.tvNoData);

        // Every tile routes to onClick; updateClickListeners at the end of this method may clear
        // them, so it has to run after these lines.
        rootView.findViewById(R.id.vgTotal).setOnClickListener(this);
        rootView.findViewById(R.id.vgRunning).setOnClickListener(this);
        rootView.findViewById(R.id.vgStop).setOnClickListener(this);
        rootView.findViewById(R.id.vgInactive).setOnClickListener(this);
        rootView.findViewById(R.id.vgIdle).setOnClickListener(this);
        rootView.findViewById(R.id.vgNoData).setOnClickListener(this);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);

        // The null check allows the layout to omit the swipe container; onRefresh is only
        // registered when the container exists, so its unguarded use there is reached only in that
        // case.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null), ResourcesCompat.getColor(getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }
        updateClickListeners();
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Pull-to-refresh sends "Reset" with the same user, module and hour-offset filters as
            // the first load.
            fetchDashboard("Reset", getSession().getUserId(), "Overview", 0, getSession().getHourOffset());
        } else {
            showNoInternet();
        }
        // The swipe spinner is stopped at once; fetchDashboard's progress bar indicates the
        // request that is still in flight.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // A new detail fragment is created on every click, even for taps that only show a
        // snackbar.
        Fragment detailFragment = new DashboardDetailFragment();
        getSession().setFilter("");
        switch (v.getId()) {
            case R.id.vgTotal:
                FragmentTransaction totalTransaction = fragmentManager.beginTransaction();
                totalTransaction.replace(R.id.frame_container, detailFragment);

                totalTransaction.addToBackStack("11");
                totalTransaction.commit();

                // The arguments are set after commit, which only schedules the transaction, so
                // they are already in place when the fragment is created.
                Bundle bundle = new Bundle();
                bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                bundle.putString("status", "TOTAL");
                detailFragment.setArguments(bundle);

                break;
            case R.id.vgRunning:
                // The running list opens only when the displayed count is neither empty nor "0";
                // for example, "0" shows the nodata_available snackbar instead. The total tile has
                // no such check.
                if (!runningText.getText().toString().equals("") && !(runningText.getText().toString().equals("0"))) {
                    FragmentTransaction runningTransaction = fragmentManager.beginTransaction();
                    runningTransaction.replace(R.id.frame_container, detailFragment);

                    runningTransaction.addToBackStack("11");
                    runningTransaction.commit();

                    Bundle runningBundle = new Bundle();
                    runningBundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                    runningBundle.putString("status", "RUNNING");
                    detailFragment.setArguments(runningBundle);
                } else
                    AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));

                break;
            case R.id.vgStop:
                if (!stopText.getText().toString().equals("") && !(stopText.getText().toString().equals("0"))) {
                    FragmentTransaction stopTransaction = fragmentManager.beginTransaction();
                    stopTransaction.replace(R.id.frame_container, detailFragment);

                    stopTransaction.addToBackStack("14");
                    stopTransaction.commit();

                    Bundle stopBundle = new Bundle();
                    stopBundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                    stopBundle.putString("status", "STOP");
                    detailFragment.setArguments(stopBundle);
                } else
                    AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));

                break;
            case R.id.vgInactive:
                if (!inactiveText.getText().toString().equals("") && !inactiveText.getText().toString().equals("0")) {
                    FragmentTransaction inactiveTransaction = fragmentManager.beginTransaction();
                    inactiveTransaction.replace(R.id.frame_container, detailFragment);

                    inactiveTransaction.addToBackStack("12");
                    inactiveTransaction.commit();

                    Bundle inactiveBundle = new Bundle();
                    inactiveBundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                    inactiveBundle.putString("status", "INACTIVE");
                    detailFragment.setArguments(inactiveBundle);
                } else
                    AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));

                break;
            case R.id.vgIdle:
                if (!idleText.getText().toString().equals("") && !idleText.getText().toString().equals("0")) {
                    FragmentTransaction idleTransaction = fragmentManager.beginTransaction();
                    idleTransaction.replace(R.id.frame_container, detailFragment);

                    idleTransaction.addToBackStack("11");
                    idleTransaction.commit();

                    Bundle idleBundle = new Bundle();
                    idleBundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                    idleBundle.putString("status", "IDLE");
                    detailFragment.setArguments(idleBundle);
                } else
                    AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));

                break;

            // The no-data tile never navigates; it only shows a message.
            case R.id.vgNoData:
                AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.no_data));

                break;
        }
    }

    /**
     * Only removes listeners and never restores them, so once cleared the tiles stay inert until
     * the view is created again.
     */
    public void updateClickListeners() {
        // The status tiles are only clickable when the user has right "1243"
        if (!AppConstants.userRights.contains("1243")) {
            rootView.findViewById(R.id.vgTotal).setOnClickListener(null);
            rootView.findViewById(R.id.vgRunning).setOnClickListener(null);
            rootView.findViewById(R.id.vgStop).setOnClickListener(null);
            rootView.findViewById(R.id.vgInactive).setOnClickListener(null);
            rootView.findViewById(R.id.vgIdle).setOnClickListener(null);
            rootView.findViewById(R.id.vgNoData).setOnClickListener(null);
        }
    }
}
