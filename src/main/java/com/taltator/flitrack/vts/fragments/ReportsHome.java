/*
 * Shows a menu of report cards and starts the matching report activity when one is tapped.
 * onCreateView binds the cards through ButterKnife, hides the playback card, then lets
 * updateCardVisibility adjust the others. Clicks reach onViewClicked through listeners set up by
 * ReportsHome_ViewBinding, and an activity starts only when the network is available.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

/**
 * Report menu whose cards open report screens. Which cards appear depends on the ids in
 * AppConstants.userRights.
 */
public class ReportsHome extends BaseFragment {
    /**
     * Set in onCreateView and released in onDestroyView; the card fields below can only be used in
     * between.
     */
    Unbinder unbinder;
    CardView cvDistanceSummary;
    CardView cvStoppageSummary;
    CardView cvAlertReport;
    CardView cvVehicleInfo;
    CardView cvPlaybackReport;
    CardView cvDriverInfo;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reports_home, container, false);
        unbinder = ButterKnife.bind(this, v);
        setToolbarTitle(getBaseActivity().getString(R.string.reports));

        // Playback starts hidden, and only updateCardVisibility shows it again, when one of its
        // two ids is present.
        cvPlaybackReport.setVisibility(View.GONE);

        updateCardVisibility();
        return v;
    }

    /**
     * Called by the listeners in ReportsHome_ViewBinding with the tapped card, and starts one
     * activity per tap. Four cards open RoutInfoReportsActivity and differ only in the
     * "ScreenName" extra: stoppageSummary, vehicleInfo, playback or driverInfo.
     */
    public void onViewClicked(View view) {
        if (isNetworkAvailable()) {
            Intent intent;
            switch (view.getId()) {
                case R.id.cv_distance_summary:
                    intent = new Intent(getBaseActivity(), DistanceSummary.class);
                    startActivity(intent);
                    break;
                case R.id.cv_stoppage_summary:
                    intent = new Intent(getBaseActivity(), RoutInfoReportsActivity.class).putExtra("ScreenName", "stoppageSummary");
                    startActivity(intent);
                    break;
                case R.id.cv_vehicle_info:
                    intent = new Intent(getBaseActivity(), RoutInfoReportsActivity.class).putExtra("ScreenName", "vehicleInfo");
                    startActivity(intent);
                    break;
                case R.id.cv_alert_report:
                    intent = new Intent(getBaseActivity(), AlertReport.class);
                    startActivity(intent);
                    break;
                case R.id.cv_playback_report:
                    intent = new Intent(getBaseActivity(), RoutInfoReportsActivity.class).putExtra("ScreenName", "playback");
                    startActivity(intent);
                    break;
                case R.id.cv_driver_info:
                    intent = new Intent(getBaseActivity(), RoutInfoReportsActivity.class).putExtra("ScreenName", "driverInfo");
                    startActivity(intent);
                    break;
            }
        } else {
            // Without network no activity starts.
            showNoInternet();
        }
    }

    /**
     * Other cards are only ever hidden here, so calling this again after rights grow does not
     * bring them back. Playback is the one card made visible.
     */
    public void updateCardVisibility() {
        // Each card is shown only when its id is in the granted rights
        if (!AppConstants.userRights.contains("1228"))
            cvDistanceSummary.setVisibility(View.GONE);
        if (!AppConstants.userRights.contains("1217"))
            cvStoppageSummary.setVisibility(View.GONE);
        // Playback needs either of two ids; each other check needs one id.
        if (AppConstants.userRights.contains("1475") || AppConstants.userRights.contains("2032"))
            cvPlaybackReport.setVisibility(View.VISIBLE);
        if (!AppConstants.userRights.contains("1212"))
            cvAlertReport.setVisibility(View.GONE);
        // One id controls both the vehicle info and driver info cards.
        if (!AppConstants.userRights.contains("1243")) {
            cvVehicleInfo.setVisibility(View.GONE);
            cvDriverInfo.setVisibility(View.GONE);
        }

    }

}
