package com.calratro.physicsinhindi;

import android.app.Application;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's application under Robolectric: like a device without Play services, it refuses the
 * advertising-id service that the ad SDK binds.
 */
public class NoPlayServicesApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
