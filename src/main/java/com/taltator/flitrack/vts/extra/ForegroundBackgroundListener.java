package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Follows the main screen's lifecycle and logs when the app comes in front of the user and when
 * it leaves.
 */
public class ForegroundBackgroundListener implements LifecycleObserver {

    private final Context context;

    public ForegroundBackgroundListener(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Log.d("ForegroundBackground", context.getClass().getSimpleName() + " in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        Log.d("ForegroundBackground", context.getClass().getSimpleName() + " in background");
    }
}
