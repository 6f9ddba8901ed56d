package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.dfu.DFUService;
import com.apps.embr.wristify.embrwave.dfu.FirmwareDownloadService;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dfu.ForceFirmwareMessageDialog;
import com.apps.embr.wristify.ui.dialogs.SuccessDialog;
import com.apps.embr.wristify.util.EmbrPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The released firmware (Database firmwares) is downloaded from the HTTP server, the band is
 * switched to its bootloader and found by its DFU service, and the Nordic DFU library, run as the
 * system runs the started service, updates it over the legacy DFU protocol; its reports reach the
 * progress dialog and end in the success dialog, and the band comes back with the new firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobTest {

    @Test
    public void firmwareRowUpdatesTheBandThroughItsBootloader() throws Exception {
        DashboardActivity dashboard = PairedUser.dashboard().get();
        dashboard.findViewById(R.id.right_icon).performClick();
        Screens.idle(1_000);
        Settings.row(dashboard, "Firmware").performClick();
        Screens.idle(1_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(500);

        assertEquals("the library's progress reached the dialog", 100, installs(dashboard));
        assertEquals("32", EmbrPrefs.getCurrentFirmwareVersion(dashboard));
    }

    @Test
    public void forcedUpdateSyncsTheLogThenUpdatesTheBand() throws Exception {
        File config = File.createTempFile("remote-config", ".json");
        Files.write(config.toPath(), "{\"minFirmwareNumForceUpdate\": \"32\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("wristify.remote-config", config.getPath());
        try {
            DashboardActivity dashboard = PairedUser.dashboard().get();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ForceFirmwareMessageDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.success_btn).performClick();
            Screens.idle(3_000);
            List<byte[]> logControl = Wristband.get().writes("8002");
            assertTrue("the log was read", logControl.size() > 3);
            assertArrayEquals("the band resumed", new byte[]{0, 0, 0, 0x20}, logControl.get(logControl.size() - 1));
            installs(dashboard);
        } finally {
            System.clearProperty("wristify.remote-config");
            config.delete();
        }
    }

    /**
     * Runs the started download and DFU services as the system would, until the success dialog;
     * the band then reconnects with firmware 32. Returns the most progress shown.
     */
    private static int installs(DashboardActivity dashboard) throws InterruptedException {
        Intent download = startedService(FirmwareDownloadService.class);
        Robolectric.buildService(FirmwareDownloadService.class, download).create().startCommand(0, 1);
        assertTrue(Screens.idleUntil(() -> Wristband.get().isInBootloader(), 10_000));
        Screens.idle(3_000);
        Intent dfu = startedService(DFUService.class);
        assertEquals(Wristband.MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // IntentService: onHandleIntent runs on the service's worker thread.
        Robolectric.buildService(DFUService.class, dfu).create().startCommand(0, 1);
        Fragment progress = dashboard.getSupportFragmentManager().findFragmentByTag("DFUDialog");
        int[] shown = {0};
        assertTrue(inRealTime(() -> {
            if (progress.getView() != null) {
                shown[0] = Math.max(shown[0], ((ProgressBar) progress.getView().findViewById(R.id.progress)).getProgress());
            }
            return ShadowDialog.getLatestDialog() instanceof SuccessDialog;
        }, 60_000));
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("DFUDialog"));
        assertTrue(Screens.idleUntil(() -> "32".equals(WristifyDeviceModel.getInstance().getFirmWareVersion()), 20_000));
        return shown[0];
    }

    /**
     * Lets the phone's clock run with real time until the condition holds: the DFU library waits
     * in real time on its worker thread.
     */
    private static boolean inRealTime(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(90)) {
            if (Screens.idleUntil(condition, 0)) {
                return true;
            }
        }
        return false;
    }

    private static Intent startedService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
