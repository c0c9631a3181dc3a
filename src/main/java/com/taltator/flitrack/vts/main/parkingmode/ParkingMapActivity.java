package com.taltator.flitrack.vts.main.parkingmode;

import android.os.Bundle;

import app.base.core.shared.network.ApiResponse;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.ParkingVehicleAdapter;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.flitrack.vts.widgets.RecordsActivity;
import com.taltator.matrix.vts.R;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;

/**
 * Parking mode, opened from the settings screen: the user's vehicles with where each is now and a
 * parked mark. Marking a vehicle stores its current position in the parking table, unmarking
 * removes it; MainActivity follows the table and runs the ParkingService while it has rows.
 */
public class ParkingMapActivity extends RecordsActivity implements ParkingVehicleAdapter.OnParkChangeListener {
    private ParkingVehicleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_map);
        initToolbar();
        setToolbarTitle(getString(R.string.setting_parking));
        adapter = new ParkingVehicleAdapter(this, this);
        setUpList(R.id.rv_parking, adapter);
        getDatabase().parkingDao().getAll().observe(this, adapter::setParked);
        loadRecords();
    }

    /**
     * All the user's vehicles with their latest positions.
     */
    @Override
    protected Call<ApiResponse> requestRecords() {
        return getApiService().getDashboardData("getDashboardData", getSession().getUserId(), "TOTAL", false);
    }

    @Override
    protected void setItems(List<JsonObject> records) {
        adapter.setItems(records);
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
