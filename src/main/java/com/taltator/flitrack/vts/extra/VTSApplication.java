package com.taltator.flitrack.vts.extra;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: keeps itself reachable for helpers without a context, starts Firebase from the
 * google_* string resources (for the login's push token), sets up the font interceptor that the
 * activities' ViewPump context wrapper uses, and keeps the map provider chosen in Settings.
 */
public class VTSApplication extends Application {

    public static VTSApplication instance;

    private MapProvider mapProvider = MapProvider.MAP_PROVIDER_GOOGLE;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Once per process: a second app of the same name is refused.
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().build()))
                .build());
    }

    public void setMapProvider(MapProvider mapProvider) {
        this.mapProvider = mapProvider;
    }
}
