/*
 * Shows a dashboard of status counts (total, running, stop, idle, inactive, no data) plus an alert
 * count, fetched with the server's getDashboardData call. onCreateView finds the count views,
 * wires every tile to onClick, then removes the listeners the user's rights don't allow and
 * colours the tiles. onResume and pull-to-refresh both go through fetchDashboard, whose callback
 * stores the counts in String fields and writes them into the views. onClick reads that text back
 * to decide whether a tile opens DashboardDetailFragment with a status argument, starts
 * AlertReport, or only shows a Snackbar.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AditiDashboard extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by the ButterKnife binding made in onCreateView; the other views are looked up by
     * hand.
     */
    ViewGroup vgDashboard;
    private ProgressBar progressBar;
    private TextView totalView,runningView,inactiveView,stopView,idleView,noDataView,alertView;
    /**
     * Counts are kept as the server's strings. They start at "0", so a successful reply with an
     * empty data list shows zeros on a first load and the last stored values afterwards.
     */
    private String runningCount = "0",stopCount = "0",inactiveCount="0",idleCount = "0",noDataCount = "0";
    private String totalCount = "0", alertCount = "0";
    private FragmentManager fragmentManager;
    /**
     * True until the first server reply arrives; it decides between the "Open" request and the
     * null-event request in onResume.
     */
    private boolean initialLoad = true;
    Unbinder unbinder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    /**
     * Circle Background */
    private void tintOvalBackground(View view, int mainBackgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(mainBackgroundColor);
        view.setBackground(gradientDrawable);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.aditi_dashboard, container, false);
        // Taken from the host activity; onClick uses it to swap R.id.frame_container for the
        // detail screen.
        fragmentManager = getActivity().getSupportFragmentManager();
        AppCompatActivity activity;
        if (getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.DASHBOARD);
            }
        }

        totalView= rootView.findViewById(R.id.tvTotal);
        progressBar = rootView.findViewById(R.id.pbDashboard);
        runningView= rootView.findViewById(R.id.tvRunning);
        inactiveView= rootView.findViewById(R.id.tvInactive);
        stopView= rootView.findViewById(R.id.tvStop);
        idleView= rootView.findViewById(R.id.tvIdle);
        noDataView= rootView.findViewById(R.id.tvNoData);
        alertView= rootView.findViewById(R.id.tvAlert);

        // Every tile starts with this fragment as its listener. applyPermissionRestrictions,
        // called below, may remove some, so it must run after these lines or the listeners would
        // come back.
        rootView.findViewById(R.id.vgTotal).setOnClickListener(this);
        rootView.findViewById(R.id.vgRunning).setOnClickListener(this);
        rootView.findViewById(R.id.vgStop).setOnClickListener(this);
        rootView.findViewById(R.id.vgInactive).setOnClickListener(this);
        rootView.findViewById(R.id.vgIdle).setOnClickListener(this);
        rootView.findViewById(R.id.vgNoData).setOnClickListener(this);
        rootView.findViewById(R.id.vgAlert).setOnClickListener(this);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        // The refresh setup is skipped when the layout has no swipe container, so onRefresh is
        // registered only when the container exists.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        applyPermissionRestrictions();

        tintOvalBackground(runningView, ContextCompat.getColor(getActivity(), R.color.cMoving));
        tintOvalBackground(stopView, ContextCompat.getColor(getActivity(), R.color.cStop));
        tintOvalBackground(idleView, ContextCompat.getColor(getActivity(), R.color.cIdle));
        tintOvalBackground(inactiveView, ContextCompat.getColor(getActivity(), R.color.cInActive));
        tintOvalBackground(noDataView, ContextCompat.getColor(getActivity(), R.color.cNoData));
        tintOvalBackground(totalView, ContextCompat.getColor(getActivity(), R.color.cTotal));
        LinearLayout vgAlert = rootView.findViewById(R.id.vgAlert);
        applyRoundedAlertBackground(vgAlert); // Apply rounded background

        // Binds vgDashboard. The Unbinder is released in onDestroyView().
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
    /**
     * Rounded Alert Background */
    private void applyRoundedAlertBackground(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.cAlert)); // Use a color resource
        view.setBackground(gradientDrawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears vgDashboard through the ButterKnife binding; the hand-found view fields stay set.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            // Only the first fetch sends the "Open" event, user id and hour offset; later fetches
            // send nulls. initialLoad is cleared only in onResponse, so after a failed first call
            // the next one repeats "Open".
            if (initialLoad) {
                fetchDashboard("Open", getSession().getUserId(), "Overview", 0, getSession().getHourOffset());
            } else
                fetchDashboard(null, null, null, 0, null);
        } else
            showNoInternet();
    }


    /**
     * Pull to refresh dashboard
     */
    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // A pull always sends "Reset" with the user id and hour offset, whatever initialLoad
            // holds, and changes initialLoad only through the reply.
            fetchDashboard("Reset", getSession().getUserId(), "Overview", 0, getSession().getHourOffset());
        } else
            showNoInternet();
        // The swipe spinner stops at once, and progressBar inside fetchDashboard shows progress
        // instead.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * To call dashboard data
     */
    private void fetchDashboard(String event, String menuId, String module, int versionCode, String hourOffset) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            getApiService().getDashboardData("getDashboardData",
                    getSession().getUserId(),
                    null,
                    false,
                    event,
                    menuId,
                    module,
                    versionCode,
                    hourOffset)

                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            // Set on any reply, even one whose status is not SUCCESS, so later
                            // onResume fetches send the null event fields. The session filter is
                            // cleared on every reply as well.
                            initialLoad = false;
                            getSession().setFilter("");
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData", "" + response.body());
                            try {
                                ApiResponse apiResponse = response.body();

                                if (apiResponse != null) {
                                    if (apiResponse.status.equals("SUCCESS")) {

                                        // Only the first record is read. Gson's get returns null
                                        // for a missing key, so getAsString throws and the catch
                                        // below swallows it. Fields read before that key are
                                        // updated, but the views keep their old text until the
                                        // next full reply.
                                        if (apiResponse.data.size() > 0) {
                                            JsonObject record = apiResponse.data.get(0);
                                            runningCount = record.get("RUNNING").getAsString();
                                            stopCount = record.get("STOP").getAsString();
                                            inactiveCount = record.get("INACTIVE").getAsString();
                                            idleCount = record.get("IDLE").getAsString();
                                            noDataCount = record.get("NODATA").getAsString();
                                            totalCount = record.get("TOTAL").getAsString();
                                            alertCount = record.get("ALERTS").getAsString();
                                        }

                                        // The views are written from the fields, not the record,
                                        // so an empty data list still refreshes them with the
                                        // stored values.
                                        totalView.setText(totalCount);
                                        runningView.setText(runningCount);
                                        stopView.setText(stopCount);
                                        idleView.setText(idleCount);
                                        inactiveView.setText(inactiveCount);
                                        noDataView.setText(noDataCount);
                                        // Display alert count
                                        alertView.setText(alertCount);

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
                            // The count views are left as they were, and initialLoad is untouched.
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData", "" + t.getMessage());
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // One detail fragment is created per click, even when the tile only shows a Snackbar and
        // the fragment goes unused.
        Fragment fragment = new DashboardDetailFragment();
        Bundle bundle;
        String errorMsg = "";
        // The filter is cleared before any branch runs, so every screen opened from a tile starts
        // unfiltered.
        getSession().setFilter("");
        switch (view.getId()) {

            case R.id.vgTotal:
                FragmentTransaction ft_total = fragmentManager.beginTransaction();
                ft_total.replace(R.id.frame_container, fragment);
                ft_total.addToBackStack("11");
                ft_total.commit();
                // commit() only schedules the transaction, so arguments set just after it are in
                // place before the fragment is created. The total tile opens without checking its
                // count.
                bundle = new Bundle();
                bundle.putString("status","TOTAL");
                bundle.putBoolean(AppConstants.FROM_DASHBOARD,true);
                fragment.setArguments(bundle);
                break;

            case R.id.vgRunning:

                // The count is read back from the view: empty text or "0" shows a Snackbar instead
                // of opening an empty list. The stop, inactive and idle tiles use the same check
                // with their own status string.
                if(runningView.getText().toString().equals("")||runningView.getText().toString().equals("0")){
                    errorMsg = getActivityContext().getString(R.string.nodata_available);
                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();

                }else{
                    FragmentTransaction ft_running = fragmentManager.beginTransaction();
                    ft_running.replace(R.id.frame_container, fragment);
                    ft_running.addToBackStack("11");
                    ft_running.commit();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.FROM_DASHBOARD,true);
                    bundle.putString("status","RUNNING");
                    fragment.setArguments(bundle);
                }


                break;
            case R.id.vgStop:

                if(stopView.getText().toString().equals("")||stopView.getText().toString().equals("0")){
                    errorMsg = getActivityContext().getString(R.string.nodata_available);
                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();

                }else{
                    FragmentTransaction ft_stop = fragmentManager.beginTransaction();
                    ft_stop.replace(R.id.frame_container, fragment);
                    ft_stop.addToBackStack("14");
                    ft_stop.commit();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.FROM_DASHBOARD,true);
                    bundle.putString("status","STOP");
                    fragment.setArguments(bundle);
                }
                break;

            case R.id.vgInactive:

                if(inactiveView.getText().toString().equals("")||inactiveView.getText().toString().equals("0")){
                    errorMsg = getActivityContext().getString(R.string.nodata_available);
                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();

                }else{
                    FragmentTransaction ft_inactive = fragmentManager.beginTransaction();
                    ft_inactive.replace(R.id.frame_container, fragment);
                    ft_inactive.addToBackStack("12");
                    ft_inactive.commit();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.FROM_DASHBOARD,true);
                    bundle.putString("status","INACTIVE");
                    fragment.setArguments(bundle);
                }
                break;
            case R.id.vgIdle:

                if(idleView.getText().toString().equals("")||idleView.getText().toString().equals("0")){
                    errorMsg = getActivityContext().getString(R.string.nodata_available);

                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();

                }else{
                    FragmentTransaction ft_idle = fragmentManager.beginTransaction();
                    ft_idle.replace(R.id.frame_container, fragment);
                    ft_idle.addToBackStack("11");
                    ft_idle.commit();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.FROM_DASHBOARD,true);
                    bundle.putString("status","IDLE");
                    fragment.setArguments(bundle);
                }
                break;
            // The no-data tile never opens a list. It always shows the no_data message, while the
            // other tiles use nodata_available.
            case R.id.vgNoData:
                errorMsg = getActivityContext().getString(R.string.no_data);

                Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();

                break;
            case R.id.vgAlert:
                // Only a trimmed "0" blocks here. Any other text, empty included, goes on to the
                // network check and starts AlertReport as a separate activity rather than a
                // fragment.
                if (alertView.getText().toString().trim().equals("0")) {
                    Snackbar.make(view, getActivityContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
                } else {
                    if (isNetworkAvailable()) {
                        getSession().setFilter("");
                        startActivity(new Intent(getActivity(), AlertReport.class));
                    } else {
                        showNoInternet();
                    }
                }
                break;
        }

    }

    /**
     * Disables the dashboard tiles the user has no permission to open
     **/
    public void applyPermissionRestrictions() {
        if (!AppConstants.userRights.contains("1243")) {
            rootView.findViewById(R.id.vgTotal).setOnClickListener(null);
            rootView.findViewById(R.id.vgRunning).setOnClickListener(null);
            rootView.findViewById(R.id.vgStop).setOnClickListener(null);
            rootView.findViewById(R.id.vgInactive).setOnClickListener(null);
            rootView.findViewById(R.id.vgIdle).setOnClickListener(null);
            rootView.findViewById(R.id.vgNoData).setOnClickListener(null);
        }
        if (!AppConstants.userRights.contains("1212")) {
            rootView.findViewById(R.id.vgAlert).setOnClickListener(null);
        }
    }

}
