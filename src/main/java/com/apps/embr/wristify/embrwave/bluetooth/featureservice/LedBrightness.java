/*
 * Observable holder for the LED brightness. It maps setting tags "0", "1" and "2" to the bytes in
 * FeatureService.LedBrightnessConst and to localized labels. The labels are read once from the
 * application context in the constructor. setValue notifies observers only when ready is true.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import android.content.Context;
import android.text.TextUtils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.ui.settings.SettingsAdapter;

import java.util.Observable;

public class LedBrightness extends Observable {
    private int value;
    private String bright;
    private String dim;
    private String off;

    LedBrightness() {
        Context context = EmbrApplication.getContext();
        this.value = 0;
        this.bright = context.getString(R.string.bright);
        this.dim = context.getString(R.string.dim);
        this.off = context.getString(R.string.off);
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
     * A null, empty or unknown tag yields 0, which equals FULL_BRIGHTNESS.
     */
    public byte getByteToWrite(String tag) {

        if (TextUtils.isEmpty(tag)) return 0;

        switch (tag) {
            case "0":
                return FeatureService.LedBrightnessConst.FULL_BRIGHTNESS;

            case "1":
                return FeatureService.LedBrightnessConst.DIMMED;

            case "2":
                return FeatureService.LedBrightnessConst.OFF;

            default:
                return 0;
        }
    }

    /**
     * Returns early if the item already has this tag, ignoring case. Otherwise an unknown tag is
     * normalized to "0" with the bright label, so the item always ends with a valid tag. Both tags
     * must be non-null, because a null switch argument throws NullPointerException.
     */
    public void setSettingItemLEDBrightness(SettingsAdapter.SettingsItem ledBrightness, String tag) {

        if (ledBrightness.tag.equalsIgnoreCase(tag)) return;

        String value;
        switch (tag) {
            case "1":
                value = dim;
                break;

            case "2":
                value = off;
                break;

            default:
                // Any other tag falls back to full brightness
                value = bright;
                tag = "0";
                break;
        }

        // This can return here only if the chosen resource string is empty.
        if (TextUtils.isEmpty(value)) return;

        ledBrightness.value = value;
        ledBrightness.tag = tag;
    }

}
