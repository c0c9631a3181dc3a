package com.taltator.flitrack.vts.masterreport.temprature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uffizio.report.overview.FixTableLayout;
import com.uffizio.report.overview.adapter.OverviewTableAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.TemperatureSummaryItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;
import app.base.core.shared.network.ApiResult;
import base.core.data.remote.observer.BaseObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Temperature report: today's temperature readings of the user's vehicles with a temperature
 * sensor, one table row per reading (vehicle, time, temperature, place). Opened from the drawer or
 * as the start-up screen; MainActivity builds a bundle for the latter but never hands it over, and
 * this screen needs none.
 */
public class MasterTemperatureSummary extends BaseFragment {
    TextView tvDate;
    TextView tvNoData;
    FixTableLayout fixTableLayout;

    private OverviewTableAdapter<TemperatureSummaryItem> tableAdapter;

    public MasterTemperatureSummary() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_temperature_summary, container, false);
        tvDate = view.findViewById(R.id.tv_date);
        tvNoData = view.findViewById(R.id.tv_no_data);
        fixTableLayout = view.findViewById(R.id.fix_table_layout);
        setToolbarTitle(getString(R.string.TEMPERATURE_REPORT));
        tableAdapter = new OverviewTableAdapter<>(fixTableLayout, TemperatureSummaryItem.Companion.getTitleItems(getAppContext()),
                new ArrayList<>(), getString(R.string.col_vehicle_number));
        loadReadings();
        return view;
    }

    /**
     * Asks for the range from today's midnight to now.
     */
    private void loadReadings() {
        if (!isInternetAvailable()) {
            showNoInternetMessage();
            return;
        }
        Calendar today = Calendar.getInstance();
        long now = today.getTimeInMillis();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        tvDate.setText(getString(R.string.tables_today, AppUtils.formatDate("dd-MM-yyyy", now)));
        showProgress(true);
        getApiService().getTemperatureSummary("getTemperatureSummary", getSessionHelper().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", today.getTimeInMillis()), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", now),
                "Open", "1611", "Overview", 0, getSessionHelper().getProjectId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult<ArrayList<TemperatureSummaryItem>>>(this) {
                    @Override
                    public void onSuccess(ApiResult<ArrayList<TemperatureSummaryItem>> result) {
                        // The view may be gone when the answer arrives.
                        if (getView() == null) {
                            return;
                        }
                        tableAdapter.setData(result.getData());
                        tvNoData.setVisibility(result.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        showProgress(false);
                    }
                });
    }
}
