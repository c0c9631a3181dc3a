/*
 * Holds one Room database, stored in the file vts.db, with the parking table and its DAO. The
 * database is built on the first request and kept in a static field.
 */
package com.taltator.flitrack.vts.roomdatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.taltator.flitrack.vts.roomdatabase.dao.ParkingDao;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;

/**
 * The app's local database: the parking table.
 */
@Database(entities = {ParkingLocation.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract ParkingDao parkingDao();

    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (as in each Robolectric test) gets its own database.
        if (instance == null || instanceContext != appContext) {
            // Room's default builder refuses synchronous queries on the main thread, so insert and
            // delete calls must run elsewhere, while the LiveData list loads on Room's own
            // executor.
            instance = Room.databaseBuilder(appContext, AppDatabase.class, "vts.db").build();
            instanceContext = appContext;
        }
        return instance;
    }
}
