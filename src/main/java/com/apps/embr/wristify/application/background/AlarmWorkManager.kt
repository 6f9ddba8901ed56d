package com.apps.embr.wristify.application.background

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.apps.embr.wristify.R
import com.apps.embr.wristify.ui.onboarding.LoginActivity
import com.apps.embr.wristify.util.Logger

/**
 * Runs on a WorkManager background thread and posts the inactivity notification every time it
 * runs.
 */
class AlarmWorkManager(context: Context, workerParams: WorkerParameters): Worker(context, workerParams)
{
    companion object
    {
        private const val CHANNEL_ID = "fu_channel"
        private const val SCHEDULER_REQUEST_CODE_HOME = 3
        @JvmStatic
        var TAG = "AlarmWorkManager"
            private set
    }

    override fun doWork(): Result
    {
        Logger.DEBUG_LOG(TAG, " doWork called")
        // Indicate whether the work finished successfully with the Result
        val notificationTitle = applicationContext.getString(R.string.notification_inactive_title)
        val notificationMessage = applicationContext.getString(R.string.notification_inactive_body)
        addNotification(notificationTitle, notificationMessage)
        // Always reports success, so WorkManager never retries this run.
        return Result.success()
    }

    private fun addNotification(title: String, message: String)
    {
        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setSound(alarmSound)
                .setAutoCancel(true)

        val notificationIntent = Intent(applicationContext, LoginActivity::class.java)
        // If LoginActivity is already in the task, activities above it are cleared and that
        // instance gets the intent instead of a new one.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Reusing this request code and intent returns the same PendingIntent, with its extras
        // replaced.
        val contentIntent = PendingIntent.getActivity(applicationContext, SCHEDULER_REQUEST_CODE_HOME, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(contentIntent)
        val notificationManager: NotificationManager? = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null)
        {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android 8.0 on, the notification cannot post without this channel. The
                // channel's importance decides the sound there, not setSound. IMPORTANCE_HIGH
                // posts with sound, as for the push messages that share this channel.
                val notificationChannel = NotificationChannel(CHANNEL_ID, "channel_02", NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // A fixed id means each run replaces the earlier notification instead of stacking a
            // new one.
            notificationManager.notify(TAG, SCHEDULER_REQUEST_CODE_HOME, notificationBuilder.build())
        }
    }
}
