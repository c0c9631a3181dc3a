package app.base.core.shared.geofence.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.GeofenceTripAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Geofence trip summary: today's trips of the user's vehicles from one geofence to the next, with
 * the departure, arrival, km and duration of each. Opened from the drawer.
 */
public class GeofenceTripSummary extends BaseFragment {
    TextView tvDate;
    TextView tvNoData;
    RecyclerView rvView;

    private GeofenceTripAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_geofence_trip_summary, container, false);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvNoData = rootView.findViewById(R.id.tv_no_data);
        rvView = rootView.findViewById(R.id.rv_view);
        setToolbarTitle(getString(R.string.GEOFENCE_TRIP));
        adapter = new GeofenceTripAdapter(getActivity());
        rvView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvView.setAdapter(adapter);
        loadTrips();
        return rootView;
    }

    /**
     * Asks for the range from today's midnight to now.
     */
    private void loadTrips() {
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
        getApiService().getGeofenceTripSummary("getGeofenceTripSummary", getSession().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", today.getTimeInMillis()), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", now),
                "Open", "1305", "Overview", 0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                // The view may be gone when the answer arrives.
                if (getView() == null) {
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
