/*
 * Lists the user's vehicles from a server reply, with a search box that filters the loaded rows
 * and pull-to-refresh that loads them again. onCreateView binds the views and starts the first
 * load, and onRefresh repeats it with another event. Each load empties the search and the list,
 * shows the progress bar, then fills the adapter or shows an error. Unbinding in onDestroyView
 * nulls the view fields, and the reply callbacks test for that before touching any view.
 */
package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.VehicleServiceInfoAdapter;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vehicle info report: the user's vehicles with their type, company and last and next service
 * dates, searchable by vehicle number or company, with pull-to-refresh. Opened from the reports
 * home ("vehicleInfo"). Views and the search watcher are bound by VehicleServiceInfo_ViewBinding.
 */
public class VehicleServiceInfo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by the view binding from the layout and set back to null by unbinder.unbind(), so none
     * may be used before onCreateView binds them or after onDestroyView.
     */
    ProgressBar progressBar;
    EditText edSearch;
    TextView tvNoData;
    RecyclerView rvView;
    SwipeRefreshLayout swipeRefresh;

    private Unbinder unbinder;
    private VehicleServiceInfoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_service_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        adapter = new VehicleServiceInfoAdapter(getActivity());
        rvView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        loadServiceInfo("Open");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        loadServiceInfo("Reset");
        // The swipe spinner stops at once, and the progress bar shown by the load marks the
        // running request instead.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Filters the loaded vehicles; a query that matches none shows the "no match" text.
     */
    void onSearch(CharSequence text) {
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // An empty query that leaves no rows also hides the text here; the empty-list
                // message is set by the load, not by the filter.
                if (count == 0 && text.length() > 0) {
                    tvNoData.setText(getString(R.string.no_match_found_for) + " " + text);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * event is "Open" on the first load and "Reset" on pull-to-refresh.
     */
    private void loadServiceInfo(String event) {
        // Without a network the current rows and search text stay as they are, and only the
        // message is shown.
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        // Clearing the query first keeps the new rows from being filtered by text typed before the
        // reload.
        edSearch.setText("");
        adapter.clearItems();
        progressBar.setVisibility(View.VISIBLE);
        getApiService().getVehicleServiceInfo("getVehicleServiceInfo", getSession().getUserId(), event, "1243",
                "Overview", 0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A null field means onDestroyView has unbound the views, so a reply that arrives
                // then is dropped.
                if (progressBar == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    adapter.setItems(apiResponse.data);
                    tvNoData.setText(R.string.no_data);
                    // The text is reset to the empty-list message because a search may have left
                    // the no-match text in it.
                    tvNoData.setVisibility(apiResponse.data.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (progressBar == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showError();
            }
        });
    }
}
