/*
 * Parcelable holder for a device's mac, owner, firmware version, name and last sync value, so a
 * Device can be passed between Android components. The public string constants are key names kept
 * alongside the fields. writeToParcel and the Device(Parcel) constructor must handle the five
 * strings in exactly the same order, because Parcel reads them back by position.
 */
package com.apps.embr.wristify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {

    public static final String MAC = "mac";
    public static final String CURRENT_OWNER = "current_owner";
    public static final String FIRMWARE_VERSION = "firmware_version";
    public static final String NAME = "name";
    public static final String LAST_SYNC_DEVICE = "last_sync_device_to_app";

    public String mac, current_owner, firmware_version, name, last_sync_app_to_server;

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public Device() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order mac, current_owner, firmware_version, name, last_sync_app_to_server must match the
        // reading constructor; a new field has to be added at the same position in both places.
        dest.writeString(this.mac);
        dest.writeString(this.current_owner);
        dest.writeString(this.firmware_version);
        dest.writeString(this.name);
        dest.writeString(this.last_sync_app_to_server);
    }

    protected Device(Parcel in) {
        this.mac = in.readString();
        this.current_owner = in.readString();
        this.firmware_version = in.readString();
        this.name = in.readString();
        this.last_sync_app_to_server = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a Device from a Parcel; the class cannot be unparcelled
     * without it.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }
}
