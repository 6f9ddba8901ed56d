/*
 * Drives a paired user's dashboard through the plus and stop buttons, opens settings through
 * right_icon, taps the "Last synced" row and then checks what the sync left behind once the looper
 * has idled. The first test lists the files under binarydata/<uid> in the directory named by the
 * wristify.storage.dir system property, falling back to target/firebase-storage. It requires every
 * file to open with the 16-bit value 7, and reads the device_usage record kept under the uid and
 * the band's address. The second test points that property at an ordinary file, then checks that
 * the dialog closed without the completion title and that the log service reports no sync running.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;


import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.settings.SyncProgressDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * After a warming session on the band, settings "Sync now" reads the band's log over service
 * 9002, uploads embr.bin to Storage and writes the parsed usage to the Database.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    @Test
    public void syncNowUploadsTheLogAndWritesTheUsage() throws Exception {
        Activity dashboard = PairedUser.dashboard().get();
        PairedUser.tap(dashboard.findViewById(R.id.plus_button));
        Screens.idle(2_000);
        // The stop follows two idle seconds after the plus tap, which leaves a recorded session;
        // the weekly check below expects it as warming session "1".
        dashboard.findViewById(R.id.stop_button).performClick();
        Screens.idle(3_000);
        dashboard.findViewById(R.id.right_icon).performClick();
        Screens.idle(1_000);

        Settings.row(dashboard, "Last synced").performClick();
        Screens.idle(5_000);
        // getLatestDialog gives the most recently created dialog, so any dialog created after the
        // sync one would fail the instanceof check.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the progress dialog was shown", progress instanceof SyncProgressDialog);
        // Five idle seconds must be enough for the sync to finish and dismiss its dialog.
        assertFalse(progress.isShowing());

        String uid = FirebaseAuth.getInstance().getUid();
        // listFiles returns null when that path is not a directory, so the length check below
        // would throw NullPointerException rather than fail with an assertion message.
        File[] uploads = new File(System.getProperty("wristify.storage.dir", "target/firebase-storage"),
                "binarydata/" + uid).listFiles();
        assertTrue(uploads.length > 0);
        for (File upload : uploads) {
            byte[] log = Files.readAllBytes(upload.toPath());
            // The << binds tighter than |, so the first two bytes read little-endian: the bytes 07
            // 00 give 7 | (0 << 8) = 7.
            assertEquals("a BlobV7 log", 7, log[0] | log[1] << 8);
        }
        // The key joins the uid and the band address with a comma. getResult() reads the Task's
        // result at once and throws IllegalStateException if the read has not completed by this
        // point.
        DataSnapshot usage = FirebaseDatabase.getInstance().getReference().child("device_usage")
                .child(uid + "," + "C0:Ff:Ee:12:34:56").get().getResult();
        assertNotNull(usage.child("last_sync_app_to_server").getValue());
        // iterator().next() takes whichever day comes first and throws NoSuchElementException if
        // weekly has no children.
        DataSnapshot day = usage.child("weekly").getChildren().iterator().next();
        assertEquals("1", day.child("warming").child("session").getValue());
        // The band must still be connected after the sync has ended.
        assertTrue(Wristband.get().isConnected());
    }

    /** A failed upload is not reported as done, and the sync still ends once the band resumes. */
    @Test
    public void aFailedUploadEndsTheSyncWithoutSayingItIsDone() throws Exception {
        Activity dashboard = PairedUser.dashboard().get();
        dashboard.findViewById(R.id.right_icon).performClick();
        Screens.idle(1_000);
        // The value is saved so that the finally block can put it back for later tests.
        String storage = System.getProperty("wristify.storage.dir");
        // createTempFile makes an empty regular file, so the storage path then names a file in the
        // place where a folder is expected.
        File notAFolder = File.createTempFile("storage", "");
        try {
            // The property must be set before the tap, because the sync runs during the idle that
            // follows.
            System.setProperty("wristify.storage.dir", notAFolder.getPath());
            Settings.row(dashboard, "Last synced").performClick();
            Screens.idle(5_000);
        } finally {
            // The property is restored in finally so that it is reset even if the tap or the idle
            // throws.
            System.setProperty("wristify.storage.dir", storage);
            notAFolder.delete();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        // The title must differ from syncing_complete, so a failed upload is not reported as done.
        assertNotEquals(dashboard.getString(R.string.syncing_complete),
                ((TextView) progress.findViewById(R.id.dialog_title)).getText().toString());
        // The log service's in-progress flag has to be cleared after the failure as well.
        assertFalse(BleManager.getInstance().getLogServiceManager().isSyncingInProgress());
    }
}
