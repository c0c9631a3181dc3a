package com.taltator.flitrack.vts.main.parkingmode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.ParkingVehicleAdapter;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parking mode, opened from the settings screen: the user's vehicles with where each is now and a
 * parked mark. Marking a vehicle stores its current position in the parking table, unmarking
 * removes it; MainActivity follows the table and runs the ParkingService while it has rows.
 */
public class ParkingMapActivity extends BaseActivity implements ParkingVehicleAdapter.OnParkChangeListener {
    private TextView tvNoData;
    private ParkingVehicleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_map);
        initToolbar();
        setToolbarTitle(getString(R.string.setting_parking));
        tvNoData = findViewById(R.id.tv_no_data);
        adapter = new ParkingVehicleAdapter(this, this);
        RecyclerView rvParking = findViewById(R.id.rv_parking);
        rvParking.setLayoutManager(new LinearLayoutManager(this));
        rvParking.setAdapter(adapter);
        getDatabase().parkingDao().getAll().observe(this, adapter::setParked);
        loadVehicles();
    }

    /**
     * All the user's vehicles with their latest positions.
     */
    private void loadVehicles() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        showProgress(true);
        getApiService().getDashboardData("getDashboardData", getSession().getUserId(), "TOTAL", false)
                .enqueue(new Callback<ApiResponse>() {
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

    /**
     * Parks the vehicle where it is now, or takes it out of parking. Room is written off the main
     * thread.
     */
    @Override
    public void onParkChanged(JsonObject record, boolean parked) {
        ParkingLocation location = new ParkingLocation();
        location.setObjectId(record.get("VEHICLE_ID").getAsInt());
        if (parked) {
            location.setLat(Double.parseDouble(record.get("LAT").getAsString()));
            location.setLon(Double.parseDouble(record.get("LON").getAsString()));
            location.setImeiNo(record.get("IMEINO").getAsString());
            Completable.fromAction(() -> getDatabase().parkingDao().insert(location))
                    .subscribeOn(Schedulers.io()).subscribe();
        } else {
            Completable.fromAction(() -> getDatabase().parkingDao().delete(location))
                    .subscribeOn(Schedulers.io()).subscribe();
        }
    }
}
