package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Follows the main screen's lifecycle to know whether the app is in front of the user.
 */
public class ForegroundBackgroundListener implements LifecycleObserver {

    private static boolean inForeground;

    private final Context context;

    public ForegroundBackgroundListener(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        inForeground = true;
        Log.d("ForegroundBackground", context.getClass().getSimpleName() + " in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        inForeground = false;
        Log.d("ForegroundBackground", context.getClass().getSimpleName() + " in background");
    }

    public static boolean isInForeground() {
        return inForeground;
    }
}
