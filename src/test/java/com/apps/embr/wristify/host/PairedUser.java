package com.apps.embr.wristify.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.CustomModesFBManager;
import com.apps.embr.wristify.data.firebase.DeviceManager;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.RemoteConfigJsonHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/**
 * The phone as a user has it after onboarding and pairing: signed in, the user record, session and
 * device record holding the band's MAC as the app writes them, the band bonded; for the dashboard
 * also location allowed, the first-run tour done, the splash's remote config saved.
 */
public final class PairedUser {

    private PairedUser() {
    }

    /** Signed in, the users/<uid> record with the profile and the band's MAC, the session user that
     *  the splash screen sets, and the band bonded with the phone. */
    public static User user() {
        FirebaseAuth.getInstance().signInAnonymously();
        User user = new User();
        user.uuid = FirebaseAuth.getInstance().getUid();
        user.setFirstname("Alex");
        user.setLastname("Doe");
        user.setEmail("alex@mail.example");
        user.setBirthyear("1985");
        user.setGender("Male");
        user.setHeight("5'10''");
        user.setWeight("160 lbs");
        user.setMac(Wristband.MAC);
        new UserManager().insert(user);
        Session.getInstance().setUser(user);
        Wristband.get().bonded();
        return user;
    }

    public static ActivityController<DashboardActivity> dashboard() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process has no custom modes loaded yet (the JVM keeps the previous test's).
        CustomModesFBManager.getInstance().resetStaticMembers();
        User user = user();
        HashMap<String, String> record = new HashMap<>();
        record.put(User.MAC_KEY, user.getMac());
        record.put(User.FIRMWARE, "31");
        new UserManager().update(record);
        HashMap<String, String> device = new HashMap<>();
        device.put("mac", user.getMac());
        device.put("current_owner", user.uuid);
        new DeviceManager().update(device);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EmbrPrefs.setUserTrained(app, true);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch(0);
        remoteConfig.activateFetched();
        RemoteConfigJsonHandler.updateLocalJsonFile(app, remoteConfig);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        Screens.idleUntil(() -> Wristband.get().isConnected(), 10_000);
        Screens.idle(5_000);
        return dashboard;
    }

    /** A finger's tap in the middle of the view. */
    public static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(300);
    }
}
