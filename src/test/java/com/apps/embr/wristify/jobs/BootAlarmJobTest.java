/*
 * Sends the boot-completed broadcast to this app, runs the looper for 100 ms, then searches the
 * shadow AlarmManager for the alarm whose PendingIntent targets DateChangedReceiver. It checks
 * that alarm's wake-up type, daily repeat, first trigger at 00:03 today and intent action.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.apps.embr.wristify.embrwave.bluetooth.firmware.DateChangedReceiver;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.util.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * After the phone boots, the manifest's DateChangedReceiver arms the daily 00:03 alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BootAlarmJobTest {

    @Test
    public void bootArmsTheDailyAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers, so only its own manifest
        // registrations receive it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Gives the receiver, and anything it posts to the main looper, 100 ms to run before the
        // alarms are read.
        Screens.idle(100);

        // WorkManager keeps an alarm of its own; the app's goes to DateChangedReceiver.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // getSavedIntent returns the Intent the PendingIntent was built from; its component
            // names the receiver the alarm would wake.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (DateChangedReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        // Exactly one: if the boot path armed the alarm twice, two matching entries would appear
        // here.
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(3, at.get(Calendar.MINUTE));
        // Same day of year as now, so the first trigger is today's 00:03 rather than tomorrow's;
        // INTERVAL_DAY repeats it from there.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(AlarmUtils.ALARM_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
