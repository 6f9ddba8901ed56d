package com.apps.embr.wristify.util;

/**
 * App-wide keys and picker labels. Each key's string is its constant name in lower case.
 */
public class Constants {

    /**
     * Keys for intent extras, bundles, push data and local broadcasts. WHATS_NEW is also the
     * field name of the what's-new text in a database firmwares entry.
     */
    public static final class BUNDLE_KEYS {
        public static final String FIRMWARE_UPDATE_DATA = "firmware_update_data";
        public static final String FIRMWARE_URL = "firmware_url";
        public static final String FIRMWARE_URL_KEY = "firmware_url_key";
        public static final String FIRMWARE_VERSION_KEY = "firmware_version_key";
        public static final String WHATS_NEW = "whats_new";
        /**
         * Push data value "1" is an app update, "4" a firmware update.
         */
        public static final String NOTIFICATION_TYPE = "notification_type";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String GUEST_USER = "guest_user";
        public static final String LINK_ACC = "link_acc";
        /**
         * Int extra: 1 onboarding, 2 settings, 3 device screen, 4 testing screen.
         */
        public static final String MANUAL_BONDING_FLOW = "manual_bonding_flow";
        public static final String KEY_MODES_DATA = "key_modes_data";
        public static final String MODES_LOCAL_BROADCAST_RECEIVER_KEY = "modes_local_broadcast_receiver_key";
        public static final String MODES_LOCAL_BROADCAST_DATA_KEY = "modes_local_broadcast_data_key";
        public static final String URL_WEBVIEW = "url_webview";
    }

    /**
     * Picker values are indexes into this array; the chosen label is what gets stored.
     */
    public static final String[] genderOptions = {"Male", "Female", "Other"};

    /**
     * Custom mode durations. Each label starts with its minutes and a space, which the custom
     * mode screen parses back; the minutes are the Custom_N battery consumption keys.
     */
    public static final String[] coolingWaveIntensities = {"1 min", "3 min", "5 min", "10 min", "15 min"};
    public static final String[] warmingWaveIntensities = {"5 min", "10 min", "15 min", "30 min", "60 min"};
}
