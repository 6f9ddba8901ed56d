/*
 * Supplies the settings screen with a DeviceScreenHelper, creating a new one on each unscoped
 * call.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;

import dagger.Module;
import dagger.Provides;

@Module
public class SettingScreenModule {

    @Provides
    public DeviceScreenHelper getDeviceScreenHelper(){
        return new DeviceScreenHelper();
    }

}
