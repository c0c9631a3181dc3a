package com.taltator.flitrack.vts.roomdatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.flitrack.vts.roomdatabase.entity.VehicleEntity;

import java.util.List;

/**
 * The parked vehicles. The lists are live, so the screens that follow them see every change.
 */
@Dao
public interface ParkingDao {

    @Query("SELECT * FROM parking")
    LiveData<List<ParkingLocation>> getAll();

    @Query("SELECT * FROM parking")
    LiveData<List<VehicleEntity>> getParkingVehicles();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ParkingLocation location);

    @Delete
    void delete(ParkingLocation location);

    @Query("DELETE FROM parking")
    int deleteAll();
}
