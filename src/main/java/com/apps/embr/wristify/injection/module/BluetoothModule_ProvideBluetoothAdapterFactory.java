/*
 * Adapts BluetoothModule.provideBluetoothAdapter(Application) to Dagger's Factory interface. The
 * Application is pulled from applicationProvider when get() runs, not at construction, then passed
 * to the module, and the adapter is null-checked before it is returned.
 */
package com.apps.embr.wristify.injection.module;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_ProvideBluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final BluetoothModule module;

  /**
   * Asked again on every get(); the factory keeps no reference to the Application or to any
   * adapter it produced.
   */
  private final Provider<Application> applicationProvider;

  public BluetoothModule_ProvideBluetoothAdapterFactory(BluetoothModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BluetoothAdapter get() {
    return provideInstance(module, applicationProvider);
  }

  public static BluetoothAdapter provideInstance(BluetoothModule module,
      Provider<Application> applicationProvider) {
    return proxyProvideBluetoothAdapter(module, applicationProvider.get());
  }

  public static BluetoothModule_ProvideBluetoothAdapterFactory create(BluetoothModule module,
      Provider<Application> applicationProvider) {
    return new BluetoothModule_ProvideBluetoothAdapterFactory(module, applicationProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message if the module returns null.
   */
  public static BluetoothAdapter proxyProvideBluetoothAdapter(BluetoothModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideBluetoothAdapter(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
