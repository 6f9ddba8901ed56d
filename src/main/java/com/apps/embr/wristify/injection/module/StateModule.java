/*
 * Supplies a new DeviceScreenState on every call; the method is unscoped, so no instance is
 * shared.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;

import dagger.Module;
import dagger.Provides;

@Module
public class StateModule {
    @Provides
    DeviceScreenState provideDeviceScrenSate(){
        return new DeviceScreenState();
    }
}
