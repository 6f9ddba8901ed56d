/*
 * Signs in through Facebook from the login screen. signInWithFacebook taps the button, expects
 * FacebookActivity as the next started screen and runs it so its result comes back to the login
 * screen; LinkGuestAccountTest reuses this helper. One test goes from a new account through
 * onboarding and then signs in again to the dashboard. The other links a guest from settings and
 * checks that the guest's uid and birth year survive while the Graph profile is added.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.stubs.facebook.FacebookAccount;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dialogs.LoadingDialog;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.OnboardingActivity;
import com.facebook.FacebookActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Facebook sign-in, from the login screen through Facebook's login screen and Graph's profile. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    /**
     * Source of string resources, and the context for setting up the guest.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps Facebook; the Facebook login screen that the SDK starts runs and its result comes back. */
    static void signInWithFacebook(LoginActivity login) {
        login.findViewById(R.id.facebook).performClick();
        // Waits up to 2000 ms for the screen the tap starts, then requires it to be the Facebook
        // SDK's activity.
        Intent facebook = Screens.nextActivity(login, 2000);
        assertEquals(FacebookActivity.class.getName(), AppStartTest.screen(facebook));
        // The Facebook screen's result is delivered to the login screen, which finishes the
        // sign-in.
        Screens.runForResult(login, facebook, 2000);
    }

    /** The record holds the account's Graph profile and is no guest's. */
    private static void assertFacebookProfile(DataSnapshot record) {
        assertEquals("Ada", record.child("firstname").getValue());
        assertEquals("Lovelace", record.child("lastname").getValue());
        assertEquals(FacebookAccount.EMAIL, record.child("email").getValue());
        assertEquals(FacebookAccount.ID, record.child("facebookID").getValue());
        // The guest flag is stored as the string "false", not as a boolean.
        assertEquals("false", record.child("isGuestUser").getValue());
    }

    @Test
    public void newAccountOnboardsThenSignsInAgainToTheDashboard() {
        LoginActivity login = Screens.launch(LoginActivity.class);
        signInWithFacebook(login);
        // The first sign-in of this account lands in onboarding. The next steps store only a birth
        // year and log out before signing in again.
        assertEquals(OnboardingActivity.class.getName(), AppStartTest.screen(Screens.nextActivity(login, 5000)));
        String uid = FirebaseAuth.getInstance().getUid();
        assertFacebookProfile(GuestSignInTest.userNode());

        HashMap<String, String> birthYear = new HashMap<>();
        birthYear.put("birthyear", "1985");
        new UserManager().update(birthYear);
        BaseActivity.logout();
        login = Screens.launch(LoginActivity.class);
        signInWithFacebook(login);
        assertEquals(DashboardActivity.class.getName(), AppStartTest.screen(Screens.nextActivity(login, 5000)));
        // The second sign-in must reach the same Firebase user, not a new one.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        // The session's user must be loaded from the record, as the birth year written before the
        // logout shows.
        assertEquals("1985", Session.getInstance().getUser().getBirthyear());
    }

    @Test
    public void guestLinksTheAccountFromSettings() {
        Activity dashboard = GuestSignInTest.guestOnDashboard(app);
        String guest = FirebaseAuth.getInstance().getUid();
        Settings.open(dashboard);
        Settings.tap(dashboard, app.getString(R.string.create_account));
        Intent linking = Screens.nextActivity(dashboard, 1000);
        LoginActivity login = (LoginActivity) Screens.launch(linking);
        signInWithFacebook(login);
        // The login screen's result is handed back to the dashboard that started it with the
        // linking intent.
        Screens.returnResult(dashboard, linking, login, 5000);

        // Linking keeps the guest's uid, so the Facebook account is attached to the guest rather
        // than replacing it.
        assertEquals(guest, FirebaseAuth.getInstance().getUid());
        assertFacebookProfile(GuestSignInTest.userNode());
        // The guest's birth year of 1990, set in guestOnDashboard, survives next to the Graph
        // profile.
        assertEquals("1990", GuestSignInTest.userNode().child("birthyear").getValue());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // The last dialog shown is the loading dialog, and it must no longer be attached to a
        // window.
        assertFalse(loading.getWindow().getDecorView().isAttachedToWindow());
        TextView name = Settings.row(dashboard, app.getString(R.string.name)).findViewById(R.id.item_value);
        assertEquals(FacebookAccount.NAME, name.getText().toString());
        // Settings.row fails with AssertionError when the row is missing. If the row is found, the
        // IllegalStateException escapes the catch and fails the test.
        try {
            Settings.row(dashboard, app.getString(R.string.create_account));
            throw new IllegalStateException("Create account is still offered");
        } catch (AssertionError expected) {
            // the row is gone
        }
    }
}
