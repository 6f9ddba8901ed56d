/*
 * Fills the three injected fields of DeviceScreenStateHandler from providers. injectMembers calls
 * each provider's get once per injection, in a fixed order. The static inject methods assign one
 * package-private field each, so they can also be used on their own.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import android.bluetooth.BluetoothAdapter;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceScreenStateHandler_MembersInjector implements MembersInjector<DeviceScreenStateHandler> {
    private final Provider<DeviceScreenState> deviceScreenStateProvider;
    private final Provider<BluetoothAdapter> bluetoothAdapterProvider;
    private final Provider<BleManager> bleManagerProvider;

    public DeviceScreenStateHandler_MembersInjector(Provider<DeviceScreenState> deviceScreenStateProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider, Provider<BleManager> bleManagerProvider) {

        this.deviceScreenStateProvider = deviceScreenStateProvider;
        this.bluetoothAdapterProvider = bluetoothAdapterProvider;
        this.bleManagerProvider = bleManagerProvider;
    }

    /**
     * Factory equivalent to the constructor. It holds the providers without calling them.
     */
    public static MembersInjector<DeviceScreenStateHandler> create(Provider<DeviceScreenState> deviceScreenStateProvider, Provider<BluetoothAdapter> bluetoothAdapterProvider, Provider<BleManager> bleManagerProvider) {
        return new DeviceScreenStateHandler_MembersInjector(deviceScreenStateProvider, bluetoothAdapterProvider, bleManagerProvider);
    }

    @Override
    public void injectMembers(DeviceScreenStateHandler instance) {

        // Whether handlers share the same DeviceScreenState depends on how the component scopes
        // that provider, because get is called for each injected instance.
        injectDeviceScreenState(instance, deviceScreenStateProvider.get());
        injectBluetoothAdapter(instance, bluetoothAdapterProvider.get());
        injectBleManager(instance, bleManagerProvider.get());
    }

    public static void injectDeviceScreenState(DeviceScreenStateHandler instance, DeviceScreenState deviceScreenState) {

        instance.deviceScreenState = deviceScreenState;
    }

    public static void injectBluetoothAdapter(DeviceScreenStateHandler instance, BluetoothAdapter bluetoothAdapter) {

        instance.bluetoothAdapter = bluetoothAdapter;
    }

    public static void injectBleManager(DeviceScreenStateHandler instance, BleManager bleManager) {

        instance.bleManager = bleManager;
    }

}
