/*
 * Signs in as a guest from the login screen. The test checks the onboarding intent, the guest flag
 * in the database record, in the User model and in stored preferences, and the first onboarding
 * step. Two helpers serve other tests: userNode() reads the signed-in user's record synchronously,
 * and guestOnDashboard() creates a guest with a birth year and starts the app again so it opens on
 * the dashboard.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.OnboardingActivity;
import com.apps.embr.wristify.ui.onboarding.tutorial.TutorialActivity;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Guest sign-in from the login screen into onboarding. */
@RunWith(RobolectricTestRunner.class)
public class GuestSignInTest {

    /**
     * Context for preferences and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static DataSnapshot userNode() {
        // Needs a signed-in user, and reads getResult() without waiting, so the read must already
        // be complete.
        return FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getUid()).get().getResult();
    }

    /** A guest who gave a birth year, back on the dashboard at the next start. */
    static Activity guestOnDashboard(Application app) {
        // Records the current What's New version as seen before the app start below.
        EmbrPrefs.setWhatsNewVersionSeen(app, TutorialActivity.WHATS_NEW_VERSION);
        Activity login = Screens.launch(LoginActivity.class);
        login.findViewById(R.id.guest).performClick();
        // Waits up to 5000 ms for onboarding to be requested but does not launch it. The guest
        // stays signed in.
        Screens.nextActivity(login, 5000);
        HashMap<String, String> birthYear = new HashMap<>();
        birthYear.put("birthyear", "1990");
        // A guest with a stored birth year must be sent to the dashboard by the app start below.
        new UserManager().update(birthYear);
        Intent dashboard = AppStartTest.startApp(app);
        assertEquals(DashboardActivity.class.getName(), AppStartTest.screen(dashboard));
        return Screens.launch(dashboard);
    }

    @Test
    public void guestSignsInAndStartsOnboarding() {
        LoginActivity login = Screens.launch(LoginActivity.class);
        login.findViewById(R.id.guest).performClick();
        Intent next = Screens.nextActivity(login, 5000);
        assertEquals(OnboardingActivity.class.getName(), AppStartTest.screen(next));
        // The onboarding intent carries the guest extra set to true.
        assertTrue(next.getBooleanExtra(Constants.BUNDLE_KEYS.GUEST_USER, false));

        // The record and the stored user both read the guest flag back.
        DataSnapshot record = userNode();
        assertEquals("true", record.child("isGuestUser").getValue());
        // The User model reads the flag back as the string "true".
        assertEquals("true", record.getValue(User.class).getIsGuestUser());
        assertEquals("true", EmbrPrefs.getUser(app, FirebaseAuth.getInstance().getUid()).getIsGuestUser());

        OnboardingActivity onboarding = (OnboardingActivity) Screens.launch(next);
        assertTrue(onboarding.findViewById(R.id.email_layout).isShown());
        // Onboarding opens on the email step, with Next disabled at first.
        assertFalse(onboarding.findViewById(R.id.next).isEnabled());
    }
}
