/*
 * Runs the profile steps a guest reaches after sign-in: email with terms, then birth year, then
 * gender, ending on the manual bonding screen. guestOnboarding starts from the login screen's
 * guest button and launches whatever activity follows it. The saved answers are checked in the
 * user's Database node through GuestSignInTest.userNode. The second test checks that invalid input
 * keeps the user on the same step and writes nothing.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;
import com.apps.embr.wristify.util.Constants;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/** The onboarding profile steps after sign-in, and the checks they make. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Activity guestOnboarding() {
        LoginActivity login = Screens.launch(LoginActivity.class);
        login.findViewById(R.id.guest).performClick();
        // Takes the next activity the login screen starts, allowing 5000 ms, and launches it.
        return Screens.launch(Screens.nextActivity(login, 5000));
    }

    @Test
    public void profileStepsLeadToPairing() throws InterruptedException {
        Activity onboarding = guestOnboarding();
        ((CheckBox) onboarding.findViewById(R.id.terms)).setChecked(true);
        PhoneSignInTest.enterAndNext(onboarding, R.id.email, "ann@example.com");
        assertTrue(onboarding.findViewById(R.id.date_layout).isShown());
        PhoneSignInTest.enterAndNext(onboarding, R.id.birthyear_et, "1990");
        assertTrue(onboarding.findViewById(R.id.gender_layout).isShown());
        ((NumberPickerView) onboarding.findViewById(R.id.gender)).setValue(1);
        // A looper idle plus a real sleep, as in enterAndNext, so the Next tap is not dropped for
        // coming too soon after the previous one.
        Screens.idle(400);
        Thread.sleep(400);
        onboarding.findViewById(R.id.next).performClick();

        Intent next = Screens.nextActivity(onboarding, 3000);
        assertEquals(ManualBondingActivity.class.getName(), AppStartTest.screen(next));
        // The extra defaults to 0 when missing, so reading 1 proves the bonding screen was started
        // with that flow set.
        assertEquals(1, next.getIntExtra(Constants.BUNDLE_KEYS.MANUAL_BONDING_FLOW, 0));
        DataSnapshot user = GuestSignInTest.userNode();
        assertEquals("ann@example.com", user.child("email").getValue());
        assertEquals("1990", user.child("birthyear").getValue());
        assertEquals("Female", user.child("gender").getValue());
    }

    @Test
    public void refusesAnEmailWithoutTermsAndAnAgeOutOfRange() throws InterruptedException {
        Activity onboarding = guestOnboarding();
        TextView next = onboarding.findViewById(R.id.next);
        CheckBox terms = onboarding.findViewById(R.id.terms);
        ((TextView) onboarding.findViewById(R.id.email)).setText("ann@example");
        terms.setChecked(true);
        // An address with no top-level domain keeps Next disabled, even with the terms ticked.
        assertFalse(next.isEnabled());
        ((TextView) onboarding.findViewById(R.id.email)).setText("ann@example.com");
        assertTrue(next.isEnabled());
        // Unticking the terms disables Next again, so Next needs both a valid email and the terms.
        terms.setChecked(false);
        assertFalse(next.isEnabled());

        // Skipping the email still asks for the terms.
        onboarding.findViewById(R.id.skip).performClick();
        Dialog termsDialog = ShadowDialog.getLatestDialog();
        assertTrue(termsDialog.isShowing());
        assertEquals(app.getString(R.string.terms_policy),
                ((TextView) termsDialog.findViewById(R.id.dialog_message)).getText().toString());
        // With the terms ticked, skip now moves on to the birth year step instead of showing the
        // dialog.
        termsDialog.dismiss();
        terms.setChecked(true);
        Screens.idle(500);
        onboarding.findViewById(R.id.skip).performClick();
        assertTrue(onboarding.findViewById(R.id.date_layout).isShown());

        // Three years that must be refused: five years before the current one, one far in the past
        // and a three-digit one. Each must raise an alert and leave the birth year step on screen.
        String tooYoung = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5);
        for (String year : new String[]{tooYoung, "1850", "199"}) {
            PhoneSignInTest.enterAndNext(onboarding, R.id.birthyear_et, year);
            Dialog age = ShadowDialog.getLatestDialog();
            assertTrue(year, age instanceof AlertDialog && age.isShowing());
            age.dismiss();
            assertTrue(onboarding.findViewById(R.id.date_layout).isShown());
        }
        // The user node's birthyear is still an empty string, so none of the refused years was
        // written.
        assertEquals("", GuestSignInTest.userNode().child("birthyear").getValue());
    }
}
