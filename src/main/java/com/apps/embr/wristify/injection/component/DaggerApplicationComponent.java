/*
 * Wires the application-wide object graph from an ApplicationModule and a BluetoothModule. The
 * Builder collects the modules, initialize turns their factories into providers once, and each
 * getter reads from those providers. The Bluetooth adapter, BLE manager and screen-state handler
 * are wrapped in DoubleCheck, so each is created on first request and the same instance is
 * returned for the life of this component.
 */
package com.apps.embr.wristify.injection.component;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.injection.module.ApplicationModule;
import com.apps.embr.wristify.injection.module.ApplicationModule_ProvideAppStateHandlerFactory;
import com.apps.embr.wristify.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.apps.embr.wristify.injection.module.BluetoothModule;
import com.apps.embr.wristify.injection.module.BluetoothModule_ProvideBleManagerFactory;
import com.apps.embr.wristify.injection.module.BluetoothModule_ProvideBluetoothAdapterFactory;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private Provider<BleManager> provideBleManagerProvider;

  private ApplicationModule_ProvideApplicationFactory provideApplicationProvider;

  private Provider<BluetoothAdapter> provideBluetoothAdapterProvider;

  private Provider<DeviceScreenStateHandler> provideAppStateHandlerProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the adapter factory takes provideApplicationProvider, so that provider must be
   * assigned first.
   */
  private void initialize(final Builder builder) {
    this.applicationModule = builder.applicationModule;
    // Not wrapped in DoubleCheck, so this provider does not cache its result.
    this.provideApplicationProvider =
        ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule);
    this.provideBluetoothAdapterProvider =
        DoubleCheck.provider(
            BluetoothModule_ProvideBluetoothAdapterFactory.create(
                builder.bluetoothModule, provideApplicationProvider));
    this.provideBleManagerProvider =
        DoubleCheck.provider(BluetoothModule_ProvideBleManagerFactory.create(builder.bluetoothModule));
    this.provideAppStateHandlerProvider = DoubleCheck.provider(ApplicationModule_ProvideAppStateHandlerFactory.create(builder.applicationModule));

  }

  @Override
  public Application getApplication() {
    // Calls the module directly rather than through provideApplicationProvider, so each call asks
    // ApplicationModule again.
    return ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule);
  }

  @Override
  public BluetoothAdapter getBluetoothAdapter() {
    return provideBluetoothAdapterProvider.get();
  }

  @Override
  public BleManager getBleManger() {
    return provideBleManagerProvider.get();
  }

  @Override
  public DeviceScreenStateHandler deviceScreenStateHandler() {
    return provideAppStateHandlerProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private BluetoothModule bluetoothModule;

    private Builder() {}

    /**
     * ApplicationModule has no default and must be supplied. BluetoothModule falls back to a new
     * instance made with its no-argument constructor.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (bluetoothModule == null) {
        this.bluetoothModule = new BluetoothModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * checkNotNull throws at once on null, so when build() runs this field is either unset or
     * non-null.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder bluetoothModule(BluetoothModule bluetoothModule) {
      this.bluetoothModule = Preconditions.checkNotNull(bluetoothModule);
      return this;
    }
  }
}
