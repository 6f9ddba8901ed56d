/*
 * Drives RemoteConfigManager's firmware decision from start to finish. Each round saves a remote
 * config holding only a minimum firmware number through RemoteConfigJsonHandler, then runs
 * fetchRemoteConfig(false), and the callback records whether an update was forced or offered. The
 * device reports firmware 31, and the static connectivity flag and app state are switched between
 * rounds and restored at the end. Calls pile up in one list, so each assert counts everything
 * since the test began.
 */
package com.apps.embr.wristify.data.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.apps.embr.wristify.application.AppState;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog;
import com.apps.embr.wristify.util.RemoteConfigJsonHandler;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The forced firmware update decision on the remote config's minFirmwareNumForceUpdate, read from
 * the app's saved copy of the remote config.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final RemoteConfigManager.RemoteConfigCallback callback = new RemoteConfigManager.RemoteConfigCallback() {
        @Override
        public void doForceFirmwareUpdate() {
            calls.add("forced");
        }

        @Override
        public boolean isReadyForFwUpgrade() {
            // Always ready, so readiness never hides which path the manager took.
            return true;
        }

        @Override
        public void doFirmWareUpdateWithoutInteraction() {
            calls.add("offered");
        }
    };

    @Test
    public void onlyFirmwareBelowTheMinimumIsForcedAndOnlyOnline() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WristifyDeviceModel.getInstance().setFirmWareVersion("31");
        EmbrApplication.updateAppState(AppState.NORMAL);
        // A static flag shared with the app; it is saved here and put back in finally so later
        // tests see the real value.
        boolean online = EmbrApplication.isInternetConnected;
        try {
            EmbrApplication.isInternetConnected = true;
            decide(activity, "32");
            decide(activity, "31");
            decide(activity, "");
            // A minimum of 32 is above 31, so the update is forced; an equal minimum and an empty
            // one both lead to the ordinary offer.
            assertEquals(List.of("forced", "offered", "offered"), calls);

            EmbrApplication.isInternetConnected = false;
            decide(activity, "32");
            // Offline, no callback runs; the manager shows a SimpleMessageDialog instead.
            assertEquals("offline: no update starts", 3, calls.size());
            assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleMessageDialog);

            EmbrApplication.isInternetConnected = true;
            EmbrApplication.updateAppState(AppState.SYNCING);
            decide(activity, "32");
            // In the SYNCING state no callback runs either, even online with a higher minimum.
            assertEquals("not while the app is busy", 3, calls.size());
        } finally {
            EmbrApplication.isInternetConnected = online;
            EmbrApplication.updateAppState(AppState.NORMAL);
        }
    }

    /** The remote config as the app saves it, then the decision on it. */
    private void decide(Activity activity, String minFirmware) throws Exception {
        File values = File.createTempFile("remote-config", ".json");
        Files.write(values.toPath(), ("{\"minFirmwareNumForceUpdate\": \"" + minFirmware + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // The property is set only around the fetch and activation, and it is cleared in finally
        // along with the temp file, so no later round reads a stale path.
        System.setProperty("wristify.remote-config", values.getPath());
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.fetch(0);
            remoteConfig.activateFetched();
            // Saves the activated values to the app's local JSON file, the copy the manager then
            // decides on.
            RemoteConfigJsonHandler.updateLocalJsonFile(activity, remoteConfig);
        } finally {
            System.clearProperty("wristify.remote-config");
            values.delete();
        }
        new RemoteConfigManager(activity, callback).fetchRemoteConfig(false);
    }
}
