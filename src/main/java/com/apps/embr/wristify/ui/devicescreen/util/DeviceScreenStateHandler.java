/*
 * Holds the integer codes for device-screen states and writes them into the injected
 * DeviceScreenState. handleDeviceScreenState derives a state from adapter enablement and the BLE
 * connection. Static helpers reach the application-wide handler through the application component
 * to read the current and previous state. They classify a state as an active session or not, and
 * report when a session has started or stopped.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import android.bluetooth.BluetoothAdapter;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.injection.component.DaggerStateComponent;
import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;
import com.apps.embr.wristify.util.Logger;

import javax.inject.Inject;

/**
 * Codes 1 to 26 are distinct ints, and -1 marks an absent state.
 */
public class DeviceScreenStateHandler {

    /**
     * These are state codes held by DeviceScreenState.
     */
    public static final int NOT_EXIST = -1;
    public static final int WARMING_EXTENDED_TOO_HOT_TO_COOL = 1;
    public static final int COOLING_EXTENDED_TOO_HOT_TO_COOL = 2;
    public static final int COOLING_TOO_HOT_TO_COOL = 3;
    public static final int WARMING_TOO_HOT_TO_COOL = 4;
    public static final int IDLE_TOO_HOT_TO_COOL = 5;
    public static final int BLUETOOTH_DISABLE = 6;
    public static final int DEVICE_UN_PAIR = 7;
    public static final int DEVICE_NOT_FOUND = 8;
    public static final int DEVICE_NOT_PAIRED = 9;
    public static final int BLUETOOTH_ENABLE = 10;
    public static final int DEVICE_CHARGING = 11;
    public static final int WARMING_EXTENDED = 12;
    public static final int COOLING_EXTENDED = 13;
    public static final int DEVICE_PAIRED = 14;
    public static final int DEVICE_PAIRING = 15;
    public static final int COOLING_DOWN = 16;
    public static final int DEVICE_REST = 17;
    public static final int WARMING_UP = 18;
    public static final int DEVICE_IDLE = 19;
    public static final int OVER_HEAT = 20;
    public static final int COOLING = 21;
    public static final int WARMING = 22;
    public static final int DEVICE_NOT_BOND = 23;
    public static final int DEVICE_CHARGED = 24;
    public static final int CHECK_DFU_DEVICE = 25;
    public static final int WEAR_INSIDE_WRIST = 26;

    @Inject
    DeviceScreenState deviceScreenState;
    @Inject
    BluetoothAdapter bluetoothAdapter;
    @Inject
    BleManager bleManager;

    /**
     * The fields are filled during construction, so every method can use them without a null
     * check, as long as the application component exists.
     */
    public DeviceScreenStateHandler() {
        injectDependencies();
    }

    private void injectDependencies() {
        DaggerStateComponent.builder()
                .applicationComponent(EmbrApplication.getContext()
                        .getApplicationComponent())
                .build()
                .inject(this);
    }

    private DeviceScreenState getDeviceScreenState() {
        return deviceScreenState;
    }

    /**
     * Reads the state object of the handler provided by the application component, not of any
     * handler built elsewhere with new.
     */
    public static DeviceScreenState getState() {
        return EmbrApplication.getContext()
                .getApplicationComponent()
                .deviceScreenStateHandler()
                .getDeviceScreenState();
    }

    /**
     * Writes are made in order, and the last one stands as the current state. Example: with the
     * adapter on and BLE connected, the state becomes 10 and then 14. With the adapter off, it
     * becomes 6 only.
     */
    public void handleDeviceScreenState() {
        if (isBluetoothEnable()) {
            log("Bluetooth Enabled");
            updateDeviceScreenState(BLUETOOTH_ENABLE);
            if (isDevicePaired()) {
                updateDeviceScreenState(DEVICE_PAIRED);
            } else {
                updateDeviceScreenState(DEVICE_NOT_PAIRED);
            }
        } else {
            log("Bluetooth Disabled");
            updateDeviceScreenState(BLUETOOTH_DISABLE);
        }
    }

    private boolean isDeviceBonded() {
        return bleManager.isDeviceBonded();
    }

    private boolean isBluetoothEnable() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * "Paired" here means BleManager reports the device as connected.
     */
    private boolean isDevicePaired() {
        return bleManager.isDeviceConnected();
    }

    private void updateDeviceScreenState(int state) {
        deviceScreenState.setCurrentState(state);
    }

    private void log(String s) {
        Logger.DEBUG_LOG(getClass().getName(), s);
    }

    public static boolean isSessionActive() {
        final int state = getState()
                .getCurrentState();
        return isActiveState(state);
    }

    /**
     * True when exactly one of the current and previous states is active. Example: previous 19 and
     * current 18 gives true. Previous 21 and current 16 gives false, because both are active.
     */
    public static boolean isSessionToggle() {
        DeviceScreenState deviceScreenState = getState();
        final int currState = deviceScreenState.getCurrentState();
        final int lastState = deviceScreenState.getPreviousState();
        final boolean currStateActive = isActiveState(currState);
        final boolean lastStateActive = isActiveState(lastState);
        return currStateActive != lastStateActive;
    }

    /**
     * Only 17, 22, 21, 12, 13, 18 and 16 are active. Example: WARMING (22) gives true, and
     * DEVICE_CHARGING (11) gives false.
     */
    public static boolean isActiveState(int state) {
        if (state != DeviceScreenStateHandler.DEVICE_IDLE &&
                state != DeviceScreenStateHandler.NOT_EXIST) {
            switch (state) {
                case DeviceScreenStateHandler.DEVICE_REST:
                case DeviceScreenStateHandler.WARMING:
                case DeviceScreenStateHandler.COOLING:
                case DeviceScreenStateHandler.WARMING_EXTENDED:
                case DeviceScreenStateHandler.COOLING_EXTENDED:
                case DeviceScreenStateHandler.WARMING_UP:
                case DeviceScreenStateHandler.COOLING_DOWN:
                    return true;
            }
        }
        return false;
    }
}
