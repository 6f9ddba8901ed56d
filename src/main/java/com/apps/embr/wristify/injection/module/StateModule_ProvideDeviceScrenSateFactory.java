/*
 * Adapts StateModule.provideDeviceScrenSate() to Dagger's Factory interface; get() runs through
 * provideInstance to the proxy method, which calls the module and null-checks its result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateModule_ProvideDeviceScrenSateFactory implements Factory<DeviceScreenState> {
  /**
   * No DeviceScreenState is cached, so each get() hands out a separate state object from the
   * module.
   */
  private final StateModule module;

  public StateModule_ProvideDeviceScrenSateFactory(StateModule module) {
    this.module = module;
  }

  @Override
  public DeviceScreenState get() {
    return provideInstance(module);
  }

  public static DeviceScreenState provideInstance(StateModule module) {
    return proxyProvideDeviceScrenSate(module);
  }

  public static StateModule_ProvideDeviceScrenSateFactory create(StateModule module) {
    return new StateModule_ProvideDeviceScrenSateFactory(module);
  }

  /**
   * A null return makes checkNotNull throw NullPointerException with this message.
   */
  public static DeviceScreenState proxyProvideDeviceScrenSate(StateModule instance) {
    return Preconditions.checkNotNull(instance.provideDeviceScrenSate(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
