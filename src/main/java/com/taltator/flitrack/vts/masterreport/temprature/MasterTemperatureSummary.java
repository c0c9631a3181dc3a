package com.taltator.flitrack.vts.masterreport.temprature;

import com.uffizio.report.overview.TitleItem;
import com.taltator.flitrack.vts.masterreport.TodayTableFragment;
import com.taltator.flitrack.vts.models.TemperatureSummaryItem;
import com.taltator.matrix.vts.R;
import app.base.core.shared.network.ApiResult;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Temperature report: today's temperature readings of the user's vehicles with a temperature
 * sensor, one table row per reading (vehicle, time, temperature, place). Opened from the drawer or
 * as the start-up screen; MainActivity builds a bundle for the latter but never hands it over, and
 * this screen needs none.
 */
public class MasterTemperatureSummary extends TodayTableFragment<TemperatureSummaryItem> {

    public MasterTemperatureSummary() {
        super(R.layout.fragment_today_table, R.string.TEMPERATURE_REPORT);
    }

    @Override
    protected List<TitleItem<TemperatureSummaryItem>> getTitleItems() {
        return TemperatureSummaryItem.Companion.getTitleItems(getActivityContext());
    }

    @Override
    protected Observable<ApiResult<ArrayList<TemperatureSummaryItem>>> requestItems(String fromDate, String toDate) {
        return getApiService().getTemperatureSummary("getTemperatureSummary", getSession().getUserId(),
                fromDate, toDate, "Open", "1611", "Overview", 0, getSession().getProjectId());
    }
}
