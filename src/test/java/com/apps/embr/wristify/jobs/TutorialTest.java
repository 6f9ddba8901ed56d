/*
 * Walks through the tutorial pages by tapping each visible page's skip button until the activity
 * finishes, and counts the taps. After a fresh app start it expects five pages, a LoginActivity
 * after them and the current WHATS_NEW_VERSION stored as seen. When the tutorial is opened from
 * settings' what's-new row, it expects a KEY_COMING_FROM extra of 3 and three pages, with no
 * activity started after them.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.tutorial.TutorialActivity;
import com.apps.embr.wristify.util.EmbrPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial pages, from the first start and from settings' "What's new". */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps each page's Next button until the tutorial closes; returns the pages seen. */
    private static int tapThrough(Activity tutorial) {
        RecyclerView pages = tutorial.findViewById(R.id.tutorial_recycler);
        int seen = 0;
        // The cap of 10 ends the loop if the tutorial never finishes; the count then returns 10
        // and the page-count assertion fails.
        while (!tutorial.isFinishing() && seen < 10) {
            // findFirstVisibleItemPosition gives the page currently on screen, so each tap goes to
            // the page the previous tap scrolled to.
            int page = ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition();
            // findViewByPosition returns null for a position that is not laid out, which would
            // throw NullPointerException here.
            pages.getLayoutManager().findViewByPosition(page).findViewById(R.id.skip).performClick();
            // Idling lets the page change, or the finish, happen before isFinishing is checked
            // again.
            Screens.idle(1000);
            seen++;
        }
        return seen;
    }

    @Test
    public void newUserSeesFivePagesThenLogsIn() {
        Intent intent = AppStartTest.startApp(app);
        Activity tutorial = Screens.launch(intent);
        assertEquals(5, tapThrough(tutorial));
        assertEquals(LoginActivity.class.getName(), AppStartTest.screen(Screens.nextActivity(tutorial, 1000)));
        assertTrue(EmbrPrefs.isWhatsNewVersionSeen(app, TutorialActivity.WHATS_NEW_VERSION));
    }

    @Test
    public void whatsNewFromSettingsShowsThreePagesThenReturns() {
        Activity dashboard = GuestSignInTest.guestOnDashboard(app);
        Settings.open(dashboard);
        Settings.tap(dashboard, app.getString(R.string.whats_new));
        Intent intent = Screens.nextActivity(dashboard, 1000);
        // getIntExtra falls back to 0, so a missing extra fails this check just as a wrong one
        // does.
        assertEquals(3, intent.getIntExtra(TutorialActivity.KEY_COMING_FROM, 0));
        Activity tutorial = Screens.launch(intent);
        assertEquals(3, tapThrough(tutorial));
        // A null result means no activity was started within 500 ms of the last page.
        assertNull(Screens.nextActivity(tutorial, 500));
    }
}
