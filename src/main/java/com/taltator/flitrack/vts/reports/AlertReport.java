package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.AlertReportAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Alert report: today's alerts of the user's vehicles, newest first, each with the vehicle, the
 * alert, its time and where the vehicle was. The dashboards' alert tiles count the same alerts.
 * Opened from the drawer, the dashboards and the reports home, with no extras.
 */
public class AlertReport extends BaseActivity {
    private TextView tvNoData;
    private AlertReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_report);
        initToolbar();
        setToolbarTitle(getString(R.string.ALERT));
        String today = AppUtils.getDateFormat(this, "dd-MM-yyyy").format(Calendar.getInstance().getTime());
        ((TextView) findViewById(R.id.tv_header)).setText(today);
        tvNoData = findViewById(R.id.tv_no_data);
        adapter = new AlertReportAdapter(this);
        RecyclerView rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        rvDetail.setAdapter(adapter);
        loadAlerts(today + " 00:00:00", today + " 23:59:59");
    }

    /**
     * "1212" is the alert report's screen code.
     */
    private void loadAlerts(String fromDate, String toDate) {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        showProgress(true);
        getApiService().getAlertReport("getAlertReport", getSession().getUserId(), fromDate, toDate, "Open", "1212",
                "Overview", 0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setItems(apiResponse.data);
                    tvNoData.setVisibility(apiResponse.data.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showProgress(false);
                showError();
            }
        });
    }
}
