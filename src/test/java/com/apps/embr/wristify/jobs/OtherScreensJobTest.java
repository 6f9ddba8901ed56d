/*
 * Launches the BLE, gradient and transition test activities and checks what each one visibly does.
 * A second test taps scan with the adapter disabled. The BLE part runs against the Wristband stub,
 * looked up by its MAC through Robolectric's Bluetooth shadows.
 */
package com.apps.embr.wristify.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.TransitionDrawable;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.bluetooth.BLEActivity;
import com.apps.embr.wristify.host.Screens;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.apps.embr.wristify.ui.base.legacy.GradientActivity;
import com.apps.embr.wristify.ui.base.legacy.TransitionActivity;
import com.apps.embr.wristify.ui.widgets.gradient.GradientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * The test screens declared in the manifest start and do their one thing.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobTest {

    @Test
    public void testScreensStart() {
        Activity ble = Screens.launch(BLEActivity.class);
        ble.findViewById(R.id.scan).performClick();
        // The scan finds the band, bonds and connects, reads one value, then closes the link.
        BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Wristband.MAC);
        // Polls the bond state for up to ten seconds rather than idling a fixed time, because the
        // scan, bond and connect steps take no fixed time.
        assertTrue(Screens.idleUntil(() -> band.getBondState() == BluetoothDevice.BOND_BONDED, 10000));
        Screens.idle(1000);
        // After a further second the link must already be closed, while the screen stays open.
        assertFalse(Wristband.get().isConnected());
        assertFalse(ble.isFinishing());
        // A second scan connects again, which stops it once the band is found.
        ble.findViewById(R.id.scan).performClick();
        Screens.idle(1000);
        // An empty callback list in the shadow scanner shows that the second scan was stopped.
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        assertTrue(scanner.getScanCallbacks().isEmpty());

        Activity gradient = Screens.launch(GradientActivity.class);
        gradient.findViewById(R.id.start).performClick();
        Screens.idle(1000);
        gradient.findViewById(R.id.stop).performClick();
        Screens.idle(1000);
        // After start and then stop, the gradient view must still be on screen.
        assertTrue(((GradientView) gradient.findViewById(R.id.gradient_view)).isShown());

        Activity transition = Screens.launch(TransitionActivity.class);
        assertTrue(transition.findViewById(R.id.parent).getBackground() instanceof TransitionDrawable);
    }

    @Test
    public void scanWithBluetoothOffAsksToSwitchItOn() {
        // With the adapter disabled, tapping scan must start the system's enable request for a
        // result instead of scanning.
        BluetoothAdapter.getDefaultAdapter().disable();
        Activity ble = Screens.launch(BLEActivity.class);
        ble.findViewById(R.id.scan).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(ble).getNextStartedActivityForResult().intent.getAction());
    }
}
