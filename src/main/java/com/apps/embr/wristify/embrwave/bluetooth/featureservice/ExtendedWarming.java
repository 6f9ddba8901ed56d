/*
 * Observable holder for the default warming waveform. The setting is on for DEFAULT_SLOWER_WARMING
 * (4) and off for DEFAULT_FAST_WARMING (0). getByteToWrite and isExtendedWarmingEnable convert
 * between the toggle and that byte.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import com.apps.embr.wristify.ui.settings.SettingsAdapter;

import java.util.Observable;

public class ExtendedWarming extends Observable {

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Unlike the two-argument form, this overload always notifies observers.
     */
    public void setValue(int val) {
        this.value = val;
        notifyUpdate();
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
     * Only the two constants change the label. Because the initial 0 equals DEFAULT_FAST_WARMING,
     * a fresh object shows "Off".
     */
    public void setSettingItemExtendedWarming(SettingsAdapter.SettingsItem settingsItem, int extendedWarming) {
        switch (extendedWarming) {
            case FeatureService.DefaultWarmingWaveConst.DEFAULT_SLOWER_WARMING:
                settingsItem.value = "On";
                break;

            case FeatureService.DefaultWarmingWaveConst.DEFAULT_FAST_WARMING:
                settingsItem.value = "Off";
                break;
        }
    }

    public boolean isExtendedWarmingEnable() {
        return value == FeatureService.DefaultWarmingWaveConst.DEFAULT_SLOWER_WARMING;
    }

    public byte getByteToWrite(boolean enable) {
        if (enable)
            return FeatureService.DefaultWarmingWaveConst.DEFAULT_SLOWER_WARMING;
        return FeatureService.DefaultWarmingWaveConst.DEFAULT_FAST_WARMING;
    }

}
