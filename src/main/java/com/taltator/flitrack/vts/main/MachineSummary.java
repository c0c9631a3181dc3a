package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.MachineSummaryAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Machine summary: each of the user's machines (vehicles with an hour meter) that worked today,
 * with its engine-on, running and idle time of the day and its hour meter now. Opened from the
 * drawer with no extras.
 */
public class MachineSummary extends BaseActivity {
    TextView tvDate;
    TextView tvNoData;
    RecyclerView rvView;

    private MachineSummaryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_summary);
        initToolbar();
        setToolbarTitle(getString(R.string.MACHINE_SUMMARY));
        tvDate = findViewById(R.id.tv_date);
        tvNoData = findViewById(R.id.tv_no_data);
        rvView = findViewById(R.id.rv_view);
        adapter = new MachineSummaryAdapter(this);
        rvView.setLayoutManager(new LinearLayoutManager(this));
        rvView.setAdapter(adapter);
        loadMachines();
    }

    /**
     * Asks for the range from today's midnight to now.
     */
    private void loadMachines() {
        if (!isNetworkAvailable()) {
            showNoInternet();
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
        getApiService().getMachineSummary("getMachineSummary", prefs().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", today.getTimeInMillis()), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", now),
                "Open", "1308", "Overview", 0, prefs().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                if (isFinishing()) {
                    return;
                }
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
