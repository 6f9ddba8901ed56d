/*
 * Stands in for the phone's record of GATT connections: the wristband counts as connected while a
 * GATT client holds a link to it.
 */
package com.apps.embr.wristify.stubs.wristband;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothManager;

@Implements(BluetoothManager.class)
public class ShadowWristbandManager extends ShadowBluetoothManager {

    @Implementation
    protected int getConnectionState(BluetoothDevice device, int profile) {
        boolean connected = Wristband.MAC.equals(device.getAddress()) && Wristband.get().isConnected();
        return connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }
}
