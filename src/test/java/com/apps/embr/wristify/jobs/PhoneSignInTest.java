package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.OnboardingActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone-number sign-in with the code the SMS brings, and with a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    static final String NUMBER = "+1 202 555 0123";

    /**
     * Types into a field and taps the screen's Next button, as far apart as a user would (the
     * screens ignore taps within 350 ms of wall-clock time).
     */
    static void enterAndNext(Activity screen, int field, String text) throws InterruptedException {
        ((TextView) screen.findViewById(field)).setText(text);
        Screens.idle(400);
        Thread.sleep(400);
        screen.findViewById(R.id.next).performClick();
    }

    /** Enters the phone number on the onboarding or phone number screen; returns the SMS code. */
    static String requestCode(Activity screen, String number) throws InterruptedException {
        enterAndNext(screen, R.id.phone, number);
        assertTrue(Screens.idleUntil(() -> screen.findViewById(R.id.verification_layout).isShown(), 3000));
        return PhoneAuthProvider.lastCodeSent();
    }

    @Test
    public void signsInWithTheCodeSentToThePhone() throws InterruptedException {
        LoginActivity login = Screens.launch(LoginActivity.class);
        login.findViewById(R.id.mobile).performClick();
        OnboardingActivity onboarding = (OnboardingActivity) Screens.launch(Screens.nextActivity(login, 2000));
        assertTrue(onboarding.findViewById(R.id.phone_layout).isShown());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        String code = requestCode(onboarding, NUMBER);
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        enterAndNext(onboarding, R.id.txt_pin_entry, wrong);
        Screens.idle(1000);
        assertEquals("Invalid Code", ShadowToast.getTextOfLatestToast());
        assertTrue(onboarding.findViewById(R.id.verification_layout).isShown());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        enterAndNext(onboarding, R.id.txt_pin_entry, code);
        assertTrue(Screens.idleUntil(() -> onboarding.findViewById(R.id.email_layout).isShown(), 3000));
        assertEquals("+12025550123", GuestSignInTest.userNode().child("phone_number").getValue());
    }
}
