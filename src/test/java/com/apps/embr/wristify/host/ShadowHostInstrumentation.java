package com.apps.embr.wristify.host;

import android.app.Application;
import android.app.Instrumentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The phone's side of a process start: Android's ActivityThread creates the manifest's content
 * providers (WorkManager, Firebase and Facebook initialisers) before Application.onCreate, which
 * Robolectric does not do. Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowHostInstrumentation extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application application) {
        Host.startProcess(application);
        application.onCreate();
    }
}
