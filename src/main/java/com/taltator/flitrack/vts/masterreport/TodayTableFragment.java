package com.taltator.flitrack.vts.masterreport;

import android.view.View;

import com.uffizio.report.overview.FixTableLayout;
import com.uffizio.report.overview.TitleItem;
import com.uffizio.report.overview.adapter.OverviewTableAdapter;
import com.taltator.flitrack.vts.reports.TodayReportFragment;
import com.taltator.matrix.vts.R;
import app.base.core.shared.network.ApiResult;
import base.core.data.remote.observer.BaseObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A report of today's records as a table (R.id.fix_table_layout) of items of type T, one row per
 * item of the server's answer. BaseObserver shows a refused or failed request.
 */
public abstract class TodayTableFragment<T> extends TodayReportFragment {
    private OverviewTableAdapter<T> tableAdapter;

    protected TodayTableFragment(int layoutId, int titleId) {
        super(layoutId, titleId);
    }

    /** The table's columns. */
    protected abstract List<TitleItem<T>> getTitleItems();

    /** The request for the range (request-format texts). */
    protected abstract Observable<ApiResult<ArrayList<T>>> requestItems(String fromDate, String toDate);

    @Override
    protected void setUpRecords(View rootView) {
        FixTableLayout fixTableLayout = rootView.findViewById(R.id.fix_table_layout);
        tableAdapter = new OverviewTableAdapter<>(fixTableLayout, getTitleItems(), new ArrayList<>(),
                getString(R.string.col_vehicle_number));
    }

    @Override
    protected void request(String fromDate, String toDate) {
        requestItems(fromDate, toDate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult<ArrayList<T>>>(this) {
                    @Override
                    public void onSuccess(ApiResult<ArrayList<T>> result) {
                        // The view may be gone when the answer arrives.
                        if (getView() == null) {
                            return;
                        }
                        tableAdapter.setData(result.getData());
                        showNoData(result.getData().isEmpty());
                    }

                    @Override
                    public void onComplete() {
                        showProgress(false);
                    }
                });
    }
}
