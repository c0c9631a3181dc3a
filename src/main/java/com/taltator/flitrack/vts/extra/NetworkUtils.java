package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.taltator.matrix.vts.R;

/**
 * Tells whether the device has a network connection (ConnectivityManager only, no host is
 * contacted) and tells the user when it has none.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoConnection(Context context) {
        if (context != null)
            AppUtils.showToast(context, context.getString(R.string.internet_connection_not_available));
    }

    /**
     * The connection check of the application context; safe on any thread.
     */
    public boolean isInternetAvailable() {
        return isConnected(VTSApplication.instance);
    }

    public void showNoInternetDialog(Activity activity) {
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.internet_connection_not_available)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
