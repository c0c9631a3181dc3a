/*
 * Keeps a foreground service that re-arms a one-minute main-thread timer, reads the parked
 * vehicles as a JSON array from AppSettings and asks the dashboard endpoint for all the user's
 * vehicles. checkParked matches each parked entry to the answer's records by vehicle id, measures
 * the distance with Location.distanceBetween and notifies once per parking. The Handler, the check
 * runnable and the single pending call are shared by the timer, onStartCommand and onDestroy.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.base.core.shared.network.ApiResponse;
import app.network.api.server.model.ApiClient;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.fcm.NotificationHelper;
import com.taltator.matrix.vts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs while vehicles are parked (MainActivity starts and stops it with the parking table). Every
 * minute it fetches the vehicles' latest positions from the server and posts a parking-violation
 * notification for each parked vehicle found more than 100 m from where it was parked.
 */
public class ParkingService extends Service {

    /**
     * Id of the ongoing foreground notification; violations are posted under their own tag, so
     * they don't replace it.
     */
    private static final int FOREGROUND_ID = 1;
    private static final String VIOLATION_TAG = "parking";
    private static final long CHECK_INTERVAL = 60 * 1000;
    /**
     * In metres, as distanceBetween reports them.
     */
    private static final float MAX_DISTANCE = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = this::checkPositions;
    /** Parkings already reported (object id and parked position), so each is reported once. */
    private final Set<String> reported = new HashSet<>();
    private NotificationHelper notificationHelper;
    private Call<ApiResponse> call;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
        // started with startForegroundService from API 26, so it must show itself at once
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.taltator.flitrack.vts.ANDROID")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.parking_mode_on))
                    .setOngoing(true);
            startForeground(FOREGROUND_ID, builder.build());
        }
    }

    /**
     * Called again each time the parking table changes: the parked vehicles are checked at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing before posting keeps a single pending check, so repeated starts don't stack
        // timers.
        handler.removeCallbacks(check);
        handler.post(check);
        // START_STICKY asks the system to recreate the service after it is killed; this method
        // then restarts the timer.
        return START_STICKY;
    }

    private void checkPositions() {
        // The next run is scheduled first, so the timer keeps going even when there is no parking
        // data or it fails to parse.
        handler.postDelayed(check, CHECK_INTERVAL);
        AppSettings settings = AppSettings.getInstance(this);
        String parkingData = settings.getParkingData();
        if (parkingData == null) return;
        JSONArray parkingArray;
        try {
            parkingArray = new JSONArray(parkingData);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Only one request is in flight: a pending answer from the last round is dropped before
        // the new one is sent.
        if (call != null) call.cancel();
        call = ApiClient.getApiService().getDashboardData("getDashboardData", settings.getUserId(), "TOTAL", false);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess())
                    checkParked(parkingArray, apiResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void checkParked(JSONArray parkingArray, ApiResponse apiResponse) {
        for (int i = 0; i < parkingArray.length(); i++) {
            JSONObject parked = parkingArray.optJSONObject(i);
            if (parked == null) continue;
            String objectId = parked.optString("object_id");
            for (JsonObject record : apiResponse.data) {
                // Skips records of other vehicles and records without a position.
                if (!objectId.equals(record.get("VEHICLE_ID").getAsString()) || !record.has("LAT")) continue;
                float[] distance = new float[1];
                // E.g. parked at 12.9716, 77.5946 and now at 12.9726, 77.5946: 0.001 degree of
                // latitude is about 111 m, over MAX_DISTANCE, so a violation is posted.
                Location.distanceBetween(parked.optDouble("lat"), parked.optDouble("lon"),
                        Double.parseDouble(record.get("LAT").getAsString()),
                        Double.parseDouble(record.get("LON").getAsString()), distance);
                // The key holds the parked position as stored, so parking the same vehicle at a
                // new spot can be reported again.
                String key = objectId + "," + parked.optString("lat") + "," + parked.optString("lon");
                // add returns false for a key already in the set, which stops a repeat
                // notification every minute while the vehicle stays away.
                if (distance[0] > MAX_DISTANCE && reported.add(key)) {
                    String place = record.get("LOCATION").getAsString() + " (" + record.get("LAT").getAsString()
                            + ", " + record.get("LON").getAsString() + ")";
                    String body = getString(R.string.parking_violation_message,
                            record.get("VEHICLE_NUMBER").getAsString(), place);
                    // Tag plus vehicle id gives one notification slot per vehicle; object_id must
                    // be a whole number here.
                    notificationHelper.getNotificationManager().notify(VIOLATION_TAG, Integer.parseInt(objectId),
                            notificationHelper.buildSimpleNotification(body).build());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        if (call != null) call.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
