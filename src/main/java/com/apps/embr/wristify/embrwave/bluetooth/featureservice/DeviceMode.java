/*
 * Observable holder for the device mode. It maps setting tags "0", "1" and "2" to the mode bytes
 * in FeatureService.DeviceModeConst and to localized labels. The labels are read once in the
 * constructor from the application context, so EmbrApplication must already have a context.
 * setValue stores the mode and notifies observers only when ready is true.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import android.content.Context;
import android.text.TextUtils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.ui.settings.SettingsAdapter;

import java.util.Observable;

public class DeviceMode extends Observable {
    private int value;
    private String cooling;
    private String warming;

    /**
     * Package-private constructor: FeatureService builds one instance for each FeatureService
     * object.
     */
    DeviceMode() {
        Context context = EmbrApplication.getContext();
        this.value = 0;
        this.cooling = context.getString(R.string.cooling);
        this.warming = context.getString(R.string.warming);
        this.warmingCooling = context.getString(R.string.warming_cooling);
    }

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
     * A null, empty or unknown tag yields 0, which equals STANDARD, so bad input selects standard
     * mode. For example, "2" yields WARMING_ONLY, which is 2.
     */
    public byte getByteToWrite(String tag) {
        if (TextUtils.isEmpty(tag)) return 0;

        switch (tag) {
            case "0":
                return FeatureService.DeviceModeConst.STANDARD;

            case "1":
                return FeatureService.DeviceModeConst.COOLING_ONLY;

            case "2":
                return FeatureService.DeviceModeConst.WARMING_ONLY;

            default:
                return 0;
        }
    }

    private String warmingCooling;

    /**
     * Returns early if the item already carries this tag, ignoring case. Tag "0" shows the
     * combined warming and cooling label. An unknown tag leaves the item unchanged. Both tags must
     * be non-null, because equalsIgnoreCase is called on the item's tag and a null switch argument
     * throws NullPointerException.
     */
    public void setSettingItemDeviceMode(SettingsAdapter.SettingsItem settingsItem, String tag) {

        if (settingsItem.tag.equalsIgnoreCase(tag)) return;

        String value = null;
        switch (tag) {
            case "0":
                value = warmingCooling;
                break;

            case "1":
                value = cooling;
                break;

            case "2":
                value = warming;
                break;
        }

        if (TextUtils.isEmpty(value)) return;

        settingsItem.value = value;
        settingsItem.tag = tag;
    }
}
