/*
 * Launches the splash screen through the package's launch intent and checks which activity it
 * starts next, changing one piece of state between starts: the what's-new version seen, a guest
 * sign-in, the user's birth year, the network, and the remote-config file named by a system
 * property. Within a test, each start sees what earlier steps stored, so each step depends on the
 * one before. The helpers wait in idled clock time through Screens, so a screen that never comes
 * shows up as null rather than as a hang.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog;
import com.apps.embr.wristify.ui.dialogs.UpdateAvailableDialog;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.OnboardingActivity;
import com.apps.embr.wristify.ui.onboarding.tutorial.TutorialActivity;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The splash screen sends each user to the screen their state calls for. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the app's launcher icon. */
    static Activity launchSplash(Application app) {
        return Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app; returns the screen the splash opens. */
    static Intent startApp(Application app) {
        // Returns null when the splash starts nothing within 10 s of idled time.
        return Screens.nextActivity(launchSplash(app), 10_000);
    }

    static String screen(Intent intent) {
        // Passing null through lets assertEquals report a missing screen instead of throwing a
        // NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void routesEachUserToTheirScreen() {
        Intent next = startApp(app);
        assertEquals(TutorialActivity.class.getName(), screen(next));
        // The default 0 keeps a missing extra from passing as 4.
        assertEquals(4, next.getIntExtra(TutorialActivity.KEY_COMING_FROM, 0));

        // With the current what's-new version marked seen and no one signed in, the splash routes
        // to login.
        EmbrPrefs.setWhatsNewVersionSeen(app, TutorialActivity.WHATS_NEW_VERSION);
        assertEquals(LoginActivity.class.getName(), screen(startApp(app)));

        Activity login = Screens.launch(LoginActivity.class);
        // The guest button leads to onboarding; the next start then sends onboarding a "user"
        // extra.
        login.findViewById(R.id.guest).performClick();
        assertEquals(OnboardingActivity.class.getName(), screen(Screens.nextActivity(login, 5000)));
        next = startApp(app);
        assertEquals(OnboardingActivity.class.getName(), screen(next));
        assertTrue(next.hasExtra("user"));

        HashMap<String, String> birthYear = new HashMap<>();
        birthYear.put("birthyear", "1990");
        // Writing only a birth year into the user record is enough for the next start to reach the
        // dashboard.
        new UserManager().update(birthYear);
        assertEquals(DashboardActivity.class.getName(), screen(startApp(app)));
    }

    private static Dialog dialogShown() {
        // Returns the latest dialog even after a timeout, so it may be null or hidden and the
        // caller's assertions fail there.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signInWithoutAStoredUserIsSignedOutAtTheNextStart() {
        FirebaseAuth.getInstance().signInAnonymously();
        Screens.idle(100);
        app.onCreate(); // the app is reopened; Firebase keeps its sign-in across starts
        // onCreate signs out a sign-in that has no stored user record.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        EmbrPrefs.setWhatsNewVersionSeen(app, TutorialActivity.WHATS_NEW_VERSION);
        Intent next = startApp(app);
        assertEquals(LoginActivity.class.getName(), screen(next));
        assertEquals(View.VISIBLE, Screens.launch(next).findViewById(R.id.login_home).getVisibility());
    }

    @Test
    public void offlineStartShowsTheNoInternetDialogThenGoesOn() {
        // A disconnected Wi-Fi network as the active one makes the start offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity splash = launchSplash(app);
        Dialog dialog = dialogShown();
        assertTrue(dialog instanceof SimpleMessageDialog);
        assertEquals(app.getString(R.string.error_net_not_connected_heading),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.success_btn).performClick();
        // Dismissing the dialog lets the splash go on within 2 s.
        assertEquals(TutorialActivity.class.getName(), screen(Screens.nextActivity(splash, 2000)));
    }

    /**
     * A failed fetch and no remote version go on; versions above this build's 63 ask for an update, and a hard
     * update goes no further than the store.
     */
    @Test
    public void newerAppVersionAsksForAnUpdate() throws Exception {
        File config = File.createTempFile("remote-config", ".json");
        try {
            // The path does not exist, so the config read fails, and the start must still reach
            // the tutorial.
            System.setProperty("wristify.remote-config", config.getPath() + ".missing");
            assertEquals(TutorialActivity.class.getName(), screen(startApp(app)));

            System.setProperty("wristify.remote-config", config.getPath());
            Files.write(config.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
            assertEquals(TutorialActivity.class.getName(), screen(startApp(app)));
            // A config with no version shows no dialog at all.
            assertNull(ShadowDialog.getLatestDialog());

            Files.write(config.toPath(), "{\"androidCurrentVersion\": \"64\", \"isSoftUpdateAndroid\": \"true\"}"
                    .getBytes(StandardCharsets.UTF_8));
            Activity splash = launchSplash(app);
            Dialog dialog = dialogShown();
            assertTrue(dialog instanceof UpdateAvailableDialog);
            // The soft update's cancel button lets the start go on to the tutorial.
            dialog.findViewById(R.id.cancel_btn).performClick();
            assertEquals(TutorialActivity.class.getName(), screen(Screens.nextActivity(splash, 2000)));

            Files.write(config.toPath(), "{\"androidCurrentVersion\": \"70\", \"isSoftUpdateAndroid\": \"false\"}"
                    .getBytes(StandardCharsets.UTF_8));
            splash = launchSplash(app);
            dialog = dialogShown();
            // A hard update hides cancel, so OK is the only way out.
            assertFalse(dialog.findViewById(R.id.cancel_btn).isShown());
            dialog.findViewById(R.id.ok_btn).performClick();
            assertEquals("market", Screens.nextActivity(splash, 2000).getData().getScheme());
            assertTrue(splash.isFinishing());
            // nextActivity takes the started intent from the queue, so a second null means nothing
            // else was started.
            assertNull(Screens.nextActivity(splash, 1000));
        } finally {
            // Clearing the property and deleting the file keep later tests from reading this
            // config.
            System.clearProperty("wristify.remote-config");
            config.delete();
        }
    }
}
