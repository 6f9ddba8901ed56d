/*
 * Sends the app's login, sign-up, session, sync, firmware, mode, pairing, setting and survey
 * events to Firebase Analytics, using the string keys collected in the nested Event, UserProperty,
 * Param and Values interfaces. Login and sign-up first push the user's profile as user properties
 * through setUserProperties. A successful pairing pushes product and firmware properties through
 * setDeviceProperties. Logout logs its event and then clears the user id and the profile and
 * firmware properties. Each method reaches Firebase through EmbrApplication.getAnalytics(), and
 * each event with parameters gets a fresh Bundle.
 */
package com.apps.embr.wristify.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.AggregatedParameterBasedDeviceUsageData;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    public static final String TAG = "EmbrAnalytics";

    public interface Event {
        String SIGN_UP = "sign_up";
        String LOGIN = "login";
        String LOG_OUT = "logout";
        String SESSION_START = "session_started";
        String SESSION_STOP = "session_stop";
        String TUTORIAL_BEGIN = "tutorial_begin";
        String TUTORIAL_COMPLETE = "tutorial_complete";
        String DEVICE_SYNC = "device_sync";
        String FIRMWARE_UPGRADE = "firmware_upgrade_success";
        String SELECT_MODE = "mode_selection";
        String TOGGLE_EXTRA_HEAT = "extra_heat_toggle";
        String TOGGLE_LED_BRIGHTNESS = "led_brightness_toggle";
        String PAIR_DEVICE = "pair_device";
        String PAIR_AUTO = "auto_pairing";
        String UNPAIR_DEVICE_MANUAL = "unpair_device_manually";

        String QUESTION_RATE_APP = "question_rate_app";
        String QUESTION_ENJOYING_APP = "question_enjoying_app";
    }

    public interface UserProperty {
        String GENDER = "gender";
        String WEIGHT = "weight";
        String HEIGHT = "height";
        String BIRTH_YEAR = "birth_year";
        String GUEST_USER = "guest_user";
        String FIRST_TIME_PAIRED = "first_time_app_pair";
        String CURRENT_FIRMWARE = "current_firmware";

        String LAST_PAIR_PRODUCT = "last_pair_product";

        String PRIMARY_GOAL = "primary_goal";

        String QUESTION_RECEIVED_GIFT = "question_received_gift";
    }

    public interface Param {
        String ORIGIN = "origin";
        String SIGN_UP_METHOD = "method";
        String TYPE = "type";
        String SELECTED_VALUE = "selected_value";
        String NAME = "item_name";
        String ITEM_ID = "item_id";
        String WAVE_SENSATION = "wave_sensation";
        String PAIRING_OUTCOME = "outcome";
        String FIRMWARE_VERSION_OLD = "firmware_old";
        String FIRMWARE_VERSION_NEW = "firmware_new";
        String AGGREGATED_SESSIONS_WARMING = "aggregated_sessions_warming";
        String AGGREGATED_SESSIONS_COOLING = "aggregated_sessions_cooling";
        String USER_ANSWER = "user_answer";
    }

    /**
     * Allowed parameter values. The nested annotation types such as SignUp and Origin are used to
     * mark String parameters, which documents the expected constants; Java itself does not
     * restrict the argument to them.
     */
    public interface Values {
        interface UserAnswer {
            String YES = "yes";
            String NO = "no";
        }

        @interface Origin {
            String APP = "app";
            String DEVICE = "device";
        }

        @interface SignUp {
            String GUEST = "guest";
            String MOBILE = "mobile";
            String FACEBOOK = "facebook";
        }

        @interface Mode {
            String WARMING = "warming";
            String COOLING = "cooling";
        }

        @interface Pairing {
            String SUCCESS = "success";
            String DEVICE_NOT_FOUND = "device_not_found";
            String BONDING_FAILED = "bonding_failed";
        }

        @interface Sync {
            String REGULAR = "regular";
            String PARTIAL = "partial";
        }

        @interface Product {
            String EMBR_WAVE = "Embr Wave";
        }
    }

    /**
     * Sets the user id, birth year and guest flag unconditionally. Gender (lowercased), weight,
     * height and first-pair date are set only when non-empty, so an empty field does not overwrite
     * a value sent earlier.
     */
    private static void setUserProperties(User user) {
        Logger.LOG_D(TAG, "Logging user properties on Login/Sign up");
        FirebaseAnalytics analytics = EmbrApplication.getAnalytics();

        // User id
        analytics.setUserId(user.uuid);

        // Birth year
        analytics.setUserProperty(UserProperty.BIRTH_YEAR, user.getBirthyear());

        // Guest user
        analytics.setUserProperty(UserProperty.GUEST_USER, user.getIsGuestUser());

        // Gender
        if (!TextUtils.isEmpty(user.getGender())) {
            analytics.setUserProperty(UserProperty.GENDER, user.getGender().toLowerCase());
        }

        // Weight
        if (!TextUtils.isEmpty(user.getWeight())) {
            analytics.setUserProperty(UserProperty.WEIGHT, user.getWeight());
        }

        // Height
        if (!TextUtils.isEmpty(user.getHeight())) {
            // Height is sent in the form StringUtil.convertHeightInches returns for the stored
            // value, not as the raw string.
            analytics.setUserProperty(UserProperty.HEIGHT, StringUtil.convertHeightInches(user.getHeight()));
        }

        // First time paired with app
        if (!TextUtils.isEmpty(user.getFirst_time_paired_device_with_app())) {
            analytics.setUserProperty(UserProperty.FIRST_TIME_PAIRED, user.getFirst_time_paired_device_with_app());
        }
    }

    /**
     * The product value is the fixed Embr Wave constant. The firmware version is read from the
     * WristifyDeviceModel singleton at call time, so it reflects whatever the model holds when
     * pairing is reported.
     */
    private static void setDeviceProperties() {
        // Last paired product
        EmbrApplication.getAnalytics().setUserProperty(UserProperty.LAST_PAIR_PRODUCT, Values.Product.EMBR_WAVE);

        // On device upgraded firmware
        EmbrApplication.getAnalytics().setUserProperty(UserProperty.CURRENT_FIRMWARE, WristifyDeviceModel.getInstance().getFirmWareVersion());
    }

    public static void logUserLogin(User user) {
        // User properties are set before the event is logged, so they are already in place when it
        // is recorded.
        setUserProperties(user);
        EmbrApplication.getAnalytics().logEvent(Event.LOGIN, null);
    }

    /**
     * method is expected to be one of the Values.SignUp constants (guest, mobile or facebook) and
     * is sent under the "method" parameter.
     */
    public static void logUserSignUp(User user, @Values.SignUp String method) {
        setUserProperties(user);

        Bundle b = new Bundle();
        b.putString(Param.SIGN_UP_METHOD, method);
        EmbrApplication.getAnalytics().logEvent(Event.SIGN_UP, b);
    }

    public static void logUserLogout() {
        // The logout event is logged before the user id and properties are cleared, so it is still
        // recorded against the departing user.
        EmbrApplication.getAnalytics().logEvent(Event.LOG_OUT, null);
        Logger.LOG_D(TAG, "Resetting user properties on Logout");

        FirebaseAnalytics analytics = EmbrApplication.getAnalytics();
        // User id
        analytics.setUserId(null);
        // Birth year
        analytics.setUserProperty(UserProperty.BIRTH_YEAR, null);
        // Guest user
        analytics.setUserProperty(UserProperty.GUEST_USER, null);
        // Gender
        analytics.setUserProperty(UserProperty.GENDER, null);
        // Weight
        analytics.setUserProperty(UserProperty.WEIGHT, null);
        // Height
        analytics.setUserProperty(UserProperty.HEIGHT, null);
        // On device upgraded firmware
        analytics.setUserProperty(UserProperty.CURRENT_FIRMWARE, null);
        // First time paired with app
        analytics.setUserProperty(UserProperty.FIRST_TIME_PAIRED, null);
    }

    public static void logSessionStart(@Values.Origin String origin) {
        Bundle b = new Bundle();
        b.putString(Param.ORIGIN, origin);
        EmbrApplication.getAnalytics().logEvent(Event.SESSION_START, b);
    }

    public static void logSessionStop(@Values.Origin String origin) {
        Bundle b = new Bundle();
        b.putString(Param.ORIGIN, origin);
        EmbrApplication.getAnalytics().logEvent(Event.SESSION_STOP, b);
    }

    /**
     * Warming and cooling session totals default to 0 when their block or its total is missing.
     * For example, a warming total of 12 with no cooling block logs 12 and 0.
     */
    public static void logSync(int syncType, AggregatedParameterBasedDeviceUsageData data) {
        long sessionsW = 0;
        long sessionsC = 0;
        if (data.getWarming() != null && data.getWarming().getTotalSessions() != null) {
            sessionsW += data.getWarming().getTotalSessions().getValue();
        }
        if (data.getCooling() != null && data.getCooling().getTotalSessions() != null) {
            sessionsC += data.getCooling().getTotalSessions().getValue();
        }

        Bundle b = new Bundle();
        // sync type 1 is a regular sync, anything else a partial one
        String type = syncType == 1 ? Values.Sync.REGULAR : Values.Sync.PARTIAL;
        b.putString(Param.TYPE, type);
        b.putLong(Param.AGGREGATED_SESSIONS_WARMING, sessionsW);
        b.putLong(Param.AGGREGATED_SESSIONS_COOLING, sessionsC);
        EmbrApplication.getAnalytics().logEvent(Event.DEVICE_SYNC, b);
    }

    public static void logFirmwareUpgrade(String oldFirmware, String newFirmware) {
        Bundle b = new Bundle();
        b.putString(Param.FIRMWARE_VERSION_OLD, oldFirmware);
        b.putString(Param.FIRMWARE_VERSION_NEW, newFirmware);
        EmbrApplication.getAnalytics().logEvent(Event.FIRMWARE_UPGRADE, b);
    }

    public static void logModeSelection(UxProjectProperties.ModesData modesData, int wave) {
        Bundle b = new Bundle();
        // The mode type is derived from the wave number by WristifyUtil. ITEM_ID carries the
        // mode's duration and NAME its name, while wave sensation is added only when non-empty.
        b.putString(Param.TYPE, WristifyUtil.getModeTypeFromWave(wave));
        b.putString(Param.ITEM_ID, modesData.duration);
        b.putString(Param.NAME, modesData.name);
        if (!TextUtils.isEmpty(modesData.wave_intensity)) {
            b.putString(Param.WAVE_SENSATION, modesData.wave_intensity);
        }
        EmbrApplication.getAnalytics().logEvent(Event.SELECT_MODE, b);
    }

    public static void logAutoPair(@Values.Pairing String outcome) {
        // Only a success outcome updates the device properties. Outcomes such as device_not_found
        // or bonding_failed just log the event with that outcome.
        if (outcome.equals(Values.Pairing.SUCCESS)) {
            setDeviceProperties();
        }
        Bundle b = new Bundle();
        b.putString(Param.PAIRING_OUTCOME, outcome);
        EmbrApplication.getAnalytics().logEvent(Event.PAIR_AUTO, b);
    }

    /**
     * Same as logAutoPair except for the event name, which separates manual pairing from automatic
     * pairing.
     */
    public static void logNewDevicePair(@Values.Pairing String outcome) {
        if (outcome.equals(Values.Pairing.SUCCESS)) {
            setDeviceProperties();
        }
        Bundle b = new Bundle();
        b.putString(Param.PAIRING_OUTCOME, outcome);
        EmbrApplication.getAnalytics().logEvent(Event.PAIR_DEVICE, b);
    }

    public static void logExtraHeatToggle(boolean value) {
        Bundle b = new Bundle();
        // Sent as a boolean, unlike the survey answers below, which are mapped to yes/no strings.
        b.putBoolean(Param.SELECTED_VALUE, value);
        EmbrApplication.getAnalytics().logEvent(Event.TOGGLE_EXTRA_HEAT, b);
    }

    public static void logLedBrightnessToggle(String value) {
        Bundle b = new Bundle();
        // Lowercasing makes "High" and "high" log the same value, and null passes through
        // unchanged.
        b.putString(Param.SELECTED_VALUE, value != null ? value.toLowerCase() : null);
        EmbrApplication.getAnalytics().logEvent(Event.TOGGLE_LED_BRIGHTNESS, b);
    }

    public static void logIsEnjoyingApp(boolean isEnjoyingApp) {
        Bundle b = new Bundle();
        // The boolean is turned into the strings "yes" or "no" under the user_answer parameter.
        b.putString(Param.USER_ANSWER, isEnjoyingApp ? Values.UserAnswer.YES : Values.UserAnswer.NO);
        EmbrApplication.getAnalytics().logEvent(Event.QUESTION_ENJOYING_APP, b);
    }

    public static void logRateApp(boolean hasRatedApp) {
        Bundle b = new Bundle();
        b.putString(Param.USER_ANSWER, hasRatedApp ? Values.UserAnswer.YES : Values.UserAnswer.NO);
        EmbrApplication.getAnalytics().logEvent(Event.QUESTION_RATE_APP, b);
    }
}
