/*
 * Static helpers that read and write the app's saved settings in one private SharedPreferences
 * file named by PREFRENCES. Each setter opens the file, stages one change and commits it
 * synchronously, returning the commit result. Each getter reads a single key and supplies a
 * fallback when the key is absent. Flags and strings are stored directly, while users, rate-app
 * data, firmware update data and custom modes are stored as Gson JSON and parsed back on read.
 * Several keys are a fixed prefix plus a caller value, so a reader must pass the same suffix the
 * writer used.
 */
package com.apps.embr.wristify.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.model.FirmwareUpdateData;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.model.UxProjectProperties.ModesData;
import com.apps.embr.wristify.ui.dialogs.rateapp.RateApp;
import com.google.gson.Gson;

import static android.content.Context.MODE_PRIVATE;

public class EmbrPrefs {

    /**
     * Name of the single preferences file that every method here opens; changing it would make all
     * reads miss the values already saved under the old name.
     */
    private static final String PREFRENCES = "embr-prefs";
    private static final String USER = "user";
    private static final String RATE_APP = "rateApp";
    /**
     * Lock object shared by saveFirmwareUpdateData and getFirmwareUpdateData, so a read and a
     * write through these two methods never overlap.
     */
    private static final Integer releaseFirmwareLatch = 0;
    private static final String FIRMWARE_UPDATE = "firmWareUpdate";
    private static final String BATTERY_LOW_NOTIFICATION = "batteryLowNotification";
    private static final String CURRENT_FIRMWARE_VERSION = "currentFirmwareVersion";
    private static final String FW_CUSTOMIZATION_DATA_TYPE_LENGTH_FIX = "fwCustomizationDataTypeLengthFix";
    private static final String LAST_MODIFIED_TEMPERATURE_MODE = "lastModifiedTempMode";
    private static final String CUSTOM_MODE_DATA = "customModeData";
    private static final String NEW_FIRMWARE_VERSION = "newFirmwareVersion";
    private static final String WHATS_NEW_FIRMWARE_VERSION = "whatsNewFirmwareVersion";
    private static final String USER_TRAINED = "userTrained";
    private static final String USER_TRAINED_WEAR_INSIDE_WRIST = "wearInsideWrist";
    private static final String EXTENDED_WARMING_POPUP = "extendedWarmingPopup";
    private static final String EXTENDED_COOLING_POPUP = "extendedCoolingPopup";
    private static final String DEFAULT_WARMING_POPUP = "defaultWarmingPopup";
    private static final String DEFAULT_COOLING_POPUP = "defaultCoolingPopup";
    private static final String UPDATE_APP_NOTIFICATION_TITLE = "updateAppNotificationTitle";
    private static final String UPDATE_APP_NOTIFICATION_MESSAGE = "updateAppNotificationMessage";
    private static final String SUBSCRIBED_VERSION_CODE = "subscribedVersionCode";


