/*
 * Shows a fleet status summary. On resume or pull-to-refresh it asks the API for per-status
 * vehicle counts, stores them as strings in fields, writes them to the count views and draws a pie
 * chart of each status's share of the total. Tapping a status tile opens DashboardDetailFragment
 * for that status, but only when the stored count is non-zero and the user holds the needed right.
 * The count fields are shared between the network callback and the click handler, so taps act on
 * the last successful response, or on "0" before any. Views are looked up in onCreateView, which
 * runs before onResume triggers a fetch.
 */
package com.taltator.flitrack.vts.fragments;

import android.graphics.Color;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import org.achartengine.model.CategorySeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.NumberFormat;
import java.util.ArrayList;

public class IndianDashboard extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ViewGroup vgTotal, vgMoving, vgIgnOff, vgIdle,vgInActive;
    private TextView tvTotal, tvMoving, tvIgnOff, tvIdle,tvInActive,tvNoData;
    /**
     * Counts are kept as the server's strings, not numbers; "0" both seeds them and marks a status
     * that gets no chart slice and no detail list.
     */
    private String totalCount = "0", runningCount = "0", stopCount = "0", idleCount = "0", inactiveCount = "0", noDataCount = "0";
    private View rootView;
    private FragmentManager fragmentManager;
    private SwipeRefreshLayout swipeRefresh;
    private Bundle arguments;
    private ProgressBar progressBar;
    /**
     * Turns false only when a response arrives, so a failed first request is retried with the
     * opening parameters on the next resume.
     */
    private boolean firstLoad = true;

    @BindView(R.id.vg_dashboard)
    ViewGroup vgDashboard;
    Unbinder unbinder;

    /**
     * Issues one asynchronous request, and the progress bar stays visible until onResponse or
     * onFailure hides it. Null arguments are passed on as they are, which is how later resumes
     * send a plain request.
     */
    private void fetchDashboardData(String event, String menuId, String module, int versionCode, String hourOffset) {

        progressBar.setVisibility(View.VISIBLE);

        try {
            // The action name is fixed, and the user id is read from the session on each call, so
            // a changed session is picked up without recreating the fragment.
            Call<ApiResponse> call = getApiService().getDashboardData("getDashboardData", getSession().getUserId(), null, false, event, menuId, module, versionCode, hourOffset);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    // Runs on any HTTP response, even one with no body, before the body is
                    // checked.
                    getSession().setFilter("");
                    firstLoad = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse == null) {
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                            return;
                        }
                        // Only SUCCESS updates the counts and chart; any other status keeps the
                        // old values and shows the server-error message.
                        if (apiResponse.status.equals("SUCCESS")) {
                            // Only the first element is read. An empty list leaves the previous
                            // counts in place, and the chart and labels are redrawn from them.
                            if (apiResponse.data.size() > 0) {
                                com.google.gson.JsonObject data = apiResponse.data.get(0);
                                runningCount = data.get("RUNNING").getAsString();
                                stopCount = data.get("STOP").getAsString();
                                inactiveCount = data.get("INACTIVE").getAsString();
                                idleCount = data.get("IDLE").getAsString();
                                noDataCount= data.get("NODATA").getAsString();
                                totalCount = data.get("TOTAL").getAsString();
                            }

                            // Each non-zero status becomes a slice sized by its share of the total
                            CategorySeries pieData = new CategorySeries("Android version distribution as on October 1, 2012");
                            // Colours are added in step with slices, so colors.get(index) in the
                            // renderer loop matches the slice at that index; adding a slice
                            // without its colour would shift or overrun the list.
                            ArrayList<Integer> colors = new ArrayList<Integer>();
                            if (!runningCount.equals("0")) {
                                // The share is count over total. For example, RUNNING "30" and
                                // TOTAL "120" give 30.0 / 120 = 0.25.
                                pieData.add("", Double.parseDouble(runningCount) / Integer.parseInt(totalCount));
                                colors.add(ContextCompat.getColor(getBaseActivity(), R.color.piegreen));
                            }

                            if (!stopCount.equals("0")) {
                                pieData.add("", Double.parseDouble(stopCount) / Integer.parseInt(totalCount));
                                colors.add(ContextCompat.getColor(getBaseActivity(), R.color.piered));
                            }

                            if (!idleCount.equals("0")) {
                                pieData.add("", Double.parseDouble(idleCount) / Integer.parseInt(totalCount));
                                colors.add(ContextCompat.getColor(getBaseActivity(), R.color.pieyellow));
                            }

                            if (!inactiveCount.equals("0")) {
                                pieData.add("", Double.parseDouble(inactiveCount) / Integer.parseInt(totalCount));
                                colors.add(ContextCompat.getColor(getBaseActivity(), R.color.pieblue));
                            }
                            if (!noDataCount.equals("0")) {
                                pieData.add("", Double.parseDouble(noDataCount) / Integer.parseInt(totalCount));
                                colors.add(ContextCompat.getColor(getBaseActivity(), R.color.pieblack));
                            }


                            tvMoving.setText(runningCount);
                            tvIgnOff.setText(stopCount);
                            tvIdle.setText(idleCount);
                            tvNoData.setText(noDataCount);
                            tvTotal.setText(totalCount);
                            tvInActive.setText(inactiveCount);

                            org.achartengine.renderer.DefaultRenderer chartConfig = new org.achartengine.renderer.DefaultRenderer();
                            // Builds one renderer per slice, in slice order; the chart-wide
                            // settings all go on the shared renderer.
                            for (int index = 0; index < pieData.getItemCount(); index++) {
                                final org.achartengine.renderer.SimpleSeriesRenderer pieSliceConfig = new org.achartengine.renderer.SimpleSeriesRenderer();
                                pieSliceConfig.setColor(colors.get(index));
                                chartConfig.setShowLegend(false);
                                chartConfig.setDisplayValues(true);
                                chartConfig.setLabelsColor(Color.WHITE);
                                chartConfig.setLabelsTextSize(20f);
                                chartConfig.setZoomEnabled(false);
                                chartConfig.setShowLabels(false);
                                chartConfig.setPanEnabled(false);

                                // Values are fractions of one, so the percent format shows 0.25 as
                                // 25%.
                                pieSliceConfig.setChartValuesFormat(NumberFormat.getPercentInstance());
                                chartConfig.addSeriesRenderer(pieSliceConfig);
                            }

                            RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.chart);
                            // Clearing first keeps a single chart in the container when the fetch
                            // repeats on resume or refresh.
                            layout.removeAllViews();
                            // The chart view is built from pieData and chartConfig, both created
                            // anew for this response.
                            layout.addView(org.achartengine.ChartFactory.getPieChartView(getBaseActivity(), pieData, chartConfig));
                        } else
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));

                    } catch (Exception ex) {
                        // A parse or view error, such as a missing key, is only printed; counts
                        // assigned before the error keep their new values.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A failure leaves firstLoad unchanged, so the next resume repeats the opening
                    // request.
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats null, empty and "0" as nothing to list; any other string, including non-numeric text,
     * counts as a value.
     */
    private boolean hasValue(String value) {
        return value != null && !value.equals("") && !value.equals("0");
    }

    /**
     * The same Bundle is reused on each tap, so "status" is overwritten and FROM_DASHBOARD stays
     * true. Because the transaction goes on the back stack, back returns here, and onResume then
     * fetches again.
     */
    private void showStatusFragment(String statusType) {
        Fragment fragment = new DashboardDetailFragment();
        arguments.putString("status", statusType);
        arguments.putBoolean(AppConstants.FROM_DASHBOARD, true);
        fragment.setArguments(arguments);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made at the end of onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            // The first fetch sends the opening event with project id, module and search text;
            // later resumes send nulls for these.
            if (firstLoad)
                fetchDashboardData("Open", getSession().getProjectId(), "Overview", 0, getSession().getSearchText());
            else
                fetchDashboardData(null, null, null, 0, null);
        } else {
            showNoInternet();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.indian_dashboard, container, false);
        // A fresh Bundle for each created view; showStatusFragment fills and reuses it.
        arguments = new Bundle();
        if (getActivity() != null) {
            ActionBar action = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (action != null)
                action.setTitle(R.string.DASHBOARD);

        }

        // The views are looked up whatever the connection state, so a view made offline still
        // loads once onResume finds the network back.
        fragmentManager = getBaseActivity().getSupportFragmentManager();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        tvMoving = (TextView) rootView.findViewById(R.id.tv_moving);
        tvIgnOff = (TextView) rootView.findViewById(R.id.tv_ign_off);
        tvIdle = (TextView) rootView.findViewById(R.id.tv_idle);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        tvInActive = (TextView) rootView.findViewById(R.id.tv_in_active);
        vgMoving = (ViewGroup) rootView.findViewById(R.id.vg_moving);
        vgIgnOff = (ViewGroup) rootView.findViewById(R.id.vg_ign_off);
        vgIdle = (ViewGroup) rootView.findViewById(R.id.vg_idle);
        vgInActive = (ViewGroup) rootView.findViewById(R.id.vg_in_active);
        vgTotal = (ViewGroup) rootView.findViewById(R.id.vg_total);
        // Five tiles are wired here. The no-data count has no tile, so it never opens a detail
        // list. applyClickPermissions may remove these listeners again, so it must run after these
        // calls.
        vgTotal.setOnClickListener(this);
        vgMoving.setOnClickListener(this);
        vgIgnOff.setOnClickListener(this);
        vgIdle.setOnClickListener(this);
        vgInActive.setOnClickListener(this);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // If the layout has no swipe view, pull-to-refresh is simply not set up, and onRefresh is
        // never called.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }
        applyClickPermissions();
        // Binding happens after the manual lookups and returns the Unbinder that onDestroyView
        // releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Sends the "Reset" event with the same parameters as the first load.
            fetchDashboardData("Reset", getSession().getProjectId(), "Overview", 0, getSession().getSearchText());
        } else {
            showNoInternet();
        }
        // The swipe spinner stops at once; only the progress bar shows that the request is in
        // flight.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // The network is checked before the tile, so an offline tap shows the no-internet notice
        // even when the count is zero.
        if (isNetworkAvailable()) {
            switch (v.getId()) {
                case R.id.vg_total:
                    // Counts come from the last response. Before any response they are "0", so a
                    // tap shows the no-data snackbar.
                    if (hasValue(totalCount)) {
                        showStatusFragment("TOTAL");
                    } else AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    break;
                case R.id.vg_moving:
                    if (hasValue(runningCount)) {
                        showStatusFragment("RUNNING");
                    } else AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    break;
                case R.id.vg_ign_off:
                    if (hasValue(stopCount)) {
                        showStatusFragment("STOP");
                    } else AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    break;
                case R.id.vg_idle:
                    if (hasValue(idleCount)) {
                        showStatusFragment("IDLE");
                    } else AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    break;
                case R.id.vg_in_active:
                    if (hasValue(inactiveCount)) {
                        showStatusFragment("INACTIVE");
                    } else AppUtils.showSnackbar(v, getBaseActivity().getString(R.string.nodata_available));
                    break;


                default:
                    break;
            }

        } else {
            showNoInternet();
        }
    }

    /**
     * Reads the static rights list each time a view is created, so a right granted later takes
     * effect only at the next onCreateView.
     */
    public void applyClickPermissions()
    {
        // Without right "1243" the status tiles do not open the detail list
        if (!AppConstants.userRights.contains("1243"))
        {
            vgTotal.setOnClickListener(null);
            vgMoving.setOnClickListener(null);
            vgIgnOff.setOnClickListener(null);
            vgIdle.setOnClickListener(null);
            vgInActive.setOnClickListener(null);
        }

    }
}
