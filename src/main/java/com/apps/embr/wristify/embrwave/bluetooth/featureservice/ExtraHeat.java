/*
 * Observable holder for the maximum heating offset. The setting is on for SUPER_WARMING (41750)
 * and off for DEFAULT_OFFSET (40000). Both exceed the byte range, so the value to write is an int.
 * setValue notifies observers only when ready is true.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import com.apps.embr.wristify.ui.settings.SettingsAdapter;

import java.util.Observable;

public class ExtraHeat extends Observable {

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
     * The initial 0 matches neither constant, so the label stays unchanged until a real offset is
     * set.
     */
    public void setSettingItemExtraHeat(SettingsAdapter.SettingsItem settingsItem, int extraHeating) {
        switch (extraHeating) {
            case FeatureService.MaxHeatingOffsetConst.SUPER_WARMING:
                settingsItem.value = "On";
                break;

            case FeatureService.MaxHeatingOffsetConst.DEFAULT_OFFSET:
                settingsItem.value = "Off";
                break;
        }
    }

    public int getIntToWrite(boolean enable) {
        if (enable)
            return FeatureService.MaxHeatingOffsetConst.SUPER_WARMING;
        return FeatureService.MaxHeatingOffsetConst.DEFAULT_OFFSET;
    }
}
