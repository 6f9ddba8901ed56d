/*
 * Stands in for the phone's view of the wristband as a remote device: connecting attaches the
 * band to the new GATT client (Robolectric's own connectGatt makes the client), and bonding goes
 * BONDING -> BONDED with both ACTION_BOND_STATE_CHANGED broadcasts. Other addresses keep
 * Robolectric's behaviour.
 */
package com.apps.embr.wristify.stubs.wristband;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowWristbandDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice realDevice;

    private boolean isBand() {
        return Wristband.MAC.equals(realDevice.getAddress());
    }

    private BluetoothGatt attach(BluetoothGatt gatt) {
        if (isBand()) Wristband.get().connect(Shadow.extract(gatt));
        return gatt;
    }

    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        return attach(super.connectGatt(context, autoConnect, callback));
    }

    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
                                        int transport) {
        return attach(super.connectGatt(context, autoConnect, callback, transport));
    }

    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
                                        int transport, int phy) {
        return attach(super.connectGatt(context, autoConnect, callback, transport, phy));
    }

    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
                                        int transport, int phy, Handler handler) {
        return attach(super.connectGatt(context, autoConnect, callback, transport, phy, handler));
    }

    @Implementation
    protected boolean createBond() {
        return isBand() ? Wristband.get().createBond() : super.createBond();
    }

    @Implementation
    protected int getBondState() {
        return isBand() ? Wristband.get().bondState() : super.getBondState();
    }

    @Implementation
    protected boolean removeBond() {
        return isBand() ? Wristband.get().removeBond() : super.removeBond();
    }
}
