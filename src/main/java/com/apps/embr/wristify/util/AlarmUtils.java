/*
 * Schedules and cancels one daily repeating wake-up broadcast to DateChangedReceiver through a
 * lazily created singleton. setAlarm and cancelAlarm both first rebuild the PendingIntent with the
 * same target, action and request code. This lets cancelAlarm match the alarm that setAlarm
 * registered, even when they are called with different Context objects.
 */
package com.apps.embr.wristify.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.apps.embr.wristify.embrwave.bluetooth.firmware.DateChangedReceiver;

import java.util.Calendar;

public class AlarmUtils {
    public static String ALARM_ACTION = "EMBR_Alarm";
    private String TAG = "AlarmUtils ";
    private static AlarmUtils INSTANCE;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    private AlarmUtils() {

    }


    public static AlarmUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AlarmUtils();
        }
        return INSTANCE;
    }


    public void setAlarm(Context context) {

        initializeObjects(context);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves the first trigger to 00:03 local time on the current day, leaving seconds and
        // milliseconds as they were read from the clock, then repeats every day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 3);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

        Logger.LOG_E(TAG, "setAlarm");

    }

    public void cancelAlarm(Context context) {

        initializeObjects(context);

        alarmMgr.cancel(alarmIntent);

        Logger.LOG_E(TAG, "cancelAlarm");

    }

    private void initializeObjects(Context context) {

        // The AlarmManager is fetched once and kept. The PendingIntent is rebuilt on every call,
        // so alarmIntent always reflects the most recent context passed in.
        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent intent = new Intent(context, DateChangedReceiver.class);
        intent.setAction(ALARM_ACTION);

        int alarmId = 111;
        // The fixed request code and the action together identify this alarm, so setting it again
        // replaces the earlier schedule instead of adding a second one.
        alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);
    }
}
