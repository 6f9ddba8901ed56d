/*
 * Injects SettingsFragment's device-screen helper from a SettingScreenModule. create() builds with
 * a default module. inject asks the module for a helper on every call, so each fragment gets
 * whatever the module returns at that moment.
 */
package com.apps.embr.wristify.injection.component;

import com.apps.embr.wristify.injection.module.SettingScreenModule;
import com.apps.embr.wristify.injection.module.SettingScreenModule_GetDeviceScreenHelperFactory;
import com.apps.embr.wristify.ui.settings.SettingsFragment;
import com.apps.embr.wristify.ui.settings.SettingsFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerSettingScreenComponent implements SettingScreenComponent {
  private SettingScreenModule settingScreenModule;

  private DaggerSettingScreenComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static SettingScreenComponent create() {
    return new Builder().build();
  }

  private void initialize(final Builder builder) {
    this.settingScreenModule = builder.settingScreenModule;
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectDeviceScreenHelper(
        instance,
        SettingScreenModule_GetDeviceScreenHelperFactory.proxyGetDeviceScreenHelper(
            settingScreenModule));
    return instance;
  }

  public static final class Builder {
    private SettingScreenModule settingScreenModule;

    private Builder() {}

    /**
     * A missing module is replaced by a new SettingScreenModule, so neither create() nor
     * builder().build() needs arguments.
     */
    public SettingScreenComponent build() {
      if (settingScreenModule == null) {
        this.settingScreenModule = new SettingScreenModule();
      }
      return new DaggerSettingScreenComponent(this);
    }

    public Builder settingScreenModule(SettingScreenModule settingScreenModule) {
      this.settingScreenModule = Preconditions.checkNotNull(settingScreenModule);
      return this;
    }
  }
}
