package com.taltator.flitrack.vts.roomdatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;

import java.util.List;

/**
 * The parked vehicles. The list is live, so the screens that follow it see every change.
 */
@Dao
public interface ParkingDao {

    @Query("SELECT * FROM parking")
    LiveData<List<ParkingLocation>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ParkingLocation location);

    @Delete
    void delete(ParkingLocation location);

    @Query("DELETE FROM parking")
    int deleteAll();
}
