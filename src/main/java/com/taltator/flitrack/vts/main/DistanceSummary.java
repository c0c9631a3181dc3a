package com.taltator.flitrack.vts.main;

import android.os.Bundle;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.fragments.DistanceFragment;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Distance summary, opened from the drawer and from the reports home: hosts DistanceFragment and
 * gives it today's range (00:00:00 until now) for all vehicles.
 */
public class DistanceSummary extends BaseActivity {
    private static final String TAG_FRAGMENT = "distanceSummary";

    private DistanceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initToolbar();
        setToolbarTitle(getString(R.string.DISTANCE_SUMMARY));
        // The fragment is retained, so a recreated screen finds the one it had.
        fragment = (DistanceFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = DistanceFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment, TAG_FRAGMENT)
                    .commitNow();
        }
    }

    /**
     * The fragment's views exist from here on, and it cancels its request when stopped, so the
     * summary is asked for on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SimpleDateFormat requestFormat = AppUtils.getDateFormat(this, "dd-MM-yyyy HH:mm:ss");
        long now = System.currentTimeMillis();
        fragment.loadSummary(requestFormat.format(new Date(AppUtils.startOfDay(now))), requestFormat.format(new Date(now)), null);
    }
}
