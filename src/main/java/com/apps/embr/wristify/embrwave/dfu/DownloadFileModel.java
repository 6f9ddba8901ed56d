/*
 * Holds one firmware download progress update as three ints and carries it through a Parcel.
 * writeToParcel writes progress, then current size, then total size, and the Parcel constructor
 * reads them back in the same order. CREATOR is the hook Android uses to rebuild the object from
 * that Parcel.
 */
package com.apps.embr.wristify.embrwave.dfu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Firmware download progress: percent (100 done, -100 failed) and sizes in KB.
 */
public class DownloadFileModel implements Parcelable {

    private int progress;
    private int currentFileSize;
    private int totalFileSize;

    /**
     * Leaves all three values at 0 until the setters fill them in.
     */
    public DownloadFileModel() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in DownloadFileModel(Parcel).
        dest.writeInt(this.progress);
        dest.writeInt(this.currentFileSize);
        dest.writeInt(this.totalFileSize);
    }

    /**
     * Used only through CREATOR, so that every unparcelled object comes from a Parcel filled by
     * writeToParcel.
     */
    protected DownloadFileModel(Parcel in) {
        this.progress = in.readInt();
        this.currentFileSize = in.readInt();
        this.totalFileSize = in.readInt();
    }

    /**
     * Android looks for a public static field with exactly this name on a Parcelable, so renaming
     * or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator<DownloadFileModel> CREATOR = new Parcelable.Creator<DownloadFileModel>() {
        @Override
        public DownloadFileModel createFromParcel(Parcel source) {
            return new DownloadFileModel(source);
        }

        @Override
        public DownloadFileModel[] newArray(int size) {
            // The new array's slots are all null until Android fills them.
            return new DownloadFileModel[size];
        }
    };
}
