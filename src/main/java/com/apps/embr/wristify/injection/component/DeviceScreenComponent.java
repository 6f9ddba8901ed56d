package com.apps.embr.wristify.injection.component;

import com.apps.embr.wristify.injection.module.DeviceScreenModule;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;

import dagger.Component;

/**
 * Fragment level component responsible for injecting the required dependencies into
 * DeviceScreenFragment
 */

@Component(modules = {DeviceScreenModule.class})
public interface DeviceScreenComponent {
    // Fills the fields of a fragment that already exists. The component is unscoped, so no values
    // are shared between calls.
    void inject(DeviceScreenFragment deviceScreenFragment);
}
