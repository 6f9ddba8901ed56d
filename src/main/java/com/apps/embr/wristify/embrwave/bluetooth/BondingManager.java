/*
 * Asks the device currently held by the BLE manager to start bonding, and passes bond-state
 * broadcasts to the manager's bonding LiveData. createBond returns false when there is no device
 * or it is already bonded; otherwise it returns what the platform's createBond call reports. The
 * receiver reads the device and bond-state extras from each broadcast. It posts the new state only
 * when the device's address matches the device of the manager's open GATT connection.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.util.Logger;

/**
 * Bounding manager class to manage the bounding of the device.
 * Creates a bond with the current device if it is not bonded yet and reports bonding state changes.
 */
public class BondingManager {

    /**
     * True only when the platform accepted a new bonding request; the outcome arrives later
     * through the receiver below.
     */
    public boolean createBond() {
        //Current device from the BLE manager
        BluetoothDevice device = EmbrApplication.getBLEManager().getBluetoothDevice();
        if (device == null) {
            return false;
        }

        // An already bonded device also yields false, so callers must check the bond state to tell
        // this case apart from a refused request.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Logger.LOG_I("BLE_BOUNDED", "Create bond request on already bonded device...");
            Logger.LOG_I("BLE_BOUNDED", "Device bonded");
            return false;
        }
        Logger.FILE_LOG(getClass().getName()," device.createBond()");
        boolean result = device.createBond();
        Logger.LOG_E("BLE", "Creating bond result " + result);
        return result;
    }

    /**
     * Broadcast receiver to get the state of the bonding of a device.
     */
    public BroadcastReceiver bondingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing extra gives -1, which matches no switch case below, so nothing is posted.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

            Logger.FILE_LOG(getClass().getName(),"bondingBroadcastReceiver bondState " + bondState + " previousBondState " + previousBondState + " device " + device.getAddress());

            BluetoothGatt gatt = EmbrApplication.getBLEManager().getBluetoothGat();
            MutableLiveData<Integer> bondingStateLiveData = EmbrApplication.getBLEManager().getBondingState();
            // Requiring an open GATT connection and matching addresses drops broadcasts about
            // other devices; postValue hands the value to the main thread, so this is safe to call
            // from the receiver's thread.
            if (gatt != null && device.getAddress().equals(gatt.getDevice().getAddress())) {
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        bondingStateLiveData.postValue(BluetoothDevice.BOND_NONE);
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        bondingStateLiveData.postValue(BluetoothDevice.BOND_BONDING);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        bondingStateLiveData.postValue(BluetoothDevice.BOND_BONDED);
                        break;
                }
            }
        }
    };
}
