/*
 * Injects DeviceScreenFragment's four helpers from a DeviceScreenModule: a UX project manager, a
 * device-screen helper, a temperature-mode helper and a battery-level manager. The Builder
 * supplies a default module when none is given. Each inject call fetches every dependency anew
 * from the module, so nothing is kept between calls.
 */
package com.apps.embr.wristify.injection.component;

import com.apps.embr.wristify.injection.module.DeviceScreenModule;
import com.apps.embr.wristify.injection.module.DeviceScreenModule_GetBatteryLevelFBManagerFactory;
import com.apps.embr.wristify.injection.module.DeviceScreenModule_GetDeviceScreenHelperFactory;
import com.apps.embr.wristify.injection.module.DeviceScreenModule_GetTemperatureModeHelperFactory;
import com.apps.embr.wristify.injection.module.DeviceScreenModule_GetUxProjectManagerFactory;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerDeviceScreenComponent implements DeviceScreenComponent {
  private DeviceScreenModule deviceScreenModule;

  private DaggerDeviceScreenComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static DeviceScreenComponent create() {
    return new Builder().build();
  }

  private void initialize(final Builder builder) {
    this.deviceScreenModule = builder.deviceScreenModule;
  }

  @Override
  public void inject(DeviceScreenFragment deviceScreenFragment) {
    injectDeviceScreenFragment(deviceScreenFragment);
  }

  /**
   * Each value comes from one direct module call with no caching, so two injected fragments share
   * an object only if the module itself hands out the same one.
   */
  private DeviceScreenFragment injectDeviceScreenFragment(DeviceScreenFragment instance) {
    DeviceScreenFragment_MembersInjector.injectUxProjectManager(
        instance,
        DeviceScreenModule_GetUxProjectManagerFactory.proxyGetUxProjectManager(deviceScreenModule));
    DeviceScreenFragment_MembersInjector.injectDeviceScreenHelper(
        instance,
        DeviceScreenModule_GetDeviceScreenHelperFactory.proxyGetDeviceScreenHelper(
            deviceScreenModule));
    DeviceScreenFragment_MembersInjector.injectModesHelper(
        instance,
        DeviceScreenModule_GetTemperatureModeHelperFactory.proxyGetTemperatureModeHelper(
            deviceScreenModule));
    DeviceScreenFragment_MembersInjector.injectBatteryLevelFBManager(
        instance,
        DeviceScreenModule_GetBatteryLevelFBManagerFactory.proxyGetBatteryLevelFBManager(
            deviceScreenModule));
    return instance;
  }

  public static final class Builder {
    private DeviceScreenModule deviceScreenModule;

    private Builder() {}

    /**
     * Defaults to a new DeviceScreenModule, which lets create() take no arguments.
     */
    public DeviceScreenComponent build() {
      if (deviceScreenModule == null) {
        this.deviceScreenModule = new DeviceScreenModule();
      }
      return new DaggerDeviceScreenComponent(this);
    }

    /**
     * checkNotNull refuses null, so a module passed in here is the one build() uses.
     */
    public Builder deviceScreenModule(DeviceScreenModule deviceScreenModule) {
      this.deviceScreenModule = Preconditions.checkNotNull(deviceScreenModule);
      return this;
    }
  }
}
