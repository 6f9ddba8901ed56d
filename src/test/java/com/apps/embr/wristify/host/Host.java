package com.apps.embr.wristify.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import java.lang.reflect.Field;

/**
 * What the phone and the outside world are when the app starts: a new process (the stand-ins'
 * singletons start from their seed), the local server for the HTTP functions, the wristband in
 * range with Bluetooth on, then the manifest's content providers.
 */
public final class Host {
    private static LocalServer server;

    private Host() {
    }

    static void startProcess(Application application) {
        try {
            for (Class<?> singleton : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class,
                    FirebaseRemoteConfig.class, FirebaseStorage.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // Static instances (WorkManager's, the app's singletons) that a new process has not
            // made yet; the JVM keeps them from the previous test.
            for (String[] instance : new String[][]{{"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                    {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                    {"com.apps.embr.wristify.embrwave.bluetooth.BleManager", "INSTANCE"},
                    {"com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel", "instance"},
                    {"com.apps.embr.wristify.application.Session", "INSTANCE"},
                    {"com.apps.embr.wristify.data.firebase.CustomModesFBManager", "INSTANCE"}}) {
                Field field = Class.forName(instance[0]).getDeclaredField(instance[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            if (server == null) {
                server = new LocalServer();
                server.start();
            }
            Wristband.install();
            PackageInfo info = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                ContentProvider instance = (ContentProvider) Class.forName(provider.name).newInstance();
                instance.attachInfo(application, provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException("The host could not start the app's process", e);
        }
    }
}
