/*
 * Shows the ScanningDialog obtained for a bare activity set up by Robolectric and checks that its
 * dialog_title reads the downloading_firmware string.
 */
package com.apps.embr.wristify.ui.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.apps.embr.wristify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanningDialogTest {

    @Test
    public void showsTheDownloadMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance takes the activity that the dialog is shown over; show() has to run before
        // findViewById finds the title.
        ScanningDialog dialog = ScanningDialog.getInstance(activity);
        dialog.show();
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals(activity.getString(R.string.downloading_firmware), title.getText().toString());
    }
}
