package com.apps.embr.wristify.host;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.internal.DebouncingOnClickListener;

import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the phone and the outside world are when the app starts: the app installed (its install-time
 * permissions granted), a new process (the stand-ins' singletons start from their seed), the local
 * server for the HTTP functions, the wristband in range with Bluetooth (LE) on, then the manifest's
 * content providers.
 */
public final class Host {
    private static LocalServer server;
    private static String[] installTimePermissions;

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
            Field observers = LiveData.class.getDeclaredField("mObservers");
            dfuStatus.setAccessible(true);
            observers.setAccessible(true);
            LiveData<Object> status = (LiveData<Object>) dfuStatus.get(null);
            for (Map.Entry<Observer<Object>, ?> observer
                    : (Iterable<Map.Entry<Observer<Object>, ?>>) observers.get(status)) {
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
            if (installTimePermissions == null) {
                installTimePermissions = installTimePermissions(application);
            }
            Shadows.shadowOf(application).grantPermissions(installTimePermissions);
            // The phone has no Google Play services: the advertising-ID service that the Facebook SDK
            // binds to at each start cannot be bound (else its thread would wait for it for good).
            Shadows.shadowOf(application).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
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

    /**
     * The manifest's permissions that the platform declares normal, which installing the app grants
     * (dangerous ones, such as location, wait for the user). The protection levels are the
     * platform's own: its manifest, parsed from the Android jar that Robolectric runs.
     */
    private static String[] installTimePermissions(Application application) throws Exception {
        PackageManager packages = application.getPackageManager();
        File platform = new File(((JarURLConnection) Manifest.class.getClassLoader()
                .getResource("android/Manifest.class").openConnection()).getJarFileURL().toURI());
        List<String> normal = new ArrayList<>();
        for (PermissionInfo permission : packages.getPackageArchiveInfo(platform.getPath(),
                PackageManager.GET_PERMISSIONS).permissions) {
            if (permission.getProtection() == PermissionInfo.PROTECTION_NORMAL) {
                normal.add(permission.name);
            }
        }
        List<String> granted = new ArrayList<>();
        for (String permission : packages.getPackageInfo(application.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (normal.contains(permission)) {
                granted.add(permission);
            }
        }
        return granted.toArray(new String[0]);
    }
}
