/*
 * Shows a dashboard of vehicle counts by status (running, stop, idle, inactive, no data) plus an
 * alert count, fetched from the server whenever the fragment resumes or is pulled to refresh.
 * loadDashboardData hides the count views and sends the request. Its reply stores the first
 * returned object's values in the count strings, and showDashboardCounts displays them again. The
 * circle menu listener reads the same strings through checkDataAvailable, so a status whose count
 * is "0" cannot be opened. Views are bound in onCreateView, which the lifecycle runs before
 * onResume starts any load.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;
import com.google.gson.JsonObject;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.PermissionHelper;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.circleMenu.CircleMenuView;
import com.taltator.matrix.vts.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment4 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener
{
    private CircleMenuView circleMenu;
    private TextView txtRunning,txtInactive,txtIdle,txtStop,txtNodata,txtDasAlert, lblAlert;
    /**
     * Counts are kept as the server's strings and start at "0", so before any reply every circle
     * menu tap reports that no data is available.
     */
    private String stopCount="0",runningCount="0",inactiveCount="0",idleCount="0",noDataCount="0",alertCount="0";
    /**
     * Stays true until the first reply arrives. onResume() uses it to choose between the full request and
     * the all-null one.
     */
    private boolean firstLoad=true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView alertImage;
    private void setupCircleMenu()
    {
        // The listener reads the count fields when a button is tapped, not when it is registered,
        // so it always sees the most recently loaded values.
        circleMenu.setEventListener(new CircleMenuView.EventListener()
        {
            @Override
            public void onButtonClick(CircleMenuView menuView, int buttonIndex)
            {
                // A fresh bundle per tap carries the status name and the dashboard flag to the
                // vehicle status screen.
                Bundle bundle = new Bundle();
                // Indexes 0 to 4 map in order to RUNNING, STOP, IDLE, INACTIVE and NODATA; any
                // other index does nothing.
                switch (buttonIndex)
                {
                    case 0:
                    {
                        // For example, a runningCount of "0" breaks out before the bundle is
                        // filled, while "12" goes on to navigate.
                        if(!checkDataAvailable(runningCount))
                            break;
                        bundle.putString("status", "RUNNING");
                        bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
                        break;
                    }
                    case 1:
                    {
                        if(!checkDataAvailable(stopCount))
                            break;
                        bundle.putString("status", "STOP");
                        bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
                        break;
                    }
                    case 2:
                    {
                        if(!checkDataAvailable(idleCount))
                            break;
                        bundle.putString("status", "IDLE");
                        bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
                        break;
                    }
                    case 3:
                    {
                        if(!checkDataAvailable(inactiveCount))
                            break;
                        bundle.putString("status", "INACTIVE");
                        bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
                        break;
                    }
                    case 4:
                    {
                        if(!checkDataAvailable(noDataCount))
                            break;
                        bundle.putString("status", "NODATA");
                        bundle.putBoolean(AppConstants.FROM_DASHBOARD, true);
                        MainActivity.getInstance().navigateTo(AppConstants.TAG_VEHICLE_STATUS, bundle, true);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        });
    }


    /**
     * Makes visible again the seven views that loadDashboardData hid, then fills them from the
     * count fields. The alert count is set as plain text, while each status count goes through
     * setLargeText.
     */
    private void showDashboardCounts() {
        txtRunning.setVisibility(View.VISIBLE);
        txtIdle.setVisibility(View.VISIBLE);
        txtInactive.setVisibility(View.VISIBLE);
        txtNodata.setVisibility(View.VISIBLE);
        txtStop.setVisibility(View.VISIBLE);
        txtDasAlert.setVisibility(View.VISIBLE);
        lblAlert.setVisibility(View.VISIBLE);
        txtDasAlert.setText(alertCount);
        
        setLargeText(txtRunning, runningCount);
        setLargeText(txtInactive, inactiveCount);
        setLargeText(txtIdle, idleCount);
        setLargeText(txtStop, stopCount);
        setLargeText(txtNodata, noDataCount);
    }
    
    /**
     * Wraps the whole string in an AbsoluteSizeSpan of 36; the single-argument constructor takes
     * the size in pixels, not density-independent units.
     */
    private void setLargeText(TextView textView, String text) {
        Spannable span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(36), 
                    0, text.length(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }


    /**
     * Hides the counts, shows progress and queues one asynchronous request. The counts become
     * visible again only on a SUCCESS reply, so after a server error, a failed call or a parsing
     * exception they stay hidden. onResume and onRefresh choose the event, menu id, module,
     * version code and hour offset that are passed through here.
     */
    private void loadDashboardData(String event,String menuId, String module, int versionCode,String hourOffset)
    {
        showProgress(true);
        
        // Hide all text views
        txtRunning.setVisibility(View.INVISIBLE);
        txtIdle.setVisibility(View.INVISIBLE);
        txtInactive.setVisibility(View.INVISIBLE);
        txtNodata.setVisibility(View.INVISIBLE);
        txtStop.setVisibility(View.INVISIBLE);
        txtDasAlert.setVisibility(View.INVISIBLE);
        lblAlert.setVisibility(View.INVISIBLE);

        try
        {
            // The request name and the session's user id are fixed here, and the third and fourth
            // arguments are always null and false.
            getApiService().getDashboardData("getDashboardData",getSession().getUserId(),null,false,event,menuId
                    ,module, versionCode, hourOffset).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // These two lines run before the body is checked. Any reply, even a failed
                    // one, clears the dashboard state and switches later onResume() loads to null
                    // parameters.
                    getSession().setFilter("");
                    firstLoad = false;
                    Log.e("getDashboardData", "" + response.body());
                    showProgress(false);
                    try {
                        ApiResponse apiResponse=response.body();
                        if(apiResponse!=null){
                            // Only the exact status "SUCCESS" counts; a null status throws and is
                            // handled by the catch below.
                            if(apiResponse.status.equals("SUCCESS")){
                                List<JsonObject> result=apiResponse.data;
                                // Only the first object is read. With an empty list the previous
                                // counts are kept and still shown.
                                if(result.size()>0){
                                    JsonObject jsonObject=result.get(0);
                                    // A missing key makes get return null, so getAsString throws.
                                    // Counts assigned before that key keep their new values, and
                                    // the catch takes over before the counts are shown.
                                    runningCount=jsonObject.get("RUNNING").getAsString();
                                    stopCount=jsonObject.get("STOP").getAsString();
                                    inactiveCount=jsonObject.get("INACTIVE").getAsString();
                                    idleCount=jsonObject.get("IDLE").getAsString();
                                    noDataCount=jsonObject.get("NODATA").getAsString();
                                    alertCount=jsonObject.get("ALERTS").getAsString();
                                }
                                showDashboardCounts();
                            }else
                            {
                                showProgress(false);
                                showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                            }
                        }else
                        {
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        showProgress(false);
                        Log.e("dashboard","msg",e );
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Compares the exact string: only "0" is blocked, with a snackbar anchored on the circle menu,
     * while "" or " 0" pass. A null argument throws a NullPointerException.
     */
    private boolean checkDataAvailable(String data)
    {
        if(data.equals("0"))
        {
            AppUtils.showSnackbar(circleMenu,getActivityContext().getString(R.string.nodata_available));
            return false;
        }
        else
        {
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try
        {
            if(isNetworkAvailable()){
                if(firstLoad) {
                    // The first load sends the "Open" event, the user id as menu id, "Overview" as
                    // module and the session's hour offset; the version code is always 0.
                    loadDashboardData("Open", getSession().getUserId(),
                            "Overview", 0, getSession().getHourOffset());
                }else
                {
                    loadDashboardData(null, null,
                            null, 0, null);
                }
            }else{
                showNoInternet();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;
        rootview = inflater.inflate(R.layout.tracknsync_dashboard, container, false);
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));
        circleMenu = (CircleMenuView)rootview.findViewById(R.id.circle_menu);
        alertImage = (ImageView)rootview.findViewById(R.id.imgAlert);
        txtRunning = (TextView)rootview.findViewById(R.id.txtRunning);
        txtIdle = (TextView)rootview.findViewById(R.id.txtIdle);
        txtInactive = (TextView)rootview.findViewById(R.id.txtInactive);
        txtNodata = (TextView)rootview.findViewById(R.id.txtNodata);
        txtStop = (TextView)rootview.findViewById(R.id.txtStop);
        txtDasAlert = (TextView)rootview.findViewById(R.id.txtDasAlert);
        lblAlert = (TextView)rootview.findViewById(R.id.lblAlert);
        // The alert image is the only view given this fragment as its click listener here.
        alertImage.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeRefresh);
        // The refresh view is set up only when the layout has it. onRefresh is reached only
        // through this listener, so its unguarded setRefreshing call runs only when the view
        // exists.
        if (swipeRefreshLayout != null) {

            // Set the colors to be displayed
            swipeRefreshLayout.setColorSchemeColors(androidx.core.content.res.ResourcesCompat.getColor(getResources(),
                    R.color.mapBlue, null),
                    androidx.core.content.res.ResourcesCompat.getColor(getResources(),
                            R.color.mapGreen, null),
                    androidx.core.content.res.ResourcesCompat.getColor(getResources(),
                            R.color.mapYellow, null));
            // Set the listener for refreshing
            swipeRefreshLayout
                    .setOnRefreshListener(this);
        }
        // This must run after the alert image listener above is set, or that listener could not be removed.
        // setupCircleMenu runs afterwards regardless of rights, so the menu itself is never
        // restricted here.
        configureClickListeners();
        setupCircleMenu();
        return rootview;
    }


    @Override
    public void onAttach(Context context) {
        // Stores the host in the inherited activity field before the base onAttach runs. A host
        // that is not a FragmentActivity throws ClassCastException here.
        activity=(FragmentActivity)context;
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh()
    {
        try
        {
            if(isNetworkAvailable())
            {
                loadDashboardData("Reset", getSession().getUserId(),
                        "Overview", 0, getSession().getHourOffset());
            }else{
                showNoInternet();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // The refresh spinner stops at once rather than when the reply arrives; the progress
        // indicator shown by loadDashboardData covers the wait.
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgAlert:
            case R.id.txtDasAlert:
            {
                // The check reads the alert label's trimmed text rather than alertCount, so before
                // any load it tests whatever text the layout supplies.
                if(checkDataAvailable(txtDasAlert.getText().toString().trim())) {
                    // The alert report opens only if PermissionHelper reports the permission as
                    // granted. Otherwise a request is made, and nothing here reopens the report
                    // afterwards.
                    if (PermissionHelper.hasPermission(getActivityContext()))
                        startActivity(new Intent(getActivityContext(), AlertReport.class));
                    else
                        PermissionHelper.requestPermission(getActivityContext());
                }
                break;
            }
        }
    }

    /**
     * Remove all listeners if not available to access
     */
    public void configureClickListeners() {
        // Rights are matched with contains on userRights exactly as stored. Without the first code
        // the five status labels have their click listeners cleared. Without the second the alert
        // image loses its listener, so onClick is no longer reached from it.
        if(!AppConstants.userRights.contains("1243")){
            txtRunning.setOnClickListener(null);
            txtIdle.setOnClickListener(null);
            txtInactive.setOnClickListener(null);
            txtNodata.setOnClickListener(null);
            txtStop.setOnClickListener(null);
        }

        if(!AppConstants.userRights.contains("1212")){
            alertImage.setOnClickListener(null);
        }
    }
}
