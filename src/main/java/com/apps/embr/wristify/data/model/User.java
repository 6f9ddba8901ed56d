/*
 * User profile model, serialized to the Firebase database by UserManager and passed between
 * Android components as a Parcelable. Several getters (app version, device, OS version, platform)
 * have no backing field and are computed when read, so their values reflect the running app and
 * phone. The getters for birthyear, email and both names turn null into an empty string. The
 * parcel carries thirteen fields in a fixed order, shared by the Parcel constructor and
 * writeToParcel.
 */
package com.apps.embr.wristify.data.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.apps.embr.wristify.BuildConfig;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.util.WristifyUtil;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Unknown keys in a stored user node are ignored on read instead of causing a mapping error.
 */
@IgnoreExtraProperties
public class User implements Parcelable {

    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";

    //    user personal information
    public static final String FIRST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";
    public static final String EMAIL = "email";
    public static final String MOBILE_NUMBER_OLD = "phonenumber";
    public static final String MOBILE_NUMBER = "phone_number";
    public static final String BIRTH_YEAR = "birthyear";
    public static final String GENDER = "gender";
    public static final String LAST_USED_WRISTIFY = "last_used_wristify";//last time device used
    //    constants
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String PLATFORM = "platform";
    public static final String DEVICE = "device";
    public static final String MAC_KEY = "mac";
    public static final String OS_VERSION = "os_version";
    public static final String APP_VERSION = "app_version";
    public static final String FIRMWARE = "firmware_version";
    public static final String GUEST_USER = "isGuestUser";
    public static final String FACEBOOK_ID = "facebookID";
    public static final String FIRST_TIME_PAIRED = "first_time_paired_device_with_app";

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    private String weight, height, mac, birthyear, account_created_at,
            phone_number, email, lastname, firstname;
    /**
     * Guest status is stored as the text "true" or "false", not as a boolean, and starts as
     * "false".
     */
    private String isGuestUser = FALSE;
    /**
     * Never changed by any shown method, so getPlatform always returns "android" for these
     * objects.
     */
    private String andoidPlatform = "android";
    /**
     * Not part of the parcel, so it is null after a parcel round trip.
     */
    private String first_time_paired_device_with_app;
    private String gender;
    private String facebookID;
    /**
     * Excluded from database serialization; UserManager uses it as the node key instead.
     */
    @Exclude
    public String uuid;

    /**
     * Firebase's getValue(User.class) in UserManager needs this no-argument constructor to build
     * the object before filling fields.
     */
    public User() {
    }


    /**
     * Reads values in the exact order writeToParcel writes them; mac is assigned directly here,
     * skipping the conversion done in setMac.
     */
    protected User(Parcel in) {
        uuid = in.readString();

        account_created_at = in.readString();
        birthyear = in.readString();
        email = in.readString();
        this.firstname = in.readString();
        this.isGuestUser = in.readString();
        this.lastname = in.readString();
        this.phone_number = in.readString();
        this.mac = in.readString();
        this.facebookID = in.readString();
        this.gender = in.readString();
        this.height = in.readString();
        this.weight = in.readString();
    }

    public String getApp_version() {
        // The integer version code as text, e.g. 42 becomes "42".
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public String getDevice() {
        return WristifyUtil.getDeviceName();
    }

    public String getFacebookID() {
        return facebookID;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public String getOs_version() {
        return Build.VERSION.RELEASE;
    }

    public String getPlatform() {
        return andoidPlatform;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returns null for a null or empty mac; otherwise an upper-cased copy, e.g. "aa:bb" gives
     * "AA:BB", leaving the field unchanged.
     */
    public String macUpperCase() {
        if (TextUtils.isEmpty(mac))
            return null;
        return mac.toUpperCase();
    }

    public void setMac(String mac) {
        // The value passes through Session.convertMacToIOSFormat before it is stored, so getMac
        // returns the converted form rather than the argument.
        this.mac = Session.convertMacToIOSFormat(mac);
    }

    public String getphone_number() {
        return phone_number;
    }

    public void setphone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getAccount_created_at() {
        return account_created_at;
    }

    public void setAccount_created_at(String account_created_at) {
        this.account_created_at = account_created_at;
    }

    public String getBirthyear() {
        // Null becomes "" so that callers such as generateFullName can concatenate it without
        // producing "null".
        return birthyear == null ? "" : birthyear;
    }

    public void setBirthyear(String birthyear) {
        this.birthyear = birthyear;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname == null ? "" : firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getIsGuestUser() {
        return isGuestUser;
    }

    public void setGuestUser(String guestUser) {
        isGuestUser = guestUser;
    }

    public String getLastname() {
        return lastname == null ? "" : lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String generateFullName() {
        // Trim removes the joining space when a part is blank, e.g. firstname "Ann" with lastname
        // null gives "Ann " then "Ann"; both null gives "".
        return (getFirstname() + " " + getLastname()).trim();
    }

    public String getFirst_time_paired_device_with_app() {
        return first_time_paired_device_with_app;
    }

    public void setFirst_time_paired_device_with_app(String first_time_paired_device_with_app) {
        this.first_time_paired_device_with_app = first_time_paired_device_with_app;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the User(Parcel) constructor; a new field must be
        // added at the same position in both.
        dest.writeString(this.uuid);
        dest.writeString(this.account_created_at);
        dest.writeString(this.birthyear);
        dest.writeString(this.email);
        dest.writeString(this.firstname);
        dest.writeString(this.isGuestUser);
        dest.writeString(this.lastname);
        dest.writeString(this.phone_number);
        dest.writeString(this.mac);
        dest.writeString(this.facebookID);
        dest.writeString(this.gender);
        dest.writeString(this.height);
        dest.writeString(this.weight);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Null or empty gives null. Every "lbs" is removed and the result is trimmed, e.g. "165 lbs"
     * gives "165". Any other unit is returned untouched, e.g. "75kg" stays "75kg".
     */
    public String excludeWeightUnit() {
        if (TextUtils.isEmpty(weight)) {
            return null;
        } else {
            if (weight.contains("lbs")) {
                return weight.replaceAll("lbs", "").trim();
            } else {
                return weight;
            }
        }
    }


    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

}
