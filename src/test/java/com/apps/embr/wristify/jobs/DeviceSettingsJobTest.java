/*
 * Opens the settings page from a connected dashboard set up by PairedUser and reads the device
 * rows' values. It then changes LED brightness, extra heat and temperature mode, checking the
 * bytes Wristband holds for each key. It ends by opening system info and pair-new-device. Rows are
 * found by their title through the host Settings.row. Each change is a click to open the row, a
 * tap on a choice, and looper time for the write.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.host.PairedUser;
import com.apps.embr.wristify.host.Settings;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.dialogs.SystemInfoDialog;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings page's device rows, on a connected band.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobTest {

    @Test
    public void deviceRowsShowAndWriteTheBandsSettings() throws InterruptedException {
        Activity dashboard = PairedUser.dashboard().get();
        // right_icon opens the settings page.
        dashboard.findViewById(R.id.right_icon).performClick();
        Screens.idle(1_000);
        assertEquals("High", value(dashboard, "Battery"));
        assertEquals("Never", text(dashboard, "Last synced", R.id.time_value));
        assertFalse("shown once", Settings.row(dashboard, "Last synced").findViewById(R.id.item_value).isShown());
        assertEquals("Unpair", text(dashboard, "Device pairing", R.id.now_text));

        choose(dashboard, "LED brightness", R.id.rb_2);
        // The second brightness choice leaves key "7002" holding the single byte 1, and the row
        // then reads Dim.
        assertArrayEquals("dimmed", new byte[]{1}, Wristband.get().value("7002"));
        assertEquals("Dim", value(dashboard, "LED brightness"));
        Settings.row(dashboard, "Extra heat").performClick();
        Screens.idle(500);
        // Extra heat writes only after the confirm tap inside the row; key "7003" then holds 41750
        // as a little-endian int.
        PairedUser.tap(Settings.row(dashboard, "Extra heat").findViewById(R.id.confirm_btn));
        Screens.idle(1_000);
        assertEquals(41750, leInt(Wristband.get().value("7003")));
        assertEquals("On", value(dashboard, "Extra heat"));
        choose(dashboard, "Temperature", R.id.rb_2);
        assertArrayEquals("cooling only", new byte[]{1}, Wristband.get().value("7001"));

        Settings.row(dashboard, "System info").performClick();
        Screens.idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SystemInfoDialog);
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(700); // the settings take one click per 600 ms of the phone's clock
        Settings.row(dashboard, "Pair new device").performClick();
        // Pair new device must start ManualBondingActivity within 1 s.
        assertEquals(ManualBondingActivity.class.getName(),
                Screens.nextActivity(dashboard, 1_000).getComponent().getClassName());
    }

    /** Opens the row's choices and taps one. */
    private static void choose(Activity dashboard, String row, int choice) {
        Settings.row(dashboard, row).performClick();
        Screens.idle(500);
        // The row is looked up again after the click, so the choice is found in the row as it
        // stands once opened.
        PairedUser.tap(Settings.row(dashboard, row).findViewById(choice));
        Screens.idle(1_000);
    }

    private static String value(Activity dashboard, String row) {
        return text(dashboard, row, R.id.item_value);
    }

    private static String text(Activity dashboard, String row, int id) {
        View view = Settings.row(dashboard, row).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int leInt(byte[] bytes) {
        // Low byte first: {0x16, 0xA3, 0, 0} gives 0xA316 = 41750. The 0xFF masks stop sign
        // extension, without which 0xA3 would widen to -93.
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }
}
