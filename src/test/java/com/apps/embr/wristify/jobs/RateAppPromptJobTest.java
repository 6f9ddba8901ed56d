/*
 * Builds a user whose recorded app uses reach three, opens the dashboard, waits for the rate-app
 * container and then walks both answer paths. dashboardWithPrompt prepares that state and checks
 * the opening question. answer taps a button and checks the next question, and message reads the
 * text shown inside the container. Each test ends by tapping the positive button again, then
 * checks the activity that was started and what RateAppManager recorded.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.apps.embr.wristify.BuildConfig;
import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dialogs.rateapp.RateAppManager;
import com.apps.embr.wristify.util.EmbrPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user who opened the app three times this week sees the rate-app prompt once the device
 * screen has paired with the band; "Yes" then "OK, sure" opens the store, "Not really" then
 * "OK, sure" writes a feedback email.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppPromptJobTest {

    @Test
    public void promptAfterPairingOpensTheStore() throws Exception {
        Activity activity = dashboardWithPrompt();
        // Yes leads to the rating question. Its positive button, the same view id as before, then
        // opens the store.
        answer(activity, R.id.positive_btn, R.string.rate_app_rating_app_then);
        activity.findViewById(R.id.positive_btn).performClick();
        Screens.idle(500);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        assertTrue(RateAppManager.INSTANCE.isPlayStoreVisited(activity));
        // Once answered, the prompt container is gone from the view tree.
        assertNull(activity.findViewById(R.id.rate_app_container));
    }

    @Test
    public void notEnjoyingAsksForFeedbackByEmail() throws Exception {
        Activity activity = dashboardWithPrompt();
        answer(activity, R.id.negative_btn, R.string.rate_app_giving_feedback);
        activity.findViewById(R.id.positive_btn).performClick();
        Screens.idle(500);

        // The feedback email is started as a chooser through the application, so it is read from
        // the application's shadow and unwrapped from EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        // After the email is started, RateAppManager must report the refusal as falling within its
        // time limit.
        assertTrue(RateAppManager.INSTANCE.isRefusedToRateInTimeLimit(activity));
    }

    /** Three app starts this week, then the dashboard; the device screen pairs with the band. */
    private static Activity dashboardWithPrompt() {
        Context app = RuntimeEnvironment.getApplication();
        PairedUser.user();
        EmbrPrefs.setUserTrained(app, true);
        EmbrApplication.updateAppState(1); // a new process starts in the normal state
        // Calls updateUsedApp three times within one test run, so all three uses fall in the
        // current week.
        for (int start = 0; start < 3; start++) {
            RateAppManager.INSTANCE.updateUsedApp(app);
        }
        Activity activity = Screens.launch(DashboardActivity.class);
        // Polls for up to 15 s until the container is added to the view tree, instead of idling a
        // fixed time, since it appears only after pairing.
        assertTrue(Screens.idleUntil(() -> activity.findViewById(R.id.rate_app_container) != null, 15000));
        assertEquals(activity.getString(R.string.rate_app_enjoying_embrwave), message(activity));
        return activity;
    }

    private static void answer(Activity activity, int button, int nextMessage) {
        activity.findViewById(button).performClick();
        Screens.idle(300);
        // Each answer replaces the message inside the same container rather than opening a new
        // dialog.
        assertEquals(activity.getString(nextMessage), message(activity));
    }

    private static String message(Activity activity) {
        // Looks up the message inside the container, so no other dialog_message view can match. A
        // missing container would throw before the assert is reached.
        TextView message = activity.findViewById(R.id.rate_app_container).findViewById(R.id.dialog_message);
        assertNotNull(message);
        return message.getText().toString();
    }
}
