/*
 * Adapts DeviceScreenModule.getDeviceScreenHelper() to Dagger's Factory interface, with get(),
 * provideInstance and proxyGetDeviceScreenHelper forming one chain that ends in a null-checked
 * module call.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceScreenModule_GetDeviceScreenHelperFactory implements Factory<DeviceScreenHelper> {
  /**
   * Bound to DeviceScreenModule; SettingScreenModule has its own factory for the same
   * DeviceScreenHelper type.
   */
  private final DeviceScreenModule module;

  public DeviceScreenModule_GetDeviceScreenHelperFactory(DeviceScreenModule module) {
    this.module = module;
  }

  @Override
  public DeviceScreenHelper get() {
    return provideInstance(module);
  }

  public static DeviceScreenHelper provideInstance(DeviceScreenModule module) {
    return proxyGetDeviceScreenHelper(module);
  }

  public static DeviceScreenModule_GetDeviceScreenHelperFactory create(DeviceScreenModule module) {
    return new DeviceScreenModule_GetDeviceScreenHelperFactory(module);
  }

  /**
   * Each call builds a fresh DeviceScreenHelper through the module; null would throw
   * NullPointerException.
   */
  public static DeviceScreenHelper proxyGetDeviceScreenHelper(DeviceScreenModule instance) {
    return Preconditions.checkNotNull(instance.getDeviceScreenHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
