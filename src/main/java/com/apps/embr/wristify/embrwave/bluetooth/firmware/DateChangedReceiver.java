/*
 * Re-arms the app's alarm after the device finishes booting: each received broadcast is logged,
 * and only a boot-completed action that is not the alarm's own action makes it cancel and then set
 * the alarm again.
 */
package com.apps.embr.wristify.embrwave.bluetooth.firmware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.embr.wristify.util.AlarmUtils;
import com.apps.embr.wristify.util.Logger;

public class DateChangedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.LOG_E("DateChangedReceiver", "changed " + intent.getAction());
        // Any other action, including the alarm action, is only logged.
        if (!AlarmUtils.ALARM_ACTION.equals(intent.getAction())
                && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Cancelling before setting keeps a single registration in place rather than stacking
            // a second one.
            AlarmUtils.getInstance().cancelAlarm(context);
            AlarmUtils.getInstance().setAlarm(context);
        }
    }
}
