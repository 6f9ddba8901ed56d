/*
 * Adapts BleModule.getBleHelper() to Dagger's Factory interface; get() delegates through
 * provideInstance to proxyGetBleHelper, which calls the module and rejects a null result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.embrwave.bluetooth.util.BleHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BleModule_GetBleHelperFactory implements Factory<BleHelper> {
  private final BleModule module;

  public BleModule_GetBleHelperFactory(BleModule module) {
    this.module = module;
  }

  @Override
  public BleHelper get() {
    return provideInstance(module);
  }

  public static BleHelper provideInstance(BleModule module) {
    return proxyGetBleHelper(module);
  }

  public static BleModule_GetBleHelperFactory create(BleModule module) {
    return new BleModule_GetBleHelperFactory(module);
  }

  /**
   * Holds no cache, so each call returns whatever the module builds, here a fresh BleHelper; a
   * null return throws NullPointerException.
   */
  public static BleHelper proxyGetBleHelper(BleModule instance) {
    return Preconditions.checkNotNull(instance.getBleHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
