package app.base.core.shared.geofence.trip;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.GeofenceTripAdapter;
import com.taltator.flitrack.vts.reports.TodayListFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;

/**
 * Geofence trip summary: today's trips of the user's vehicles from one geofence to the next, with
 * the departure, arrival, km and duration of each. Opened from the drawer.
 */
public class GeofenceTripSummary extends TodayListFragment {
    public GeofenceTripSummary() {
        super(R.layout.fragment_today_list, R.string.GEOFENCE_TRIP);
    }

    @Override
    protected GeofenceTripAdapter createAdapter() {
        return new GeofenceTripAdapter(getActivity());
    }

    @Override
    protected Call<ApiResponse> requestRecords(String fromDate, String toDate) {
        return getApiService().getGeofenceTripSummary("getGeofenceTripSummary", getSession().getUserId(), fromDate, toDate,
                "Open", "1305", "Overview", 0, getSession().getProjectId());
    }
}
