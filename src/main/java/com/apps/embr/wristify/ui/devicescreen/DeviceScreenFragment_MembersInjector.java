/*
 * Fills the dependency fields of a DeviceScreenFragment from four Dagger providers. The
 * constructor or create captures the providers once. Each injectMembers call then asks every
 * provider for a value and writes it straight into the matching fragment field, in the order UX
 * project manager, screen helper, modes helper, battery manager. The static inject methods each do
 * one assignment and can be called on their own. Because they write the fields directly, those
 * fragment fields cannot be private.
 */
package com.apps.embr.wristify.ui.devicescreen;

import com.apps.embr.wristify.data.firebase.BatteryLevelFBManager;
import com.apps.embr.wristify.data.firebase.UXProjectManager;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;
import com.apps.embr.wristify.ui.devicescreen.util.ModesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceScreenFragment_MembersInjector implements MembersInjector<DeviceScreenFragment> {
  private final Provider<UXProjectManager> uxProjectManagerProvider;

  private final Provider<DeviceScreenHelper> deviceScreenHelperProvider;

  private final Provider<ModesHelper> modesHelperProvider;

  private final Provider<BatteryLevelFBManager> batteryLevelFBManagerProvider;

  public DeviceScreenFragment_MembersInjector(Provider<UXProjectManager> uxProjectManagerProvider,
      Provider<DeviceScreenHelper> deviceScreenHelperProvider,
      Provider<ModesHelper> modesHelperProvider,
      Provider<BatteryLevelFBManager> batteryLevelFBManagerProvider) {
    this.uxProjectManagerProvider = uxProjectManagerProvider;
    this.deviceScreenHelperProvider = deviceScreenHelperProvider;
    this.modesHelperProvider = modesHelperProvider;
    this.batteryLevelFBManagerProvider = batteryLevelFBManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor; no provider is queried until
   * injectMembers runs.
   */
  public static MembersInjector<DeviceScreenFragment> create(
      Provider<UXProjectManager> uxProjectManagerProvider,
      Provider<DeviceScreenHelper> deviceScreenHelperProvider,
      Provider<ModesHelper> modesHelperProvider,
      Provider<BatteryLevelFBManager> batteryLevelFBManagerProvider) {
    return new DeviceScreenFragment_MembersInjector(uxProjectManagerProvider, deviceScreenHelperProvider, modesHelperProvider, batteryLevelFBManagerProvider);
  }

  @Override
  public void injectMembers(DeviceScreenFragment instance) {
    injectUxProjectManager(instance, uxProjectManagerProvider.get());
    injectDeviceScreenHelper(instance, deviceScreenHelperProvider.get());
    injectModesHelper(instance, modesHelperProvider.get());
    injectBatteryLevelFBManager(instance, batteryLevelFBManagerProvider.get());
  }

  /**
   * Single-field assignment with no null check; a null argument simply leaves the field null.
   */
  public static void injectUxProjectManager(DeviceScreenFragment instance,
      UXProjectManager uxProjectManager) {
    instance.uxProjectManager = uxProjectManager;
  }

  public static void injectDeviceScreenHelper(DeviceScreenFragment instance,
      DeviceScreenHelper deviceScreenHelper) {
    instance.deviceScreenHelper = deviceScreenHelper;
  }

  public static void injectModesHelper(DeviceScreenFragment instance, ModesHelper modesHelper) {
    instance.modesHelper = modesHelper;
  }

  public static void injectBatteryLevelFBManager(DeviceScreenFragment instance,
      BatteryLevelFBManager batteryLevelFBManager) {
    instance.batteryLevelFBManager = batteryLevelFBManager;
  }
}
