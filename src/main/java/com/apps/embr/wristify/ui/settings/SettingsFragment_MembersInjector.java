/*
 * Supplies SettingsFragment with its DeviceScreenHelper through Dagger's MembersInjector contract.
 * injectMembers asks the held Provider for an instance on each call and writes it into the
 * fragment's field through the static helper. That helper can also be called directly with an
 * instance already in hand.
 */
package com.apps.embr.wristify.ui.settings;

import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<DeviceScreenHelper> deviceScreenHelperProvider;

  public SettingsFragment_MembersInjector(Provider<DeviceScreenHelper> deviceScreenHelperProvider) {
    this.deviceScreenHelperProvider = deviceScreenHelperProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<DeviceScreenHelper> deviceScreenHelperProvider) {
    return new SettingsFragment_MembersInjector(deviceScreenHelperProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectDeviceScreenHelper(instance, deviceScreenHelperProvider.get());
  }

  /**
   * Plain field assignment, so the fragment's deviceScreenHelper field must be accessible from
   * this package.
   */
  public static void injectDeviceScreenHelper(SettingsFragment instance,
      DeviceScreenHelper deviceScreenHelper) {
    instance.deviceScreenHelper = deviceScreenHelper;
  }
}
