package com.apps.embr.wristify.injection.component;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.injection.module.ApplicationModule;
import com.apps.embr.wristify.injection.scope.EmbrApplicationScope;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;

import dagger.Component;

/**
 * Application Scoped Component
 * Other components depend on this component to use the classes
 * which were provided by this component
 */

@EmbrApplicationScope
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    /**
     * This is a provision method. Dependent components such as StateComponent can only reach
     * bindings exposed here.
     */
    Application getApplication();

    /**
     * DaggerStateComponent calls this to fill DeviceScreenStateHandler, so renaming or removing it
     * breaks that component.
     */
    BluetoothAdapter getBluetoothAdapter();

    /**
     * This BleManager instance is handed to DeviceScreenStateHandler through StateComponent.
     */
    BleManager getBleManger();

    DeviceScreenStateHandler  deviceScreenStateHandler();

}
