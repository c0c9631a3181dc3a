package com.taltator.flitrack.vts.masteradapter;

import android.view.View;

import com.taltator.flitrack.vts.models.PatrolManReportItem;
import com.uffizio.report.overview.FixTableLayout;
import com.uffizio.report.overview.TitleItem;
import com.uffizio.report.overview.adapter.OverviewTableAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The Patrol Man report table: one row per PatrolManReportItem, one column per title item of the
 * model. A header tap is passed on with the column, its title and the header cell; sorting,
 * searching and row taps are the overview table's own.
 */
public class ReportAdapter extends OverviewTableAdapter<PatrolManReportItem> {

    private Function3<Integer, String, View, Unit> onHeaderClickListener;

    public ReportAdapter(FixTableLayout tableLayout, List<TitleItem<PatrolManReportItem>> titleItems,
                         ArrayList<PatrolManReportItem> data, String firstColumnTitle) {
        super(tableLayout, titleItems, data, firstColumnTitle);
    }

    public void setOnHeaderClickListener(Function3<Integer, String, View, Unit> listener) {
        this.onHeaderClickListener = listener;
    }

    @Override
    public void onHeaderClick(int column, View headerView) {
        if (onHeaderClickListener != null) {
            onHeaderClickListener.invoke(column, getTitle(column), headerView);
        }
    }
}
