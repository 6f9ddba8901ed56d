package com.apps.embr.wristify.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;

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
            for (Class<?> singleton : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class,
                    FirebaseRemoteConfig.class, FirebaseStorage.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // WorkManager's initializer (a provider below) refuses to run twice in one JVM
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field workManager = WorkManagerImpl.class.getDeclaredField(name);
                workManager.setAccessible(true);
                workManager.set(null, null);
            }
            // ButterKnife's click debounce is a static flag, re-armed by a post a test may leave
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            if (server == null) {
                server = new LocalServer();
                server.start();
            }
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
