/*
 * View model that gets the Bluetooth adapter from the system Bluetooth service when the service is
 * present, and reports whether the device supports Bluetooth LE.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.apps.embr.wristify.ui.base.BaseViewModel;

public class BluetoothCommunicationViewModel extends BaseViewModel {
    private BluetoothAdapter bluetoothAdapter;

    public BluetoothCommunicationViewModel(Application application) {
        super(application);
        BluetoothManager bluetoothManager = (BluetoothManager) getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        // Without the Bluetooth system service the adapter stays null.
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    public boolean isBleSupported() {
        // True only when the device declares the Bluetooth LE system feature.
        return getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
