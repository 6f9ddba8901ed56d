/*
 * Adapts SettingScreenModule.getDeviceScreenHelper() to Dagger's Factory interface; get()
 * delegates through provideInstance to proxyGetDeviceScreenHelper, which calls the module and
 * null-checks its result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingScreenModule_GetDeviceScreenHelperFactory implements Factory<DeviceScreenHelper> {
  /**
   * Only the provider method is used; no DeviceScreenHelper is kept, so each get() returns a new
   * one.
   */
  private final SettingScreenModule module;

  public SettingScreenModule_GetDeviceScreenHelperFactory(SettingScreenModule module) {
    this.module = module;
  }

  @Override
  public DeviceScreenHelper get() {
    return provideInstance(module);
  }

  public static DeviceScreenHelper provideInstance(SettingScreenModule module) {
    return proxyGetDeviceScreenHelper(module);
  }

  public static SettingScreenModule_GetDeviceScreenHelperFactory create(
      SettingScreenModule module) {
    return new SettingScreenModule_GetDeviceScreenHelperFactory(module);
  }

  /**
   * A null return makes checkNotNull throw NullPointerException with this message.
   */
  public static DeviceScreenHelper proxyGetDeviceScreenHelper(SettingScreenModule instance) {
    return Preconditions.checkNotNull(instance.getDeviceScreenHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
