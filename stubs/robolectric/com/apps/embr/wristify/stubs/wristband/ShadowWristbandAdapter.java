/*
 * Stands in for switching the phone's Bluetooth on and off: ACTION_STATE_CHANGED is broadcast,
 * and switching off drops the links to the wristband.
 */
package com.apps.embr.wristify.stubs.wristband;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowWristbandAdapter extends ShadowBluetoothAdapter {

    @Implementation
    protected boolean enable() {
        if (!isEnabled()) {
            super.enable();
            // Goes straight from STATE_OFF to STATE_ON in one broadcast, whereas real Android
            // first broadcasts STATE_TURNING_ON and finishes switching on after enable() returns.
            broadcast(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF);
        }
        return true;
    }

    @Implementation
    protected boolean disable() {
        if (isEnabled()) {
            Wristband.get().dropAll(null);
            super.disable();
            broadcast(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON);
        }
        return true;
    }

    private static void broadcast(int state, int previous) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, state);
        intent.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
