package com.apps.embr.wristify.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import butterknife.internal.DebouncingOnClickListener;

import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * What the phone and the outside world are when the app starts: a new process (the stand-ins'
 * singletons start from their seed), the local server for the HTTP functions, the wristband in
 * range with Bluetooth (LE) on, then the manifest's content providers.
 */
public final class Host {
    private static LocalServer server;

    private Host() {
    }

    static void startProcess(Application application) {
        try {
            // Static instances that a new process has not made yet (the stand-ins', WorkManager's,
            // the app's singletons); the JVM keeps them from the previous test.
            for (String[] instance : new String[][]{{FirebaseDatabase.class.getName(), "instance"},
                    {FirebaseAuth.class.getName(), "instance"},
                    {FirebaseRemoteConfig.class.getName(), "instance"},
                    {FirebaseStorage.class.getName(), "instance"},
                    {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                    {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                    {"com.apps.embr.wristify.embrwave.bluetooth.BleManager", "INSTANCE"},
                    {"com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel", "instance"},
                    {"com.apps.embr.wristify.application.Session", "INSTANCE"},
                    {"com.apps.embr.wristify.data.firebase.CustomModesFBManager", "INSTANCE"}}) {
                Field field = Class.forName(instance[0]).getDeclaredField(instance[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // Kotlin objects stay, but no screen of a previous process observes DFUManager's state.
            Field dfuStatus = Class.forName("com.apps.embr.wristify.embrwave.dfu.DFUManager").getDeclaredField("status");
            Field observers = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
            dfuStatus.setAccessible(true);
            observers.setAccessible(true);
            androidx.lifecycle.LiveData<Object> status = (androidx.lifecycle.LiveData<Object>) dfuStatus.get(null);
            for (java.util.Map.Entry<androidx.lifecycle.Observer<Object>, ?> observer
                    : (Iterable<java.util.Map.Entry<androidx.lifecycle.Observer<Object>, ?>>) observers.get(status)) {
                status.removeObserver(observer.getKey());
            }
            // ButterKnife's click debounce is a static flag, re-armed by a post a test may leave
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            if (server == null) {
                server = new LocalServer();
                server.start();
            }
            // A phone this app installs on has Bluetooth LE (the manifest requires it).
            Shadows.shadowOf(application.getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            Wristband.install();
            Shadows.shadowOf(application.getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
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
