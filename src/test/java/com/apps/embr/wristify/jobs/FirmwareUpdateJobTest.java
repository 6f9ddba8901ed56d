package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.dfu.DFUService;
import com.apps.embr.wristify.embrwave.dfu.FirmwareDownloadService;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.dialogs.SuccessDialog;
import com.apps.embr.wristify.util.EmbrPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * J24 from the settings' Firmware row: the released firmware (Database firmwares) is downloaded
 * from the HTTP server, the band is switched to its bootloader and found by its DFU service, the
 * Nordic DFU service is started on it; the library's progress, disconnect and completion reports
 * end in the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobTest {

    @Test
    public void firmwareRowUpdatesTheBandThroughItsBootloader() {
        Application app = RuntimeEnvironment.getApplication();
        Activity dashboard = PairedUser.dashboard().get();
        dashboard.findViewById(R.id.right_icon).performClick();
        Screens.idle(1_000);
        Settings.row(dashboard, "Firmware").performClick();
        Screens.idle(1_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(500);

        Intent download = startedService(FirmwareDownloadService.class);
        Robolectric.buildService(FirmwareDownloadService.class, download).create().startCommand(0, 1);
        assertTrue(Screens.idleUntil(() -> Wristband.get().isInBootloader(), 10_000));
        assertTrue(new File(app.getFilesDir(), "firmware.zip").length() > 0);
        Screens.idle(3_000);
        Intent dfu = startedService(DFUService.class);
        assertEquals(Wristband.MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        report(50);
        DialogFragment progress = (DialogFragment) ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentByTag("DFUDialog");
        assertEquals(50, ((ProgressBar) progress.getView().findViewById(R.id.progress)).getProgress());
        report(100);
        report(DfuBaseService.PROGRESS_DISCONNECTING);
        report(DfuBaseService.PROGRESS_COMPLETED);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertEquals("32", EmbrPrefs.getCurrentFirmwareVersion(app));
        assertNull(((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag("DFUDialog"));
    }

    /** What the Nordic DFU service broadcasts while it updates the band. */
    private static void report(int progress) {
        Intent intent = new Intent(DfuBaseService.BROADCAST_PROGRESS);
        intent.putExtra(DfuBaseService.EXTRA_DATA, progress);
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, Wristband.MAC);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        Screens.idle(1_500);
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
