/*
 * Callback contract through which the settings list reports row taps, switch changes, and radio
 * choices (temperature mode tags or LED brightness tags) to its owner.
 */
package com.apps.embr.wristify.ui.settings;

public interface SettingItemClick {
    void onItemClick(SettingsAdapter.SettingsItem settingsItem);
    void onCheckedChanged(SettingsAdapter.SettingsItem settingsItem,boolean isChecked);
    void onTemperatureUpdate(SettingsAdapter.SettingsItem item, String tag);
    void onLEDBrightnessUpdated(SettingsAdapter.SettingsItem settingsItem, String brightness);
}
