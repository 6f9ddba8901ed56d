/*
 * Nested model of heatsink messages, modes and waveform settings, shaped for Firebase's snapshot
 * mapping, with @PropertyName giving each field's key. A mode is reached by the path
 * modes.v28.waveform.cooling or warming, each a map of key to ModesData. waveform holds cooling
 * and warming, each split into extended, non_extended and customizable WaveFormData. ModesData is
 * Parcelable so that one mode can be passed between components. modesList starts as the shared
 * ModesList.INSTANCE rather than null.
 */
package com.apps.embr.wristify.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.apps.embr.wristify.ui.devicescreen.model.ModesList;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;

public class UxProjectProperties {

    /**
     * Null until the data source supplies a version.
     */
    public String version = null;

    public HeatSinkExtendedNonExtended heatsink_too_hot_to_cool;
    public HeatSinkExtendedNonExtended heatsink_overheated;
    public String heatsink_cool_enough_for_whole_session;
    public String t_skin_normal;
    public Modes modes;
    public WaveFormModes waveform;
    public ModesList modesList = ModesList.INSTANCE;

    public static class HeatSinkExtendedNonExtended {
        @PropertyName("extended")
        public String extended;
        @PropertyName("non_extended")
        public String non_extended;
        @PropertyName("customizable")
        public String customizable;
    }

    public static class Modes {
        @PropertyName("v28")
        public Version v28;
    }

    public static class Version {
        @PropertyName("waveform")
        public ModesWaveForm waveform;
    }

    public static class ModesWaveForm {

        /**
         * Keys are the child keys from the data source, and HashMap iteration order is
         * unspecified, so any display order has to come from a field such as index.
         */
        public HashMap<String, ModesData> cooling;
        public HashMap<String, ModesData> warming;
    }


    public static class ModesData implements Parcelable {
        @PropertyName("index")
        public String index;
        @PropertyName("description")
        public String description;
        @PropertyName("duration")
        public String duration;
        @PropertyName("name")
        public String name;
        @PropertyName("wave_intensity")
        public String wave_intensity;
        /**
         * Held as an int under the key session_type, unlike most ModesData values, which are
         * strings.
         */
        @PropertyName("session_type")
        public int sessionType;
        @PropertyName("id")
        public String id;
        @PropertyName("updated_at")
        public String updated_at;
        /**
         * Deletion flag: isModeDeleted treats exactly 1 as deleted and every other value,
         * including the default 0, as present.
         */
        @PropertyName("is_deleted")
        public int is_deleted;
        @PropertyName("fw_duration")
        public String fw_duration;

        /**
         * Defaults to 0 when the key is absent from the data.
         */
        @PropertyName("action_type")
        public int action_type = 0;

        private int isModeSelected = 0;

        public ModesData() {
        }

        /**
         * True only for 1; for example, 0 or 2 both give false.
         */
        public boolean isModeDeleted() {
            if (is_deleted == 1)
                return true;
            else
                return false;
        }

        public boolean isModeSelected() {
            return isModeSelected == 1;
        }

        public void setModeSelected(int modeSelected) {
            isModeSelected = modeSelected;
        }

        /**
         * Read order must match writeToParcel exactly. index is not part of the parcel, so it is
         * null after a round trip.
         */
        protected ModesData(Parcel in) {
            this.description = in.readString();
            this.duration = in.readString();
            this.fw_duration = in.readString();
            this.name = in.readString();
            this.wave_intensity = in.readString();
            this.sessionType = in.readInt();
            this.id = in.readString();
            this.updated_at = in.readString();
            this.is_deleted = in.readInt();
            this.action_type = in.readInt();
            this.isModeSelected = in.readInt();
        }

        public static final Creator<ModesData> CREATOR = new Creator<ModesData>() {
            @Override
            public ModesData createFromParcel(Parcel source) {
                return new ModesData(source);
            }

            @Override
            public ModesData[] newArray(int size) {
                return new ModesData[size];
            }
        };

        public String getFwDuration() {
            // Falls back to duration when fw_duration is null or empty, e.g. fw_duration "" and
            // duration "30" give "30"; otherwise fw_duration wins even if duration is set.
            if (TextUtils.isEmpty(fw_duration))
                return duration;
            else
                return fw_duration;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order description, duration, fw_duration, name, wave_intensity, sessionType, id,
            // updated_at, is_deleted, action_type, isModeSelected must stay in step with
            // ModesData(Parcel).
            dest.writeString(this.description);
            dest.writeString(this.duration);
            dest.writeString(this.fw_duration);
            dest.writeString(this.name);
            dest.writeString(this.wave_intensity);
            dest.writeInt(this.sessionType);
            dest.writeString(this.id);
            dest.writeString(this.updated_at);
            dest.writeInt(this.is_deleted);
            dest.writeInt(this.action_type);
            dest.writeInt(this.isModeSelected);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class WaveForm {
        @PropertyName("extended")
        public WaveFormData extended;
        @PropertyName("non_extended")
        public WaveFormData non_extended;
        @PropertyName("customizable")
        public WaveFormData customizable;
    }

    public static class WaveFormModes {
        @PropertyName("cooling")
        public WaveForm cooling;
        @PropertyName("warming")
        public WaveForm warming;
    }

    public static class WaveFormData {
        @PropertyName("characteristic")
        public String characteristic;
        @PropertyName("duration")
        public String duration;
        @PropertyName("toffset")
        public ToffsetData toffset;
        @PropertyName("description")
        public String description;

        @PropertyName("name")
        public String name;

        /**
         * Byte.decode accepts decimal, 0x or # hex, and leading-zero octal, e.g. "0x1F" gives 31
         * and "-5" gives -5. A null or empty string returns -1, and so does any parse failure,
         * including values outside -128..127 such as "200"; the stack trace is printed.
         */
        public byte getCharacteristicInByte() {
            if (!TextUtils.isEmpty(characteristic)) {
                try {
                    return Byte.decode(characteristic).byteValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

    }


    /**
     * All three offsets are kept as strings; callers parse them when they need numbers.
     */
    public static class ToffsetData {
        @PropertyName("min")
        public String min;
        @PropertyName("middle")
        public String middle;
        @PropertyName("max")
        public String max;
    }
}
