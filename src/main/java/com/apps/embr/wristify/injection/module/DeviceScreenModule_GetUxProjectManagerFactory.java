/*
 * Adapts DeviceScreenModule.getUxProjectManager() to Dagger's Factory interface; get() passes
 * through provideInstance to proxyGetUxProjectManager, which calls the module and null-checks the
 * result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.data.firebase.UXProjectManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceScreenModule_GetUxProjectManagerFactory implements Factory<UXProjectManager> {
  /**
   * No UXProjectManager is cached here, so every get() returns a new instance.
   */
  private final DeviceScreenModule module;

  public DeviceScreenModule_GetUxProjectManagerFactory(DeviceScreenModule module) {
    this.module = module;
  }

  @Override
  public UXProjectManager get() {
    return provideInstance(module);
  }

  public static UXProjectManager provideInstance(DeviceScreenModule module) {
    return proxyGetUxProjectManager(module);
  }

  public static DeviceScreenModule_GetUxProjectManagerFactory create(DeviceScreenModule module) {
    return new DeviceScreenModule_GetUxProjectManagerFactory(module);
  }

  /**
   * checkNotNull throws NullPointerException with this message rather than letting a null through.
   */
  public static UXProjectManager proxyGetUxProjectManager(DeviceScreenModule instance) {
    return Preconditions.checkNotNull(instance.getUxProjectManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
