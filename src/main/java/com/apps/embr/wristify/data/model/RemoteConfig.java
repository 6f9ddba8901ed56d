/*
 * Holds three update settings: a minimum firmware number and the current Android version as
 * strings, and a soft-update flag as a boolean. The static *Key strings name the key for each
 * field.
 */
package com.apps.embr.wristify.data.model;

public class RemoteConfig {

    public String minFirmwareNumForceUpdate;
    public String androidCurrentVersion;
    /**
     * A boolean defaults to false, so an unset flag reads as "not a soft update".
     */
    public boolean isSoftUpdateAndroid;

    public static String androidCurrentVersionKey = "androidCurrentVersion";
    public static String isSoftUpdateAndroidKey = "isSoftUpdateAndroid";
    public static String minFirmwareNumForceUpdateKey = "minFirmwareNumForceUpdate";

    public String getMinFirmwareNumForceUpdate() {
        return minFirmwareNumForceUpdate;
    }

    public void setMinFirmwareNumForceUpdate(String minFirmwareNumForceUpdate) {
        this.minFirmwareNumForceUpdate = minFirmwareNumForceUpdate;
    }

    public String getAndroidCurrentVersion() {
        return androidCurrentVersion;
    }

    public void setAndroidCurrentVersion(String androidCurrentVersion) {
        this.androidCurrentVersion = androidCurrentVersion;
    }

    /**
     * Named getIsSoftUpdateAndroid, so its bean property name is isSoftUpdateAndroid, the same as
     * isSoftUpdateAndroidKey.
     */
    public boolean getIsSoftUpdateAndroid() {
        return isSoftUpdateAndroid;
    }

    public void setIsSoftUpdateAndroid(boolean isSoftUpdate) {
        this.isSoftUpdateAndroid = isSoftUpdate;
    }
}
