/*
 * Injects DeviceScreenStateHandler by combining a StateModule, which provides the device-screen
 * state, with an ApplicationComponent, which provides the Bluetooth adapter and BLE manager.
 * Values from the parent are passed through unchanged, and a null from the parent fails fast with
 * NullPointerException.
 */
package com.apps.embr.wristify.injection.component;

import android.bluetooth.BluetoothAdapter;

import com.apps.embr.wristify.injection.module.StateModule;
import com.apps.embr.wristify.injection.module.StateModule_ProvideDeviceScrenSateFactory;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerStateComponent implements StateComponent {
  private StateModule stateModule;

  /**
   * Parent component; it is required, since build() throws without it.
   */
  private ApplicationComponent applicationComponent;

  private DaggerStateComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.stateModule = builder.stateModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public void inject(DeviceScreenStateHandler deviceScreenStateHandler) {
    injectDeviceScreenStateHandler(deviceScreenStateHandler);
  }

  @Override
  public BluetoothAdapter bluetoothAdapter() {
    return Preconditions.checkNotNull(
        applicationComponent.getBluetoothAdapter(),
        "Cannot return null from a non-@Nullable component method");
  }

  private DeviceScreenStateHandler injectDeviceScreenStateHandler(
      DeviceScreenStateHandler instance) {
    // The state comes fresh from the module on each inject call.
    DeviceScreenStateHandler_MembersInjector.injectDeviceScreenState(
        instance,
        StateModule_ProvideDeviceScrenSateFactory.proxyProvideDeviceScrenSate(stateModule));
    // When the parent is DaggerApplicationComponent, the adapter and BLE manager come from its
    // DoubleCheck providers, so every injected handler gets the same objects.
    DeviceScreenStateHandler_MembersInjector.injectBluetoothAdapter(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getBluetoothAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    DeviceScreenStateHandler_MembersInjector.injectBleManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getBleManger(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private StateModule stateModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * StateModule is optional and defaulted, but ApplicationComponent is not: without it build()
     * throws IllegalStateException.
     */
    public StateComponent build() {
      if (stateModule == null) {
        this.stateModule = new StateModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerStateComponent(this);
    }

    public Builder stateModule(StateModule stateModule) {
      this.stateModule = Preconditions.checkNotNull(stateModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
