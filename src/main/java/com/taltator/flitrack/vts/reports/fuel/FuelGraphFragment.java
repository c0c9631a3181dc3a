package com.taltator.flitrack.vts.reports.fuel;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.FuelGraphAdapter;
import com.taltator.flitrack.vts.reports.TodayListFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;

/**
 * Fuel graph: today's fuel level readings of the user's vehicles with a fuel sensor, one row per
 * vehicle and time, the level drawn as a bar over the tank. Opened from the drawer.
 */
public class FuelGraphFragment extends TodayListFragment {
    public FuelGraphFragment() {
        super(R.layout.fragment_today_list, R.string.FUEL_GRAPH);
    }

    @Override
    protected FuelGraphAdapter createAdapter() {
        return new FuelGraphAdapter(getActivity());
    }

    @Override
    protected Call<ApiResponse> requestRecords(String fromDate, String toDate) {
        return getApiService().getFuelGraph("getFuelGraph", getSession().getUserId(), fromDate, toDate,
                "Open", "1303", "Overview", 0, getSession().getProjectId());
    }
}
