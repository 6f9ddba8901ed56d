/*
 * Small device-screen queries over the current wristband model and the Bluetooth adapter. They
 * cover a fixed map from waveform codes to display labels, whether a state and waveform are known,
 * whether the user's saved MAC is bonded, and whether the current waveform counts as cooling or
 * warming.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import android.bluetooth.BluetoothDevice;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.WristifyUtil;

import java.util.HashMap;

public class DeviceScreenHelper {

    /**
     * A new map is built on each call. It covers codes 0 to 5 only, so any other code looks up
     * null.
     */
    public HashMap<Integer, String> populateWaveFormHashMap() {
        HashMap<Integer, String> waveformMap = new HashMap<>();
        waveformMap.put(0, "WARM BEAT");
        waveformMap.put(1, "WARM BREEZE");
        waveformMap.put(2, "COLD BEAT");
        waveformMap.put(3, "COLD_BREEZE");
        waveformMap.put(4, "WARM BEAT");
        waveformMap.put(5, "COLD BEAT");
        return waveformMap;
    }

    /**
     * Returns false when there is no model or when either the state or the waveform is -1.
     * Example: state 19 with waveform -1 gives false.
     */
    public boolean isWaveFormAvailable() {
        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        if (wristifyDeviceModel == null) {
            return false;
        }
        int state = wristifyDeviceModel.getWristifyState();
        int currentWaveForm = wristifyDeviceModel.getCurrentWaveForm();
        boolean isWaveFormAvailable = !(state == -1 ||
                currentWaveForm == -1);
        return isWaveFormAvailable;
    }

    public boolean isBonded() {
        Logger.DEBUG_LOG(getClass().getName(), "checking isBonded");
        // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for an address that is
        // not upper case, hence the uppercase MAC below.
        if (!WristifyUtil.isMacInValid()) {
            //Uppercase the mac before use.
            BluetoothDevice pairedDevice = EmbrApplication.getBluetoothManager().getAdapter()
                    .getRemoteDevice(Session.getInstance()
                    .getUser()
                    .macUpperCase());
            // Only BOND_BONDED counts as bonded. BOND_BONDING falls through to false.
            if (pairedDevice != null &&
                    pairedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                Logger.DEBUG_LOG(getClass().getName(), " isBonded BOND_BONDED");
                return true;
            }
        }
        Logger.DEBUG_LOG(getClass().getName(), " isBonded BOND_NONE");
        return false;
    }

    public boolean isCoolingWaveForms() {

        // Unlike isWaveFormAvailable, this reads the model through
        // WristifyDeviceModel.getInstance.
        WristifyDeviceModel wristifyDeviceModel = WristifyDeviceModel.getInstance();
        if (wristifyDeviceModel == null) {
            return false;
        }
        int currentWaveForm = wristifyDeviceModel.getCurrentWaveForm();
        return WristifyUtil.isCoolingWaveForm(currentWaveForm);
    }

    public boolean isWarmingWaveForms() {

        WristifyDeviceModel wristifyDeviceModel = WristifyDeviceModel.getInstance();
        if (wristifyDeviceModel == null) {
            return false;
        }
        int currentWaveForm = wristifyDeviceModel.getCurrentWaveForm();
        return WristifyUtil.isWarmingWaveForm(currentWaveForm);
    }

}
