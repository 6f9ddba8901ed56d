/*
 * Adapts DeviceScreenModule.getBatteryLevelFBManager() to Dagger's Factory interface; get()
 * delegates through provideInstance to proxyGetBatteryLevelFBManager, which calls the module and
 * null-checks the result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.data.firebase.BatteryLevelFBManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceScreenModule_GetBatteryLevelFBManagerFactory implements Factory<BatteryLevelFBManager> {
  /**
   * Used only to reach the provider method; no BatteryLevelFBManager is cached, so each get()
   * yields a new one from the module.
   */
  private final DeviceScreenModule module;

  public DeviceScreenModule_GetBatteryLevelFBManagerFactory(DeviceScreenModule module) {
    this.module = module;
  }

  @Override
  public BatteryLevelFBManager get() {
    return provideInstance(module);
  }

  public static BatteryLevelFBManager provideInstance(DeviceScreenModule module) {
    return proxyGetBatteryLevelFBManager(module);
  }

  public static DeviceScreenModule_GetBatteryLevelFBManagerFactory create(DeviceScreenModule module) {
    return new DeviceScreenModule_GetBatteryLevelFBManagerFactory(module);
  }

  /**
   * A null return raises NullPointerException carrying this message.
   */
  public static BatteryLevelFBManager proxyGetBatteryLevelFBManager(DeviceScreenModule instance) {
    return Preconditions.checkNotNull(instance.getBatteryLevelFBManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
