package com.apps.embr.wristify.embrwave.bluetooth;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Specifies all of the publicly available identifiers on the Wristify device
 */
public class ServiceIdentifiers {
    /**
     * All service UUIDs share the suffix 1112-EFDE-1523-725A2AAB0123, except the firmware update
     * service.
     */
    public static class Services {

        /**
         * Primary service to communicate with Wristify
         */
        public static final String WRISTIFY_SERVICE = "00009001-1112-EFDE-1523-725A2AAB0123";

        /**
         * Feature service to customize Wristify
         */
        public static final String FEATURE_SERVICE = "00009003-1112-EFDE-1523-725A2AAB0123";

        /**
         * eMBR wave log transfer service UUID
         */
        public static final String LOG_TRANSFER = "00009002-1112-EFDE-1523-725A2AAB0123";

        /**
         * eMBR wave device firmware update (DFU) service UUID
         */
        public static final String DEVICE_FIRMWARE_UPDATE_SERVICE = "00001530-1212-EFDE-1523-785FEABCD123";

    }

    /**
     * Characteristic UUIDs are grouped by their first block: 1xxx, 7xxx and 8xxx. The 8xxx ones
     * are used through the log transfer service. CONTROL takes 32-bit little-endian command words
     * and offsets. LOGS_SIZE returns the regular size in bytes 0-3 and an optional partial size in
     * bytes 4-7. DATA returns one log chunk per read.
     */
    public static class Characteristics {
        /**
         * startup byte to trigger wristify commands
         */

        public static final byte[] TEST = new byte[]{0x00, 0x00, 0x37, (byte) 0xD9};
        public static final byte[] HOT_BUTTON_DOWN = new byte[]{0x00, 0x00, 0x01, (byte) 0x80};
        public static final byte[] HOT_BUTTON_UP = new byte[]{0x00, 0x00, 0x11, (byte) 0x80};
        public static final byte[] COLD_BUTTON_DOWN = new byte[]{0x00, 0x00, 0x00, (byte) 0x80};
        public static final byte[] COLD_BUTTON_UP = new byte[]{0x00, 0x00, 0x10, (byte) 0x80};
        public static final byte[] DOUBLE_TAP = new byte[]{0x00, 0x00, 0x00, (byte) 0x40};
        public static final byte[] DOUBLE_PRESS = new byte[]{0x00, 0x00, 0x00, (byte) 0x20};


        /**
         * Source-retained, so only lint checks it. It lists eleven characteristics and leaves out
         * firmware version, DFU mode, device ID and the 7xxx and 8xxx UUIDs.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({SKIN_TEMP, HEAT_SINK_TEMP, TARGET_TEMP, DELTA_OFFSET_TEMP, WAVEFORM, WRISTIFY_STATE, BATTERY_LEVEL, OFFSET_TEMP, BTN_CONTROL, TIMER_START_STOP, OSCILLATION})
        public @interface WRISTIFY_TYPE {
        }

        /**
         * Read:<br>
         * Celsius multiplied by 100<br>
         * Returns:<br>
         * Humanly readable temperature<br>
         * <br>
         * eg:<br>
         * 0x0FA0 = 40.00 Celsius<br>
         * <br>
         */

        public static final String SKIN_TEMP = "00001001-1112-EFDE-1523-725A2AAB0123";

        /**
         * C multiplied by 100<br>
         */
        public static final String HEAT_SINK_TEMP = "00001002-1112-EFDE-1523-725A2AAB0123";
        /**
         * Celsius Multiplied by 100 <br>
         */
        public static final String TARGET_TEMP = "00001003-1112-EFDE-1523-725A2AAB0123";
        /**
         * Celsius Multiplied by 100 <br>
         */
        public static final String DELTA_OFFSET_TEMP = "00001004-1112-EFDE-1523-725A2AAB0123";

        /**
         * bit 0 - Hot or cold waveform<br>
         * 0 - Cold<br>
         * 1 - Hot<br>
         * bit 1 - Heating or cooling state<br>
         * 0 - Not heating<br>
         * 1 - Heating<br>
         * bit 2 - Is it in precooling state<br>
         * 0 - Not precooling<br>
         * 1 - Precooling<br>
         * bit 3 - Dual mode state<br>
         * 0 - Not in dual mode<br>
         * 1 - In dual mode<br>
         */
        public static final String WAVEFORM = "00001005-1112-EFDE-1523-725A2AAB0123";

