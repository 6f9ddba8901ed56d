/*
 * A guest on the dashboard links an account through settings' "Create account", which opens the
 * login screen in linking mode. Each launched screen's intent is kept in the started map, because
 * returnResult needs the intent a finished screen was started with to deliver its result to the
 * dashboard. A phone number new to the system links in place, keeping the guest's uid and clearing
 * the guest flag. A phone number or Facebook account that already belongs to another user brings
 * up ExistingAccountDialog, and its OK signs in as that user.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.stubs.facebook.FacebookAccount;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.dialogs.ExistingAccountDialog;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.PhoneNumberActivity;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** A guest links the account from settings' "Create account". */
@RunWith(RobolectricTestRunner.class)
public class LinkGuestAccountTest {

    /**
     * Context for string resources and for setting up the guest.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The intent each screen was started with (the screens clear their own on resume). */
    private final Map<Activity, Intent> started = new HashMap<>();

    /** Settings' "Create account": the login screen in linking mode. */
    private LoginActivity openLinking(Activity dashboard) {
        // Opens settings on the dashboard and taps "Create account".
        Settings.open(dashboard);
        Settings.tap(dashboard, app.getString(R.string.create_account));
        // Launching through launch() records the intent for a later returnResult.
        LoginActivity login = (LoginActivity) launch(Screens.nextActivity(dashboard, 1000));
        // Linking mode hides the guest button.
        assertEquals(View.GONE, login.findViewById(R.id.guest).getVisibility());
        return login;
    }

    /** Hands a finished screen's result back to the dashboard that started it. */
    private void returnResult(Activity dashboard, Activity finished) {
        // The recorded intent is passed because the screen has already cleared its own.
        Screens.returnResult(dashboard, started.get(finished), finished, 5000);
    }

    private Activity launch(Intent intent) {
        Activity screen = Screens.launch(intent);
        // Keyed by activity instance, so each screen maps to exactly the intent that started it.
        started.put(screen, intent);
        return screen;
    }

    /** From the linking login screen to the phone number screen. */
    private PhoneNumberActivity choosePhone(Activity dashboard, LoginActivity login) {
        login.findViewById(R.id.mobile).performClick();
        // The login screen's result goes to the dashboard, which must then start the phone number
        // screen within 1000 ms.
        returnResult(dashboard, login);
        Intent phone = Screens.nextActivity(dashboard, 1000);
        assertEquals(PhoneNumberActivity.class.getName(), AppStartTest.screen(phone));
        return (PhoneNumberActivity) launch(phone);
    }

    private static Dialog existingAccountDialog(String message) {
        // Waits up to 5000 ms until the latest dialog is an ExistingAccountDialog that is showing.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExistingAccountDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message tells the phone-number case apart from the Facebook case.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        return dialog;
    }

    @Test
    public void guestLinksAPhoneNumber() throws InterruptedException {
        Activity dashboard = GuestSignInTest.guestOnDashboard(app);
        String guest = FirebaseAuth.getInstance().getUid();
        PhoneNumberActivity phone = choosePhone(dashboard, openLinking(dashboard));
        // A verification code is requested for the test number and then entered as the PIN.
        String code = PhoneSignInTest.requestCode(phone, PhoneSignInTest.NUMBER);
        PhoneSignInTest.enterAndNext(phone, R.id.txt_pin_entry, code);
        // The phone screen's result completes the link on the dashboard.
        returnResult(dashboard, phone);

        // The guest's uid is kept, so the number was attached to the guest.
        assertEquals(guest, FirebaseAuth.getInstance().getUid());
        DataSnapshot record = GuestSignInTest.userNode();
        assertEquals("false", record.child("isGuestUser").getValue());
        // The record now holds the linked number, and the guest flag is "false".
        assertEquals("+12025550123", record.child("phone_number").getValue());
        // Settings.open or Settings.tap failing with AssertionError means the row is gone.
        // Reaching the throw fails the test with a different exception.
        try {
            Settings.open(dashboard);
            Settings.tap(dashboard, app.getString(R.string.create_account));
            throw new IllegalStateException("Create account is still offered");
        } catch (AssertionError expected) {
            // the row is gone
        }
    }

    @Test
    public void phoneNumberOfAnotherAccountOffersToSignInThere() throws InterruptedException {
        // First a phone-number account is created through the plain login, without linking, up to
        // its onboarding email step.
        Activity onboarding = Screens.launch(Screens.nextActivity(launchAndTap(R.id.mobile), 2000));
        PhoneSignInTest.enterAndNext(onboarding, R.id.txt_pin_entry,
                PhoneSignInTest.requestCode(onboarding, PhoneSignInTest.NUMBER));
        assertTrue(Screens.idleUntil(() -> onboarding.findViewById(R.id.email_layout).isShown(), 3000));
        String phoneUser = FirebaseAuth.getInstance().getUid();
        // Logging out lets the guest sign-in below create a separate user.
        BaseActivity.logout();

        Activity dashboard = GuestSignInTest.guestOnDashboard(app);
        // The guest must be a different user from the phone-number account.
        assertNotEquals(phoneUser, FirebaseAuth.getInstance().getUid());
        PhoneNumberActivity phone = choosePhone(dashboard, openLinking(dashboard));
        PhoneSignInTest.enterAndNext(phone, R.id.txt_pin_entry,
                PhoneSignInTest.requestCode(phone, PhoneSignInTest.NUMBER));
        // The dialog's OK chooses to sign in to the existing account instead of linking.
        existingAccountDialog(app.getString(R.string.existing_account_phone_number_link_message))
                .findViewById(R.id.ok_btn).performClick();
        // The phone screen's result is returned only after OK, so the dashboard sees the switch.
        returnResult(dashboard, phone);
        // The session has moved to the phone-number account, not the guest.
        assertEquals(phoneUser, FirebaseAuth.getInstance().getUid());
    }

    @Test
    public void facebookAccountOfAnotherUserOffersToSignInThere() {
        // Creates a Facebook user directly with a credential, without the UI. The uid is read
        // right after the call, so the sign-in must finish synchronously here.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(FacebookAccount.TOKEN));
        String facebookUser = FirebaseAuth.getInstance().getUid();
        User user = new User();
        user.uuid = facebookUser;
        user.setFirstname("Ann");
        user.setBirthyear("1985");
        // Stores a record with a name and a birth year for that user before logging out.
        new UserManager().insert(user);
        BaseActivity.logout();

        Activity dashboard = GuestSignInTest.guestOnDashboard(app);
        LoginActivity login = openLinking(dashboard);
        // Signing in with the same Facebook account while linking must find the existing user.
        FacebookSignInTest.signInWithFacebook(login);
        existingAccountDialog(app.getString(R.string.existing_account_facebook_link_message))
                .findViewById(R.id.ok_btn).performClick();
        returnResult(dashboard, login);
        // The login screen's result marks the Facebook case with the facebook_linking extra.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("facebook_linking", false));
        // After OK the session belongs to the existing Facebook user.
        assertEquals(facebookUser, FirebaseAuth.getInstance().getUid());
    }

    private static Activity launchAndTap(int button) {
        // Starts an ordinary, non-linking login screen and taps the given button on it.
        LoginActivity login = Screens.launch(LoginActivity.class);
        login.findViewById(button).performClick();
        return login;
    }
}
