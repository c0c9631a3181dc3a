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

import com.fleet.api.data.model.ApiResponse;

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

/**
 * Dashboard of vehicle counts per status. Each status tile opens a DashboardDetailFragment for
 * that status, and the alert tile opens AlertReport.
 */
public class AditiDashboard extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    ViewGroup vgDashboard;
    private ProgressBar progressBar;
    private TextView totalView,runningView,inactiveView,stopView,idleView,noDataView,alertView;
    /**
     * Counts are kept as the strings the server sent. "0" is the start value, and onClick also
     * treats it as empty.
     */
    private String runningCount = "0",stopCount = "0",inactiveCount="0",idleCount = "0",noDataCount = "0";
    private String totalCount = "0", alertCount = "0";
    private FragmentManager fragmentManager;
    private boolean initialLoad = true;
    Unbinder unbinder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    /**
     * Circle Background */
    private void tintOvalBackground(View view, int mainBackgroundColor) {
        // Each view gets its own GradientDrawable, so coloring one tile never changes another.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(mainBackgroundColor);
        view.setBackground(gradientDrawable);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.aditi_dashboard, container, false);
        fragmentManager = i().j();
        AppCompatActivity activity;
        if (i() != null) {
            activity = (AppCompatActivity) i();
            ActionBar supportActionBar = activity.n();
            if (supportActionBar != null) {
                supportActionBar.b(R.string.DASHBOARD);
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

        rootView.findViewById(R.id.vgTotal).setOnClickListener(this);
        rootView.findViewById(R.id.vgRunning).setOnClickListener(this);
        rootView.findViewById(R.id.vgStop).setOnClickListener(this);
        rootView.findViewById(R.id.vgInactive).setOnClickListener(this);
        rootView.findViewById(R.id.vgIdle).setOnClickListener(this);
        rootView.findViewById(R.id.vgNoData).setOnClickListener(this);
        rootView.findViewById(R.id.vgAlert).setOnClickListener(this);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.a(C(), R.color.mapBlue, null),
                    ResourcesCompat.a(C(), R.color.mapGreen, null), ResourcesCompat.a(C(), R.color.mapYellow, null));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Must run after the listeners above are set, because it clears them. Called earlier, the
        // restricted tiles would stay clickable.
        applyPermissionRestrictions();

        tintOvalBackground(runningView, ContextCompat.a(i(), R.color.cMoving));
        tintOvalBackground(stopView, ContextCompat.a(i(), R.color.cStop));
        tintOvalBackground(idleView, ContextCompat.a(i(), R.color.cIdle));
        tintOvalBackground(inactiveView, ContextCompat.a(i(), R.color.cInActive));
        tintOvalBackground(noDataView, ContextCompat.a(i(), R.color.cNoData));
        tintOvalBackground(totalView, ContextCompat.a(i(), R.color.cTotal));
        LinearLayout vgAlert = rootView.findViewById(R.id.vgAlert);
        applyRoundedAlertBackground(vgAlert); // Apply rounded background

        // Binds vgDashboard. The Unbinder is released in W().
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
    /**
     * Rounded Alert Background */
    private void applyRoundedAlertBackground(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is in pixels, not dp. On a 3x density screen, 8 px is about 2.7 dp.
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(ContextCompat.a(i(), R.color.cAlert)); // Use a color resource
        view.setBackground(gradientDrawable);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        h(false);
    }

    @Override
    public void W() {
        super.W();
        unbinder.unbind();
    }

    @Override
    public void Z() {
        super.Z();
        if (isInternetAvailable()) {
            // Only the first fetch sends the "Open" section, user id and session id; later fetches
            // send nulls. initialLoad is cleared only in onResponse, so after a failed first call
            // the next one repeats "Open".
            if (initialLoad) {
                fetchDashboard("Open", getAppPreferences().getUserId(), "Overview", 0, getAppPreferences().getJSessionId());
            } else
                fetchDashboard(null, null, null, 0, null);
        } else
            showNoInternetMessage();
    }


    /**
     * Pull to refresh dashboard
     */
    @Override
    public void onRefresh() {
        if (isInternetAvailable()) {
            // Pull to refresh always sends the full "Reset" request, whatever initialLoad is.
            fetchDashboard("Reset", getAppPreferences().getUserId(), "Overview", 0, getAppPreferences().getJSessionId());
        } else
            showNoInternetMessage();
        // The swipe spinner stops right after enqueueing. progressBar shows the request from here
        // on.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * To call dashboard data
     */
    private void fetchDashboard(String section, String userId, String screen, int index, String jSessionId) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            getApiService().getDashboardData("getDashboardData",
                    getAppPreferences().getApiToken(),
                    null,
                    false,
                    section,
                    userId,
                    screen,
                    index,
                    jSessionId)

                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            // Cleared on any response, including a null body or a non-SUCCESS
                            // status, so later resumes send the null-argument request.
                            initialLoad = false;
                            // The filter is cleared on every response and every tile click, so
                            // detail screens start unfiltered.
                            getAppPreferences().setFilter("");
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData", "" + response.a());
                            try {
                                ApiResponse responses = response.a();

                                if (responses != null) {
                                    if (responses.status.equals("SUCCESS")) {

                                        // Only the first element is read. On an empty list the
                                        // tiles show the previous counts, initially "0".
                                        if (responses.data.size() > 0) {
                                            JsonObject dres = responses.data.get(0);
                                            // An exception anywhere in here ends in the catch
                                            // below. The fields set before it keep their new
                                            // values, while the views keep their old text.
                                            runningCount = dres.a("RUNNING").i();
                                            stopCount = dres.a("STOP").i();
                                            inactiveCount = dres.a("INACTIVE").i();
                                            idleCount = dres.a("IDLE").i();
                                            noDataCount = dres.a("NODATA").i();
                                            totalCount = dres.a("TOTAL").i();
                                            alertCount = dres.a("ALERTS").i();
                                        }

                                        totalView.setText(totalCount);
                                        runningView.setText(runningCount);
                                        stopView.setText(stopCount);
                                        idleView.setText(idleCount);
                                        inactiveView.setText(inactiveCount);
                                        noDataView.setText(noDataCount);
                                        // Display alert count
                                        alertView.setText(alertCount);

                                    } else {
                                        showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("getDashboardData", "" + t.getMessage());
                            showMessage(getHostContext().getString(R.string.oops_something_wrong_server));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // Created on every click, even for tiles that only show a Snackbar.
        Fragment fragment = new DashboardDetailFragment();
        Bundle bundle;
        String errorMsg = "";
        getAppPreferences().setFilter("");
        switch (view.getId()) {

            case R.id.vgTotal:
                FragmentTransaction ft_total = fragmentManager.a();
                ft_total.b(R.id.frame_container, fragment);
                ft_total.a("11");
                ft_total.a();
                bundle = new Bundle();
                // These status strings are the same keys read from the dashboard response.
                bundle.putString("status","TOTAL");
                bundle.putBoolean(AppConstants.KEY_FROM_DASHBOARD,true);
                fragment.m(bundle);
                break;

            case R.id.vgRunning:

                // A tile with an empty or "0" count shows a Snackbar instead of opening an empty
                // list. The total tile has no such check.
                if(runningView.getText().toString().equals("")||runningView.getText().toString().equals("0")){
                    errorMsg = getHostContext().getString(R.string.nodata_available);
                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).j();

                }else{
                    FragmentTransaction ft_running = fragmentManager.a();
                    ft_running.b(R.id.frame_container, fragment);
                    ft_running.a("11");
                    ft_running.a();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.KEY_FROM_DASHBOARD,true);
                    bundle.putString("status","RUNNING");
                    fragment.m(bundle);
                }


                break;
            case R.id.vgStop:

                if(stopView.getText().toString().equals("")||stopView.getText().toString().equals("0")){
                    errorMsg = getHostContext().getString(R.string.nodata_available);
                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).j();

                }else{
                    FragmentTransaction ft_stop = fragmentManager.a();
                    ft_stop.b(R.id.frame_container, fragment);
                    ft_stop.a("14");
                    ft_stop.a();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.KEY_FROM_DASHBOARD,true);
                    bundle.putString("status","STOP");
                    fragment.m(bundle);
                }
                break;

            case R.id.vgInactive:

                if(inactiveView.getText().toString().equals("")||inactiveView.getText().toString().equals("0")){
                    errorMsg = getHostContext().getString(R.string.nodata_available);
                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).j();

                }else{
                    FragmentTransaction ft_inactive = fragmentManager.a();
                    ft_inactive.b(R.id.frame_container, fragment);
                    ft_inactive.a("12");
                    ft_inactive.a();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.KEY_FROM_DASHBOARD,true);
                    bundle.putString("status","INACTIVE");
                    fragment.m(bundle);
                }
                break;
            case R.id.vgIdle:

                if(idleView.getText().toString().equals("")||idleView.getText().toString().equals("0")){
                    errorMsg = getHostContext().getString(R.string.nodata_available);

                    Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).j();

                }else{
                    FragmentTransaction ft_idle = fragmentManager.a();
                    ft_idle.b(R.id.frame_container, fragment);
                    ft_idle.a("11");
                    ft_idle.a();
                    bundle = new Bundle();
                    bundle.putBoolean(AppConstants.KEY_FROM_DASHBOARD,true);
                    bundle.putString("status","IDLE");
                    fragment.m(bundle);
                }
                break;
            // This tile never opens a detail screen; it only shows a Snackbar.
            case R.id.vgNoData:
                errorMsg = getHostContext().getString(R.string.no_data);

                Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).j();

                break;
            case R.id.vgAlert:
                // Only an exact "0" after trimming blocks the alert tile, so an empty text still
                // opens AlertReport. Opening it also needs internet.
                if (alertView.getText().toString().trim().equals("0")) {
                    Snackbar.make(view, getHostContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).j();
                } else {
                    if (isInternetAvailable()) {
                        getAppPreferences().setFilter("");
                        a(new Intent(i(), AlertReport.class));
                    } else {
                        showNoInternetMessage();
                    }
                }
                break;
        }

    }

    /**
     * Disables the dashboard tiles the user has no permission to open
     **/
    public void applyPermissionRestrictions() {
        // Permission "1243" gates the six status tiles and "1212" the alert tile. Without them the
        // tiles stay visible but do nothing on tap.
        if (!AppConstants.permissions.contains("1243")) {
            rootView.findViewById(R.id.vgTotal).setOnClickListener(null);
            rootView.findViewById(R.id.vgRunning).setOnClickListener(null);
            rootView.findViewById(R.id.vgStop).setOnClickListener(null);
            rootView.findViewById(R.id.vgInactive).setOnClickListener(null);
            rootView.findViewById(R.id.vgIdle).setOnClickListener(null);
            rootView.findViewById(R.id.vgNoData).setOnClickListener(null);
        }
        if (!AppConstants.permissions.contains("1212")) {
            rootView.findViewById(R.id.vgAlert).setOnClickListener(null);
        }
    }

}
