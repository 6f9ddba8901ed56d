/*
 * Feeds three hand-built FCM messages to the messaging service and inspects what it posts through
 * Robolectric's NotificationManager shadow. Each kind of message is looked up by its own
 * notification id. The tap's PendingIntent is unwrapped to its saved Intent so its target and
 * extras can be checked. The firmware message must also leave its details in the app preferences.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.apps.embr.wristify.application.web.EmbrMessagingService;
import com.apps.embr.wristify.data.model.FirmwareUpdateData;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.ui.onboarding.LoginActivity;
import com.apps.embr.wristify.util.Constants;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Messages delivered to EmbrMessagingService post a notification whose tap opens the app
 * with what the message carries.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesJobTest {

    @Test
    public void eachMessageTypePostsItsNotification() {
        PairedUser.user();
        Context app = RuntimeEnvironment.getApplication();
        EmbrMessagingService service = Robolectric.buildService(EmbrMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message("Hello", "News from the team", null));
        // A notification message with no type key is posted under id 3.
        Notification plain = shadowOf(notifications).getNotification(3);
        assertEquals("Hello", shadowOf(plain).getContentTitle().toString());
        Intent tap = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // With no data keys, the tap intent carries no extras at all, so getExtras is null.
        assertNull(tap.getExtras());

        Bundle update = new Bundle();
        update.putString(Constants.BUNDLE_KEYS.NOTIFICATION_TYPE, "1");
        service.onMessageReceived(message("Update", "A new version is out", update));
        // Type 1 is posted under id 1, and its tap intent carries the same type string.
        Notification appUpdate = shadowOf(notifications).getNotification(1);
        assertEquals("A new version is out", shadowOf(appUpdate).getContentText().toString());
        assertEquals("1", shadowOf(appUpdate.contentIntent).getSavedIntent()
                .getStringExtra(Constants.BUNDLE_KEYS.NOTIFICATION_TYPE));

        // A data-only message: no notification part.
        Bundle firmware = new Bundle();
        firmware.putString(Constants.BUNDLE_KEYS.NOTIFICATION_TYPE, "4");
        firmware.putString(Constants.BUNDLE_KEYS.FIRMWARE_URL_KEY, "https://functions.example/firmware/firmware-32.zip");
        firmware.putString(Constants.BUNDLE_KEYS.FIRMWARE_VERSION_KEY, "32");
        // Type 4 is read from data alone. It is posted under id 4, and its URL and version are
        // stored as firmware update data.
        service.onMessageReceived(message(null, null, firmware));
        Intent firmwareTap = shadowOf(shadowOf(notifications).getNotification(4).contentIntent).getSavedIntent();
        assertEquals("32", firmwareTap.getStringExtra(Constants.BUNDLE_KEYS.FIRMWARE_VERSION_KEY));
        assertTrue(EmbrPrefs.getUpdateFirmwareAvailable(app));
        FirmwareUpdateData saved = EmbrPrefs.getFirmwareUpdateData(app);
        assertEquals("https://functions.example/firmware/firmware-32.zip", saved.getUrl());
        // Three messages leave exactly three notifications, so none replaced another and none was
        // posted twice.
        assertEquals(3, shadowOf(notifications).size());
    }

    /** A message as FCM hands it over: data keys and, for notification messages, gcm.n.* keys. */
    private static RemoteMessage message(String title, String body, Bundle data) {
        // Copies data so the caller's Bundle is left without the gcm.n keys added below. A null
        // data argument gives an empty Bundle.
        Bundle bundle = data == null ? new Bundle() : new Bundle(data);
        // The notification keys are added only when a title is given; the body is then put even if
        // it is null.
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        // Builds the RemoteMessage straight from the bundle, the form the service receives.
        return new RemoteMessage(bundle);
    }
}