    /**
     * Stores a boolean under a key the caller chooses rather than a fixed constant, so the same
     * file can hold any number of onboarding flags; commit() writes synchronously and returns
     * whether it succeeded.
     */
    public static boolean setIsOnBoardingCompleted(Context context, String key, boolean isGuideComplete) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isGuideComplete);
        return editor.commit();
    }

    public static boolean getIsOnBoardingCompleted(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // A key that was never written reads as false, so an unset flag counts as not completed.
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean saveUser(Context context, User user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The key is USER followed by the user's uuid, so each user is a separate JSON entry and
        // saving again overwrites only that user's entry.
        editor.putString(USER + user.uuid, gson.toJson(user));
        return editor.commit();
    }

    public static User getUser(Context context, String measureUnitName) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Looks up USER plus the given argument, so a saved user is found only when the argument
        // equals the uuid that saveUser appended.
        String userString = sharedPreferences.getString(USER + measureUnitName, null);

        // No entry yields null rather than an empty User, so callers must check for null.
        if (userString == null) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(userString, User.class);
    }

    /**
     * Save the rate app data
     */
    public static boolean saveRateApp(Context context, RateApp rateApp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // Only one rate-app record is kept; each save replaces the previous JSON under the same
        // key.
        editor.putString(RATE_APP, gson.toJson(rateApp));

        return editor.commit();
    }

    public static RateApp getRateApp(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        String logInNameString = sharedPreferences.getString(RATE_APP, null);

        // Returns null when nothing was ever saved, for example before the first call to
        // saveRateApp.
        if (logInNameString == null) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(logInNameString, RateApp.class);
    }

    public static boolean saveFirmwareUpdateData(Context context, FirmwareUpdateData firmwareUpdateData) {
        // Holding the shared lock keeps this commit from interleaving with getFirmwareUpdateData
        // running on another thread.
        synchronized (releaseFirmwareLatch) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            // Stored under a key taken from Constants.BUNDLE_KEYS rather than one of this class's
            // own constants; getNewFirmwareVersion also reads this entry through
            // getFirmwareUpdateData.
            editor.putString(Constants.BUNDLE_KEYS.FIRMWARE_UPDATE_DATA, gson.toJson(firmwareUpdateData));
            return editor.commit();
        }
    }

    public static FirmwareUpdateData getFirmwareUpdateData(Context context) {
        synchronized (releaseFirmwareLatch) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
            String firmwareDataString = sharedPreferences.getString(Constants.BUNDLE_KEYS.FIRMWARE_UPDATE_DATA, null);
            Gson gson = new Gson();
            // When no entry exists the string is null and Gson returns null for a null input, so
            // callers get null rather than an exception.
            return gson.fromJson(firmwareDataString, FirmwareUpdateData.class);
        }
    }

    public static boolean setBatteryNotificationFired(Context context, boolean isBatteryNotificationFired) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A single flag for the whole app; it stays true until a caller stores false, and a
        // missing key reads as false.
        editor.putBoolean(BATTERY_LOW_NOTIFICATION, isBatteryNotificationFired);
        return editor.commit();
    }

    public static boolean isBatteryNotificationFired(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        return sharedPreferences.getBoolean(BATTERY_LOW_NOTIFICATION, false);
    }

    public static boolean setUpdateFirmwareAvailable(Context context, boolean isUpdateAvailable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRMWARE_UPDATE, isUpdateAvailable);
        return editor.commit();
    }

    public static boolean getUpdateFirmwareAvailable(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Defaults to false when the update flag was never written.
        return sharedPreferences.getBoolean(FIRMWARE_UPDATE, false);
    }

    public static boolean setCurrentFirmwareVersion(Context context, String updateFirmwareVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as text; getCurrentFirmwareVersion parses it with Double.parseDouble, so it must
        // be decimal number text such as "2.5".
        editor.putString(CURRENT_FIRMWARE_VERSION, updateFirmwareVersion);
        return editor.commit();
    }

    public static String getCurrentFirmwareVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // The value 1 is the marker for no stored version; its text form "1.0" is also the default
        // passed to getString.
        double versionNumber = 1;
        try {
            String versionNumberString = sharedPreferences.getString(CURRENT_FIRMWARE_VERSION, String.valueOf(versionNumber));
            versionNumber = Double.parseDouble(versionNumberString);
        } catch (ClassCastException e) {
            e.printStackTrace();
            long longValue = sharedPreferences.getLong(CURRENT_FIRMWARE_VERSION, (long) versionNumber);
            versionNumber = longValue;
        }

        // A missing key and a stored value of exactly 1 both end here, so "1" and "1.0" both show
        // as N/A.
        if (versionNumber == 1) {
            return "N/A";
        }

        // Example: a stored "2.5" parses to 2.5 and that double is handed to StringUtil for
        // formatting.
        return StringUtil.toStringTrimmed(versionNumber);
    }


    public static boolean setNewFirmwareVersion(Context context, String updateFirmwareVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read back by getNewFirmwareVersion, which parses this text as a double.
        editor.putString(NEW_FIRMWARE_VERSION, updateFirmwareVersion);
        return editor.commit();
    }

    public static boolean setLastModifiedTemperatureMode(Context context, int mode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LAST_MODIFIED_TEMPERATURE_MODE, mode);
        return editor.commit();
    }

    public static int getLastModifiedTemperatureMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Defaults to mode 1 when no mode has been saved.
        return sharedPreferences.getInt(LAST_MODIFIED_TEMPERATURE_MODE, 1);
    }

    public static boolean setSubscribedVersionCode(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SUBSCRIBED_VERSION_CODE, id);
        return editor.commit();
    }

    public static String getSubscribedVersionCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Returns an empty string, not null, when no version code is stored.
        return sharedPreferences.getString(SUBSCRIBED_VERSION_CODE, "");
    }

    public static boolean setCustomizationDataTypeLengthFixProceed(Context context, String dataType, boolean isProceed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is the fixed prefix plus the data type, giving one proceed flag per type; a type
        // never written reads as false.
        editor.putBoolean(FW_CUSTOMIZATION_DATA_TYPE_LENGTH_FIX + dataType, isProceed);
        return editor.commit();
    }

    public static boolean getCustomizationDataTypeLengthFixProceed(Context context, String dataType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        return sharedPreferences.getBoolean(FW_CUSTOMIZATION_DATA_TYPE_LENGTH_FIX + dataType, false);
    }

    public static boolean setCustomModeData(Context context, ModesData modeData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Keyed by the prefix plus modeData.sessionType, so each session type keeps its own custom
        // mode and a later save for that type replaces the earlier one.
        editor.putString(CUSTOM_MODE_DATA + modeData.sessionType, gson.toJson(modeData));
        return editor.commit();
    }

    public static ModesData getCustomModeData(Context context, int sessionType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        String modeDataString = sharedPreferences.getString(CUSTOM_MODE_DATA + sessionType, null);

        if (modeDataString == null) {
            // A session type that was never saved gets a freshly built default instead of null.
            return getDefaultCustomModeData(sessionType);
        }

        // Get the modes data
        ModesData modeData = new Gson().fromJson(modeDataString, ModesData.class);

        // If the mode id not exist
        // Set the custom mode name
        if (TextUtils.isEmpty(modeData.id)) {
            // The name is looked up through the application-wide context, not the context
            // argument.
            modeData.name = EmbrApplication.getContext().getString(R.string.custom);
        }

        return modeData;
    }

    /**
     * Builds an unsaved default custom mode: duration "10" and wave_intensity "3" as strings,
     * localized name and description, and the requested session type; nothing is written to
     * preferences.
     */
    public static ModesData getDefaultCustomModeData(int sessionType) {
        ModesData modeData = new ModesData();
        modeData.duration = "10";
        modeData.name = EmbrApplication.getContext().getString(R.string.custom);
        modeData.description = EmbrApplication.getContext().getString(R.string.personalize_by_designing_your_own_mode);
        modeData.wave_intensity = "3";
        modeData.sessionType = sessionType;

        return modeData;
    }

    public static String getNewFirmwareVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Same marker scheme as getCurrentFirmwareVersion: 1 means no usable version is stored
        // under this key.
        double versionNumber = 1;
        try {
            String versionNumberString = sharedPreferences.getString(NEW_FIRMWARE_VERSION, String.valueOf(versionNumber));
            versionNumber = Double.parseDouble(versionNumberString);
        } catch (ClassCastException e) {
            e.printStackTrace();
            // A non-string value makes getString throw ClassCastException, so the key is reread as
            // a long.
            long longValue = sharedPreferences.getLong(NEW_FIRMWARE_VERSION, (long) versionNumber);
            versionNumber = longValue;
        }

        // With no stored version, falls back to the version held in the saved firmware update
        // data, and shows N/A only when that data is missing or its version is empty.
        if (versionNumber == 1) {
            FirmwareUpdateData firmwareUpdateData = getFirmwareUpdateData(context);
            if (firmwareUpdateData != null && !TextUtils.isEmpty(firmwareUpdateData.getFirmWareVersion())) {
                return firmwareUpdateData.getFirmWareVersion();
            } else {
                return "N/A";
            }
        }

        // Unlike getCurrentFirmwareVersion, the double is turned to text directly, so a stored "3"
        // comes back as "3.0".
        return String.valueOf(versionNumber);
    }

    public static boolean setWhatsNewVersionSeen(Context context, String versionNumber) {
        // Prunes the flags of all lower versions first, so after marking 5 only flags for 5 and
        // any higher numbers remain.
        clearWhatsNewFirmwareVersion(context, versionNumber);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(WHATS_NEW_FIRMWARE_VERSION + versionNumber, true);
        return editor.commit();
    }

    /**
     * Clear the seen whats new firmware versions before this version code
     */
    private static void clearWhatsNewFirmwareVersion(Context context, String versionNumber) {
        // versionNumber must be integer text; anything else throws NumberFormatException here,
        // before any key is removed or set.
        int version = Integer.parseInt(versionNumber);

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Walks down from version - 1 to 0; version 5 removes suffixes 4, 3, 2, 1 and 0, while
        // version 0 or below removes nothing. Each removal is committed on its own.
        for (int i = version - 1; i >= 0; i--) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(WHATS_NEW_FIRMWARE_VERSION + i);
            editor.commit();
        }
    }

    public static boolean isWhatsNewVersionSeen(Context context, String versionNumber) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // A version whose flag was pruned or never set reads as not seen.
        return sharedPreferences.getBoolean(WHATS_NEW_FIRMWARE_VERSION + versionNumber, false);
    }

    /**
     * Sets User as trained.
     */
    public static boolean setUserTrained(Context context, boolean isUserTrained) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // One global flag, read back by isUserTrained with false as its default.
        editor.putBoolean(USER_TRAINED, isUserTrained);
        return editor.commit();
    }

    /**
     * Check if user has done the proper training or not
     */
    public static boolean isUserTrained(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(USER_TRAINED, false);
    }

    /**
     * Set true if user has wristInsideWrist the EMBr or not
     */
    public static boolean setUserTrainedForWearInsideWrist(Context context, boolean isUserTrained) {
        // A null context returns false without writing, so the result also signals that nothing
        // was saved.
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(USER_TRAINED_WEAR_INSIDE_WRIST, isUserTrained);
        return editor.commit();
    }

    /**
     * Return true if user has wristInsideWrist the EMBr or not
     */
    public static boolean isUserTrainedForWearInsideWrist(Context context) {
        // A null context reads as not trained instead of failing.
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(USER_TRAINED_WEAR_INSIDE_WRIST, false);
    }

    public static boolean setExtendedWarmingPopupViewed(Context context, boolean isViewed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each of the four popups has its own key, so marking one viewed leaves the other three
        // unchanged.
        editor.putBoolean(EXTENDED_WARMING_POPUP, isViewed);
        return editor.commit();
    }

    /**
     * Returns true if extended warming popup is viewed
     */
    public static boolean isExtendedWarmingPopupViewed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        // A popup never marked reads as not viewed.
        return sharedPreferences.getBoolean(EXTENDED_WARMING_POPUP, false);
    }

    public static boolean setExtendedCoolingPopupViewed(Context context, boolean isViewed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(EXTENDED_COOLING_POPUP, isViewed);
        return editor.commit();
    }

    /**
     * Returns true if extended cooling popup is viewed
     */
    public static boolean isExtendedCoolingPopupViewed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(EXTENDED_COOLING_POPUP, false);
    }

    public static boolean setDefaultWarmingPopupViewed(Context context, boolean isViewed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DEFAULT_WARMING_POPUP, isViewed);
        return editor.commit();
    }

    /**
     * Returns true if default warming popup is viewed
     */
    public static boolean isDefaultWarmingPopupViewed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(DEFAULT_WARMING_POPUP, false);
    }

    public static boolean setDefaultCoolingPopupViewed(Context context, boolean isViewed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DEFAULT_COOLING_POPUP, isViewed);
        return editor.commit();
    }

    /**
     * Returns true if default cooling popup is viewed
     */
    public static boolean isDefaultCoolingPopupViewed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(DEFAULT_COOLING_POPUP, false);
    }

    /**
     * Save the pending update app notification.
     */
    public static boolean setPendingAppUpdateNotification(Context context, String title, String message) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A non-null title marks a notification as pending; hasPendingUpdateAppNotification and
        // getPendingUpdateAppNotification test only the title key.
        if (title != null) {
            editor.putString(UPDATE_APP_NOTIFICATION_TITLE, title);
            // A null message with a non-null title is allowed; putString with null removes that
            // key, so the pair later returned holds a null message.
            editor.putString(UPDATE_APP_NOTIFICATION_MESSAGE, message);
        } else {
            // Clear the entry if notification title is null
            editor.remove(UPDATE_APP_NOTIFICATION_TITLE);
            editor.remove(UPDATE_APP_NOTIFICATION_MESSAGE);
        }
        return editor.commit();
    }

    /**
     * Checks if pending update app notification exist
     */
    public static Boolean hasPendingUpdateAppNotification(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // The title alone decides the answer; the message key is not checked.
        return sharedPreferences.getString(UPDATE_APP_NOTIFICATION_TITLE, null) != null;
    }

    /**
     * Returns pending update app notification (title/message)
     */
    public static Pair getPendingUpdateAppNotification(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        // Returns a raw Pair of title then message, or null when no title is stored.
        if (sharedPreferences.getString(UPDATE_APP_NOTIFICATION_TITLE, null) != null) {
            return new Pair<>(
                    sharedPreferences.getString(UPDATE_APP_NOTIFICATION_TITLE, null),
                    sharedPreferences.getString(UPDATE_APP_NOTIFICATION_MESSAGE, null)
            );
        }

        return null;
    }

    /**
     * Removes only the pending update notification keys; users, firmware data, modes and every
     * flag stay in the file.
     */
    public static void logout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFRENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(UPDATE_APP_NOTIFICATION_TITLE);
        editor.remove(UPDATE_APP_NOTIFICATION_MESSAGE);

        // apply() writes asynchronously and reports no result, unlike the commit() calls used by
        // the setters.
        editor.apply();
    }
}
