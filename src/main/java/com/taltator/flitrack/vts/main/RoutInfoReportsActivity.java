package com.taltator.flitrack.vts.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltator.flitrack.vts.fragments.DriverInfoFragment;
import com.taltator.flitrack.vts.reports.DashboardDetailFragment;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.VehicleServiceInfo;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

/**
 * Report opened from a card of the reports home, which names it in the extra "ScreenName":
 * "stoppageSummary" (StoppageSummaryReport), "vehicleInfo" (VehicleServiceInfo), "playback" (the
 * vehicle list of reports.DashboardDetailFragment, whose row opens the vehicle's playback) or
 * "driverInfo" (DriverInfoFragment). The title is the card's label; the fragment may set its own.
 */
public class RoutInfoReportsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initToolbar();
        String screenName = getIntent().getStringExtra("ScreenName");
        Fragment fragment;
        int title;
        switch (screenName == null ? "" : screenName) {
            case "stoppageSummary":
                fragment = new StoppageSummaryReport();
                title = R.string.STOPPAGE_SUMMARY;
                break;
            case "vehicleInfo":
                fragment = new VehicleServiceInfo();
                title = R.string.VEHICLE_SERVICE_INFO;
                break;
            case "playback":
                fragment = new DashboardDetailFragment();
                title = R.string.playback;
                break;
            case "driverInfo":
                fragment = new DriverInfoFragment();
                title = R.string.driver_info;
                break;
            default:
                finish();
                return;
        }
        setToolbarTitle(getString(title));
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit();
        }
    }
}
