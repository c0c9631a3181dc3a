package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

/**
 * A drawer report of today's records of the user's vehicles, from today's midnight to now: the
 * date (R.id.tv_date) above the records and a no-data text (R.id.tv_no_data). Subclasses set up
 * the records' view and send the request; its answer ends the progress.
 */
public abstract class TodayReportFragment extends BaseFragment {
    private final int layoutId;
    private final int titleId;

    private TextView tvDate;
    private TextView tvNoData;

    protected TodayReportFragment(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvNoData = rootView.findViewById(R.id.tv_no_data);
        setToolbarTitle(getString(titleId));
        setUpRecords(rootView);
        loadToday();
        return rootView;
    }

    /** Finds the view the records go to and gives it its adapter. */
    protected abstract void setUpRecords(View rootView);

    /** Sends the request for the range (request-format texts). */
    protected abstract void request(String fromDate, String toDate);

    /** Shows the no-data text when the answer has no records. */
    protected void showNoData(boolean none) {
        tvNoData.setVisibility(none ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the range from today's midnight to now.
     */
    private void loadToday() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        long now = System.currentTimeMillis();
        tvDate.setText(getString(R.string.tables_today, AppUtils.formatDate("dd-MM-yyyy", now)));
        showProgress(true);
        request(AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", AppUtils.startOfDay(now)), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", now));
    }
}
