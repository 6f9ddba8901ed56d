/*
 * Observable holder for the default cooling waveform. The setting is on for DEFAULT_SLOWER_COOLING
 * (5) and off for DEFAULT_FAST_COOLING (2). getByteToWrite turns the toggle into that byte, and
 * isExtendedCoolingEnable reads the toggle back from the stored value. setValue notifies observers
 * only when ready is true.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import com.apps.embr.wristify.ui.settings.SettingsAdapter;

import java.util.Observable;

public class ExtendedCooling extends Observable {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int val, boolean ready) {
        value = val;
        if (ready)
            notifyUpdate();
    }

    public void notifyUpdate() {
        setChanged();
        notifyObservers();
    }

    /**
     * Any value other than the two constants, including the initial 0, leaves the item's label
     * unchanged.
     */
    public void setSettingItemExtendedCooling(SettingsAdapter.SettingsItem settingsItem, int extendedCooling) {
        switch (extendedCooling) {
            case FeatureService.DefaultCoolingWaveConst.DEFAULT_SLOWER_COOLING:
                settingsItem.value = "On";
                break;

            case FeatureService.DefaultCoolingWaveConst.DEFAULT_FAST_COOLING:
                settingsItem.value = "Off";
                break;
        }
    }

    /**
     * The initial 0 matches neither constant, so this returns false until a value is set.
     */
    public boolean isExtendedCoolingEnable() {
        return value == FeatureService.DefaultCoolingWaveConst.DEFAULT_SLOWER_COOLING;
    }

    public byte getByteToWrite(boolean enable) {
        if (enable)
            return FeatureService.DefaultCoolingWaveConst.DEFAULT_SLOWER_COOLING;
        return FeatureService.DefaultCoolingWaveConst.DEFAULT_FAST_COOLING;
    }

}
