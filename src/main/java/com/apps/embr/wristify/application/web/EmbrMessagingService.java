/*
 * Receives Firebase Cloud Messaging messages and turns every one into a local notification,
 * including data-only messages with empty title and body. onMessageReceived pulls the title and
 * body, then addNotification builds the notification. When a session user exists, addNotification
 * reads the notification type from the data payload. Type 1 sends a local "app_update" broadcast
 * and puts title and message on the tap intent. Type 4 saves firmware update details to prefs,
 * puts them on the tap intent and sends a local "firmware_update" broadcast. The type also serves
 * as the PendingIntent request code and as the notification id.
 */
package com.apps.embr.wristify.application.web;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.FirmwareUpdateData;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.WristifyUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

//FCMService
public class EmbrMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM-Service";
    private Bundle bundle;
    /**
     * Used both for the builder and for the channel created on Android O and later; the two must
     * match, or on those versions the notification is posted to a channel that was never created.
     */
    String CHANNEL_ID = "fu_channel";

    /**
     * <p>Called when a new message is received from firebase</p>
     * <p>With the help of the data payload, the server can determine the behaviour
     * <p>the app should perform</p>
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        bundle = new Bundle();
        // Title and body default to empty strings when the notification has none or the message
        // is data-only, so the builder and broadcasts never get null text.
        String title = "";
        String message = "";
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null && notification.getTitle() != null) {
            title = notification.getTitle();
        }
        if (notification != null && notification.getBody() != null) {
            message = notification.getBody();
        }

        Log.e(TAG, "onMessageReceived  title " + title);
        Log.e(TAG, "onMessageReceived  message " + message);

        // Every message reaches this call, so even a message with no notification part produces a
        // visible notification.
        addNotification(title, message, remoteMessage);
    }

    private void addNotification(String title, String message, RemoteMessage remoteMessage) {
        // 3 = plain text notification
        int notificationType = 3;
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSound(notificationSound)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);
        // Only with a session user does the notification get a tap action and payload handling;
        // without one it is posted with id 3 and opens nothing.
        User user = Session.getInstance().getUser();
        if (user != null) {
            Bundle bundle = null;
            // creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(EmbrMessagingService.this, LoginActivity.class);
            // An empty data map leaves the type at 3. Any other parsed type, such as 2 or 7,
            // matches neither case below but still becomes the notification id and the request
            // code.
            if (remoteMessage.getData().size() > 0) {
                ArrayMap<String, String> data = (ArrayMap<String, String>) remoteMessage.getData();
                notificationType = getNotificationType(data);
                switch (notificationType) {
                    // app update
                    case 1:
                        handleAppUpdateNotification(title, message);
                        // The type goes in as a string, next to title and message, so the opened
                        // activity gets the same text as the notification.
                        bundle = new Bundle();
                        bundle.putString(Constants.BUNDLE_KEYS.NOTIFICATION_TYPE, String.valueOf(1));
                        bundle.putString(Constants.BUNDLE_KEYS.TITLE, title);
                        bundle.putString(Constants.BUNDLE_KEYS.MESSAGE, message);
                        break;
                    // firmware update
                    case 4:
                        // Firmware extras are put on the intent directly, so bundle stays null in
                        // this case.
                        handleFirmWareNotification(resultIntent, data);
                        break;
                }
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task instead of
            // stacking another one, and clears activities above it.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                resultIntent.putExtras(bundle);
            }

            // The type doubles as request code, so each type keeps one PendingIntent;
            // FLAG_UPDATE_CURRENT swaps in this intent's extras when one with the same code
            // already exists.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, notificationType, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        }

        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // getSystemService can return null; then nothing is posted, though any broadcast and saved
        // prefs from the payload handling above have already happened.
        if (mNotifyMgr == null) return;


        // Channels exist only from Android O; creating it on every message works because a repeat
        // call with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "channel_02",
                    NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        // Using the type as id means a new message of one type replaces that type's visible
        // notification, e.g. two firmware messages leave a single notification with id 4.
        mNotifyMgr.notify(notificationType, builder.build());
    }

    /**
     * Copies the non-empty url, version and release notes from the payload into intent extras and
     * a FirmwareUpdateData, then marks an update as available, saves the data and broadcasts.
     * Prefs are written before the broadcast, so a receiver that reads them on the broadcast finds
     * the new values.
     */
    private void handleFirmWareNotification(Intent resultIntent, ArrayMap<String, String> data) {
        FirmwareUpdateData firmwareUpdateData = new FirmwareUpdateData();
        String firmwareUrl = data.get(Constants.BUNDLE_KEYS.FIRMWARE_URL_KEY);
        if (!TextUtils.isEmpty(firmwareUrl)) {
            resultIntent.putExtra(Constants.BUNDLE_KEYS.FIRMWARE_URL_KEY, firmwareUrl);
            firmwareUpdateData.setUrl(firmwareUrl);
        }

        // When isAllowedFirmware rejects this version, the method stops after the URL extra:
        // nothing is saved or broadcast, yet the caller still posts the notification.
        String firmWareVersion = data.get(Constants.BUNDLE_KEYS.FIRMWARE_VERSION_KEY);

        // if new firmware is installable
        if (!isAllowedFirmware(firmWareVersion)) return;
        if (!TextUtils.isEmpty(firmWareVersion)) {
            resultIntent.putExtra(Constants.BUNDLE_KEYS.FIRMWARE_VERSION_KEY, firmWareVersion);
            firmwareUpdateData.setFirmWareVersion(firmWareVersion);
        }

        String whatsNew = data.get(Constants.BUNDLE_KEYS.WHATS_NEW);
        if (!TextUtils.isEmpty(whatsNew)) {
            resultIntent.putExtra(Constants.BUNDLE_KEYS.WHATS_NEW, whatsNew);
            firmwareUpdateData.setWhatsNew(whatsNew);
        }

        EmbrPrefs.setUpdateFirmwareAvailable(EmbrMessagingService.this, true);
        EmbrPrefs.saveFirmwareUpdateData(EmbrMessagingService.this, firmwareUpdateData);
        broadCastFirmWareNotification();
    }

    private void handleAppUpdateNotification(String title, String message) {

        broadCastAppUpdateNotification(title, message);
    }

    /**
     * Missing, empty or non-digit values give 3. Example: "4" yields 4, while "-1" or "4a" fail
     * isDigitsOnly and yield 3.
     */
    private int getNotificationType(ArrayMap<String, String> data) {
        int type = 3;
        String a_type = data.get(Constants.BUNDLE_KEYS.NOTIFICATION_TYPE);
        if (!TextUtils.isEmpty(a_type) && TextUtils.isDigitsOnly(a_type)) {
            type = Integer.parseInt(a_type);
        }
        return type;
    }

    /**
     * checks if the new firmware can be installed over the connected device's firmware
     *
     * @param newFirmWareVersion Returns true if installable or no version is found
     */
    private boolean isAllowedFirmware(String newFirmWareVersion) {
        if (TextUtils.isEmpty(newFirmWareVersion)) return true;
        // Without a connected device model, or with one whose firmware version is unknown, there
        // is nothing to compare against, so the update is allowed.
        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        if (wristifyDeviceModel == null) return true;
        String versionPrefs = wristifyDeviceModel.getFirmWareVersion();
        if (TextUtils.isEmpty(versionPrefs)) return true;
        // Compares the device's current version with the offered one.
        return WristifyUtil.isFirmwareInstallable(versionPrefs, newFirmWareVersion);
    }

    private void broadCastFirmWareNotification() {
        // Carries no extras; the update details exist only in the prefs saved just before.
        // LocalBroadcastManager delivers it only to receivers inside this app process.
        Intent in = new Intent("firmware_update");
        LocalBroadcastManager.getInstance(EmbrMessagingService.this).sendBroadcast(in);
    }

    private void broadCastAppUpdateNotification(String title, String message) {
        // Unlike the firmware broadcast, this one carries title and message as extras.
        Intent in = new Intent("app_update");
        in.putExtra(Constants.BUNDLE_KEYS.TITLE, title);
        in.putExtra(Constants.BUNDLE_KEYS.MESSAGE, message);
        LocalBroadcastManager.getInstance(EmbrMessagingService.this).sendBroadcast(in);
    }

}
