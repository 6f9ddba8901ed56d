package com.apps.embr.wristify.injection.component;

import com.apps.embr.wristify.injection.module.SettingScreenModule;
import com.apps.embr.wristify.ui.settings.SettingsFragment;

import dagger.Component;

/**
 * Fragment level component responsible for connecting the provided dependencies into SettingsFragment
 */

@Component(modules = {SettingScreenModule.class})
public interface SettingScreenComponent {
    // Fills the fields of a SettingsFragment that already exists. The component is unscoped.
    void inject(SettingsFragment settingsFragment);
}
