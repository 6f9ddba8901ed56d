/*
 * Drives a guest from the dashboard through the settings logout entry and its confirmation dialog.
 * It then checks that the login screen is the next activity, that the dashboard is finishing and
 * that Firebase has no signed-in user. The dashboard comes from GuestSignInTest's helper, so the
 * guest sign-in path runs before any of this.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.settings.dialogs.ConfirmMessageDialog;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log out from settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        Activity dashboard = GuestSignInTest.guestOnDashboard(app);
        Settings.open(dashboard);
        Settings.tap(dashboard, app.getString(R.string.logout));
        // The confirmation is taken as the latest dialog, so it has to be read right after the
        // tap, before anything else opens a dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmMessageDialog && confirm.isShowing());
        confirm.findViewById(R.id.ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), AppStartTest.screen(Screens.nextActivity(dashboard, 2000)));
        assertTrue(dashboard.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
