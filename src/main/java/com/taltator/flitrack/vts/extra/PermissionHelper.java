package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltator.flitrack.vts.widgets.BaseActivity;

/**
 * Checks and asks for the runtime permissions the app needs (BaseActivity.REQUIRED_PERMISSIONS).
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 1;

    public static boolean hasPermission(Context context) {
        for (String permission : BaseActivity.REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Shows the system permission request; the context must be an activity.
     */
    public static void requestPermission(Context context) {
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, BaseActivity.REQUIRED_PERMISSIONS, REQUEST_CODE);
    }
}
