/*
 * Stands in for the phone's GATT client towards the wristband (Robolectric's ShadowBluetoothGatt
 * records calls but answers none): discovery offers the band's services, reads answer from its
 * state, writes are kept by it and echoed, a written CCCD turns its notifications on, a refresh
 * forgets the discovered services. Every callback is posted to the main looper, and none reaches a
 * closed client.
 */
package com.apps.embr.wristify.stubs.wristband;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Wraps each BluetoothGatt the app opens. Wristband.connect calls linkUp, which marks the client
 * linked only if the band still lists it. drop and forget clear the link and the enabled
 * notifications, and notifyChanged lets the band push values on characteristics whose CCCD was
 * written.
 */
@Implements(BluetoothGatt.class)
public class ShadowWristbandGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt realGatt;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Set<UUID> notifying = new HashSet<>();
    private volatile boolean linked;

    void linkUp() {
        post(() -> {
            if (!Wristband.get().holds(this)) return;
            linked = true;
            getGattCallback().onConnectionStateChange(realGatt, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_CONNECTED);
        });
    }

    boolean isLinked() {
        return linked;
    }

    void drop(int status) {
        if (!forget()) return;
        post(() -> getGattCallback().onConnectionStateChange(realGatt, status, BluetoothProfile.STATE_DISCONNECTED));
    }

    boolean forget() {
        boolean wasLinked = linked;
        linked = false;
        notifying.clear();
        return wasLinked;
    }

    void notifyChanged(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        if (!linked || characteristic == null || !notifying.contains(uuid)) return;
        post(() -> {
            characteristic.setValue(value);
            getGattCallback().onCharacteristicChanged(realGatt, characteristic, value);
        });
    }

    private void post(Runnable callback) {
        Wristband.post(() -> {
            if (!isClosed() && getGattCallback() != null) callback.run();
        });
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    @Implementation
    protected void disconnect() {
        Wristband.get().disconnect(this, BluetoothGatt.GATT_SUCCESS);
    }

    @Implementation
    protected void close() {
        super.close();
        Wristband.get().disconnect(this, BluetoothGatt.GATT_SUCCESS);
    }

    @Implementation
    protected boolean discoverServices() {
        if (!linked) return false;
        services.clear();
        services.addAll(Wristband.get().services());
        post(() -> getGattCallback().onServicesDiscovered(realGatt, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    /** The cached services go (the DFU library calls this hidden method after a reset). */
    @Implementation
    protected boolean refresh() {
        services.clear();
        return true;
    }

    @Implementation
    protected List<BluetoothGattService> getServices() {
        return new ArrayList<>(services);
    }

    @Implementation
    protected BluetoothGattService getService(UUID uuid) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(uuid)) return service;
        }
        return null;
    }

    @Implementation
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Both arguments are ignored and only the link state is returned, so notifications here
        // depend on the CCCD write alone; Android's method also registers the characteristic for
        // notifications on the phone's side.
        return linked;
    }

    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!linked) return false;
        byte[] value = Wristband.get().read(characteristic.getUuid());
        post(() -> {
            characteristic.setValue(value);
            getGattCallback().onCharacteristicRead(realGatt, characteristic, value, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!linked || characteristic.getValue() == null) return false;
        post(() -> getGattCallback().onCharacteristicWrite(realGatt, characteristic, BluetoothGatt.GATT_SUCCESS));
        Wristband.get().write(characteristic.getUuid(), characteristic.getValue());
        return true;
    }

    @Implementation
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        characteristic.setValue(value);
        return writeCharacteristic(characteristic) ? 0 : 257;
    }

    @Implementation
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (!linked) return false;
        UUID uuid = descriptor.getCharacteristic().getUuid();
        if (descriptor.getUuid().equals(Wristband.CCCD)) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                notifying.remove(uuid);
            } else {
                notifying.add(uuid);
            }
        }
        post(() -> getGattCallback().onDescriptorWrite(realGatt, descriptor, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        descriptor.setValue(value);
        return writeDescriptor(descriptor) ? 0 : 257;
    }
}