        /**
         * bit 0 - WAVEFORM<br>
         * 0 - Cold<br>
         * 1 - Hot<br>
         * bit 1 - Is it currently heating<br>
         * 0 - Not heating<br>
         * 1 - Heating<br>
         * bit 2 - Is it currently precooling<br>
         * 0 - Not precooling<br>
         * 1 - Precooling<br>
         * bit 3 - Is a timer active<br>
         * 0 - not active<br>
         * 1 - Active<br>
         * bit 4 - Is it charging<br>
         * 0 - No<br>
         * 1 - Yes<br>
         */
        public static final String WRISTIFY_STATE = "00001007-1112-EFDE-1523-725A2AAB0123";
        public static final String BATTERY_LEVEL = "00001006-1112-EFDE-1523-725A2AAB0123";
        /**
         * number between -3000 and 3000 which is representative of 100X temperature in Celsius<br>
         */
        public static final String OFFSET_TEMP = "00001008-1112-EFDE-1523-725A2AAB0123";
        /**
         * write only, binary value indicates a button(s) pressed<br>
         * PLUS_BUTTON = 0x01,<br>
         * MINUS_BUTTON = 0x02,<br>
         * TIMER_START_STOP_BUTTON = 0x04,<br>
         * OSCILLATION_BUTTON = 0x08<br>
         */
        public static final String BTN_CONTROL = "00001009-1112-EFDE-1523-725A2AAB0123";

        /**
         * firmware version Characteristics
         */
        public static final String FIRMWARE_VERSION = "00001020-1112-EFDE-1523-725A2AAB0123";

        /**
         * DFU mode Characteristics for activating Firmware Upgrade
         */
        public static final String DFU_MODE = "00001021-1112-EFDE-1523-725A2AAB0123";

        /**
         * Device ID Characteristics
         */
        public static final String DEVICE_ID = "00001022-1112-EFDE-1523-725A2AAB0123";

        public static final String TIMER_START_STOP = "00001011-1112-EFDE-1523-725A2AAB0123";
        /**
         * Keep hex letters upper case: LogServiceManager upper-cases incoming UUIDs before
         * matching them against these strings.
         */
        public static final String OSCILLATION = "0000100B-1112-EFDE-1523-725A2AAB0123";

        /**
         * max length is 5 and min value is 1
         * change LED on Time(sec)<Hex>:<br>
         * 00 01 ---- 00 01  -->Mode (4 Byte)<br>
         * 00 3C --------------> On Time (2 byte)<br>
         * 00 3C --------------> Off Time (2 byte)<br>
         * 00 00 ----- 00 01 -> State (4 byte)<br>
         */
        public static final String LED_BRIGHTNESS = "00007002-1112-EFDE-1523-725A2AAB0123";
        public static final String MAX_HEATING_OFFSET = "00007003-1112-EFDE-1523-725A2AAB0123";
        public static final String DEFAULT_WARMING_WAVE = "00007004-1112-EFDE-1523-725A2AAB0123";
        public static final String DEFAULT_COOLING_WAVE = "00007005-1112-EFDE-1523-725A2AAB0123";
        public static final String CUSTOMIZATION_PARAMETER_VALUE = "00007008-1112-EFDE-1523-725A2AAB0123";
        public static final String CUSTOMIZATION_WAVEFORM_AND_PARAMETER = "00007007-1112-EFDE-1523-725A2AAB0123";
        public static final String DEVICE_MODE = "00007001-1112-EFDE-1523-725A2AAB0123";
        /**
         * eMBR wave log transfer control characteristic UUID
         */
        public static final String CONTROL = "00008002-1112-EFDE-1523-725A2AAB0123";
        /**
         * eMBR wave Log size characteristic UUID
         */
        public static final String LOGS_SIZE = "00008001-1112-EFDE-1523-725A2AAB0123";
        /**
         * eMBR wave Log data characteristic UUID
         */
        public static final String DATA = "00008003-1112-EFDE-1523-725A2AAB0123";
    }
}
