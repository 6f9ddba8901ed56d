/*
 * Adapts ApplicationModule.provideAppStateHandler() to Dagger's Factory interface so a
 * DeviceScreenStateHandler can be obtained on demand; get(), provideInstance and
 * proxyProvideAppStateHandler form one chain ending in a single null-checked call to the module.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAppStateHandlerFactory implements Factory<DeviceScreenStateHandler> {
  /**
   * Kept only to reach its provider method, since the factory stores no handler of its own.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvideAppStateHandlerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DeviceScreenStateHandler get() {
    return provideInstance(module);
  }

  public static DeviceScreenStateHandler provideInstance(ApplicationModule module) {
    return proxyProvideAppStateHandler(module);
  }

  public static ApplicationModule_ProvideAppStateHandlerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAppStateHandlerFactory(module);
  }

  /**
   * checkNotNull throws NullPointerException with this message if the module returns null, so no
   * path here hands out null.
   */
  public static DeviceScreenStateHandler proxyProvideAppStateHandler(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideAppStateHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
