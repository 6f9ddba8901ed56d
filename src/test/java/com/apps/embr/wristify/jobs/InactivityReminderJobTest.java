/*
 * Covers the inactivity reminder. Pausing the tutorial screen enqueues unique work under
 * AlarmWorkManager's tag, which Robolectric's JobScheduler holds as a pending job about seven days
 * out, and resuming cancels it. After a second pause the test starts the work by its spec id, as
 * SystemJobService would, and expects one notification that opens the login screen. state() checks
 * only the newest WorkInfo in the unique-work chain.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.background.AlarmWorkManager;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.ui.onboarding.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Leaving a screen hands WorkManager a reminder for seven days later; coming back cancels
 * it; when the system runs the job, the inactivity notification is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class InactivityReminderJobTest {

    @Test
    public void leavingSchedulesTheReminderAndComingBackCancelsIt() throws Exception {
        // A signed-in paired user is in place before the screen starts.
        PairedUser.user();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<TutorialActivity> screen = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(app, TutorialActivity.class).putExtra("comingFrom", 3)).setup();

        screen.pause();
        assertTrue(Screens.idleUntil(() -> state(WorkInfo.State.ENQUEUED), 5000));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Taking index 0 assumes the reminder is the only pending job.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        // One minute of slack, since the delay counts from when the work was enqueued: 604,800,000
        // ms give or take 60,000.
        assertEquals(TimeUnit.DAYS.toMillis(7), job.getMinLatencyMillis(), 60_000);

        screen.resume();
        // Coming back to the screen cancels the queued reminder.
        assertTrue(Screens.idleUntil(() -> state(WorkInfo.State.CANCELLED), 5000));

        screen.pause();
        // Leaving again queues a new request, which becomes the newest entry that state() looks
        // at.
        assertTrue(Screens.idleUntil(() -> state(WorkInfo.State.ENQUEUED), 5000));
        // Seven days later the system starts the job, as SystemJobService would.
        job = jobs.getAllPendingJobs().get(0);
        // WorkManager's job keeps the work spec id in its extras under this key.
        WorkManagerImpl.getInstance(app).startWork(job.getExtras().getString("EXTRA_WORK_SPEC_ID"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, within 5000 ms.
        assertTrue(Screens.idleUntil(() -> shadowOf(notifications).size() == 1, 5000));
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_inactive_title), shadowOf(reminder).getContentTitle().toString());
        // The notification's content intent opens the login screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The state of the newest reminder request. */
    private static boolean state(WorkInfo.State state) {
        try {
            // The last entry is taken as the newest request for the tag. An empty list means
            // nothing was ever enqueued.
            List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosForUniqueWork(AlarmWorkManager.getTAG()).get();
            return !infos.isEmpty() && infos.get(infos.size() - 1).getState() == state;
        } catch (Exception e) {
            // Failures of the future's get(), such as interruption or execution errors, are turned
            // into a test failure.
            throw new AssertionError(e);
        }
    }
}
