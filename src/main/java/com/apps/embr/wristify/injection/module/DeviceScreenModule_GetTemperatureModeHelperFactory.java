/*
 * Adapts DeviceScreenModule.getTemperatureModeHelper() to Dagger's Factory interface, producing a
 * ModesHelper; get() runs through provideInstance to the proxy method, which calls the module and
 * null-checks the result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.util.ModesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceScreenModule_GetTemperatureModeHelperFactory implements Factory<ModesHelper> {
  /**
   * Holds no ModesHelper, so each get() yields a new one from the module.
   */
  private final DeviceScreenModule module;

  public DeviceScreenModule_GetTemperatureModeHelperFactory(DeviceScreenModule module) {
    this.module = module;
  }

  @Override
  public ModesHelper get() {
    return provideInstance(module);
  }

  public static ModesHelper provideInstance(DeviceScreenModule module) {
    return proxyGetTemperatureModeHelper(module);
  }

  public static DeviceScreenModule_GetTemperatureModeHelperFactory create(DeviceScreenModule module) {
    return new DeviceScreenModule_GetTemperatureModeHelperFactory(module);
  }

  /**
   * A null return makes checkNotNull throw NullPointerException with this message.
   */
  public static ModesHelper proxyGetTemperatureModeHelper(DeviceScreenModule instance) {
    return Preconditions.checkNotNull(instance.getTemperatureModeHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
