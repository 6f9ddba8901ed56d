/*
 * Adapts BluetoothModule.provideBleManager() to Dagger's Factory interface, routing get() through
 * provideInstance to proxyProvideBleManager.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BluetoothModule_ProvideBleManagerFactory implements Factory<BleManager> {
  /**
   * Used only to call the provider method; the factory stores no BleManager, so each get() calls
   * provideBleManager again.
   */
  private final BluetoothModule module;

  public BluetoothModule_ProvideBleManagerFactory(BluetoothModule module) {
    this.module = module;
  }

  @Override
  public BleManager get() {
    return provideInstance(module);
  }

  public static BleManager provideInstance(BluetoothModule module) {
    return proxyProvideBleManager(module);
  }

  public static BluetoothModule_ProvideBleManagerFactory create(BluetoothModule module) {
    return new BluetoothModule_ProvideBleManagerFactory(module);
  }

  /**
   * A null from the module makes checkNotNull throw NullPointerException with this message instead
   * of returning it.
   */
  public static BleManager proxyProvideBleManager(BluetoothModule instance) {
    return Preconditions.checkNotNull(instance.provideBleManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
