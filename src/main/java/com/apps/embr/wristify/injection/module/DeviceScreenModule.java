/*
 * Supplies the device screen's helpers and managers, UXProjectManager, DeviceScreenHelper,
 * ModesHelper and BatteryLevelFBManager, each created new on every call since no method carries a
 * scope annotation.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.data.firebase.BatteryLevelFBManager;
import com.apps.embr.wristify.data.firebase.UXProjectManager;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;
import com.apps.embr.wristify.ui.devicescreen.util.ModesHelper;

import dagger.Module;
import dagger.Provides;

@Module
public class DeviceScreenModule {

    @Provides
    UXProjectManager getUxProjectManager() {
        return new UXProjectManager();
    }

    @Provides
    DeviceScreenHelper getDeviceScreenHelper() {
        return new DeviceScreenHelper();
    }

    /**
     * Dagger binds by return type, so this supplies ModesHelper whatever the method is called.
     */
    @Provides
    ModesHelper getTemperatureModeHelper(){
        return new ModesHelper();
    }

    @Provides
    BatteryLevelFBManager getBatteryLevelFBManager(){
        return new BatteryLevelFBManager();
    }

}
