/*
 * Declares the device-screen-scoped component that injects DeviceScreenStateHandler and exposes
 * the Bluetooth adapter. It depends on an ApplicationComponent for the objects it does not make
 * itself, and StateModule supplies the rest.
 */
package com.apps.embr.wristify.injection.component;

import android.bluetooth.BluetoothAdapter;

import com.apps.embr.wristify.injection.module.StateModule;
import com.apps.embr.wristify.injection.scope.DeviceScreenScope;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;

import dagger.Component;

@DeviceScreenScope
@Component(
        dependencies = ApplicationComponent.class,
        modules = {StateModule.class}
)
public interface StateComponent {
    void inject(DeviceScreenStateHandler deviceScreenStateHandler);
    BluetoothAdapter bluetoothAdapter();
}
