package com.taltator.flitrack.vts.masterreport.estimatedfuel;

import com.uffizio.report.overview.TitleItem;
import com.taltator.flitrack.vts.masterreport.TodayTableFragment;
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryItem;
import com.taltator.matrix.vts.R;
import app.base.core.shared.network.ApiResult;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Estimated fuel report: for each of the user's vehicles that ran today, the km it ran, its
 * model's mileage and the fuel that distance takes, as a table. Opened from the drawer.
 */
public class MasterEstimatedFuelSummary extends TodayTableFragment<EstimatedFuelSummaryItem> {

    public MasterEstimatedFuelSummary() {
        super(R.layout.fragment_today_table, R.string.ESTIMATED_FUEL);
    }

    @Override
    protected List<TitleItem<EstimatedFuelSummaryItem>> getTitleItems() {
        return EstimatedFuelSummaryItem.Companion.getTitleItems(getActivityContext());
    }

    @Override
    protected Observable<ApiResult<ArrayList<EstimatedFuelSummaryItem>>> requestItems(String fromDate, String toDate) {
        return getApiService().getEstimatedFuelSummary("getEstimatedFuelSummary", getSession().getUserId(),
                fromDate, toDate, "Open", "1304", "Overview", 0, getSession().getProjectId());
    }
}
