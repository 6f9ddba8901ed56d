/*
 * Walks a paired but untrained user through the usage page's tooltips. Tapping back on the
 * dashboard brings up the overlay. Each later overlay tap must show the next tip in the order of
 * the tips array, and one more tap after the last tip hides the overlay and marks the user
 * trained. shows() searches the window's view tree depth first for a visible TextView whose text
 * matches exactly.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.util.EmbrPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An untrained user's first visit to the usage page walks through its tooltips; the last tap
 * ends the tour and marks the user trained.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTourJobTest {

    @Test
    public void tourShowsEachTipThenMarksTheUserTrained() throws Exception {
        PairedUser.user();
        Activity activity = Screens.launch(DashboardActivity.class);
        Screens.idle(1000);
        // Tapping back on the dashboard reaches the page where the tour's overlay appears.
        activity.findViewById(R.id.back).performClick();
        Screens.idle(1000);
        View overlay = activity.findViewById(R.id.overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The array order is the order the tour must show its tips, starting with the quick-tour
        // text.
        int[] tips = {R.string.quick_tour, R.string.today_usage_tutorial_hint_bottom_button,
                R.string.compare_button_tutorial_hint, R.string.today_usage_tutorial_hint_top_button,
                R.string.compare_days_tutorial_hint};
        for (int i = 0; i < tips.length; i++) {
            // The first tip shows without a tap; each later one is reached by tapping the overlay.
            if (i > 0) {
                Thread.sleep(600);
                overlay.performClick();
                Screens.idle(1000);
            }
            assertTrue(activity.getString(tips[i]), tooltipShows(activity, activity.getString(tips[i])));
        }
        // A sixth tap, after the fifth and last tip, ends the tour.
        Thread.sleep(600);
        overlay.performClick();
        Screens.idle(1000);

        assertEquals(View.GONE, overlay.getVisibility());
        // Index 4 is the last tip, which must be gone once the tour ends.
        assertFalse(tooltipShows(activity, activity.getString(tips[4])));
        assertTrue(EmbrPrefs.isUserTrained(activity));
    }

    private static boolean tooltipShows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown() also requires every ancestor to be visible, so tips inside a hidden parent do
        // not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
