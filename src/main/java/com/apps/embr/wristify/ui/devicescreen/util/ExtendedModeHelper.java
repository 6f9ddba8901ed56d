/*
 * Thin device-screen helpers. Two methods send fixed button-control byte arrays through the BLE
 * services manager, and the rest pass popup-viewed flags for extended and default cooling and
 * warming straight to EmbrPrefs.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import android.content.Context;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.ServiceIdentifiers;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;

public class ExtendedModeHelper {

    /**
     * Any exception, including a null bleManager or a null services manager, is caught and
     * printed. The caller gets no signal that the write failed.
     */
    public static void writeDoubleTapCharacteristic(BleManager bleManager) {
        try {
            byte[] value = ServiceIdentifiers.Characteristics.DOUBLE_TAP;
            Logger.DEBUG_LOG("ExtendedModeHelper", " value " + value.length);
            bleManager.getBluetoothServicesManager().proceedButtonControl(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the double-tap writer, but sends the DOUBLE_PRESS array.
     */
    public static void writeDoublePressCharacteristic(BleManager bleManager) {
        try {
            byte[] value = ServiceIdentifiers.Characteristics.DOUBLE_PRESS;
            Logger.DEBUG_LOG("ExtendedModeHelper", " value " + value.length);
            bleManager.getBluetoothServicesManager().proceedButtonControl(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isExtendedCoolingPopupViewed(Context mContext) {
        return EmbrPrefs.isExtendedCoolingPopupViewed(mContext);
    }

    public static boolean isExtendedWarmingPopupViewed(Context mContext) {
        return EmbrPrefs.isExtendedWarmingPopupViewed(mContext);
    }

    /**
     * Returns whatever EmbrPrefs reports for the store.
     */
    public static boolean setExtendedCoolingPopupViewed(Context mContext, boolean bol) {
        return EmbrPrefs.setExtendedCoolingPopupViewed(mContext, bol);
    }

    public static boolean setExtendedWarmingPopupViewed(Context mContext, boolean bol) {
        return EmbrPrefs.setExtendedWarmingPopupViewed(mContext, bol);
    }

    //default

    public static boolean isDefaultCoolingPopupViewed(Context mContext) {
        return EmbrPrefs.isDefaultCoolingPopupViewed(mContext);
    }

    public static boolean isDefaultWarmingPopupViewed(Context mContext) {
        return EmbrPrefs.isDefaultWarmingPopupViewed(mContext);
    }

    /**
     * Returns EmbrPrefs' result unchanged.
     */
    public static boolean setDefaultCoolingPopupViewed(Context mContext, boolean bol) {
        return EmbrPrefs.setDefaultCoolingPopupViewed(mContext, bol);
    }

    public static boolean setDefaultWarmingPopupViewed(Context mContext, boolean bol) {
        return EmbrPrefs.setDefaultWarmingPopupViewed(mContext, bol);
    }


}
