/*
 * Refuses the advertising-id bind in two layers. onCreate marks the action unbindable on the
 * Robolectric shadow, and bindService turns the same action away before delegating any other
 * intent.
 */
package com.calratro.physicsinhindi;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's application under Robolectric: like a device without Play services, it refuses the
 * advertising-id service that the ad SDK binds. The ad SDK keeps this context and its threads
 * across tests, so the refusal lives in the application itself, not only in Robolectric's state.
 */
public class NoPlayServicesApplication extends Application {
    private static final String AD_ID_SERVICE = "com.google.android.gms.ads.identifier.service.START";

    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).declareActionUnbindable(AD_ID_SERVICE);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        // The short-circuit means super.bindService is never called for the refused action, so
        // only other intents reach the shadow.
        return !AD_ID_SERVICE.equals(service.getAction()) && super.bindService(service, connection, flags);
    }
}
