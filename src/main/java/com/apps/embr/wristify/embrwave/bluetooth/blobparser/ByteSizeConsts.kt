/*
 * Integer widths, named as byte sizes, for the fields of a blob, kept as compile-time constants in
 * a companion so callers read them as ByteSizeConsts.NAME without an instance. The only values
 * used are 1, 2, 4 and 8. Nothing here checks a payload, so code that steps an offset by these
 * numbers reads the wrong bytes if a width stops matching the data.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

class ByteSizeConsts {
    companion object{
        public const val BLOB_VERSION_BYTE_SIZE = 2
        public const val FIRMWARE_VERSION_BYTE_SIZE = 4
        /**
         * Generic widths, for reads sized by width rather than by a named field.
         */
        const val ONE_BYTE_SIZE: Int = 1
        const val TWO_BYTE_SIZE = 2
        const val FOUR_BYTE_SIZE = 4
        const val EIGHT_BYTE_SIZE = 8
        /**
         * Per-field widths start here; most counters and temperatures are 2, while durations, wave
         * counts and on-times are 1.
         */
        const val DURATION = 1
        const val NUMBER_OF_SESSIONS_STOPPED_BY_USER = 2
        const val NUMBER_OF_SESSIONS_STOPPED_BY_HS_TOO_HOT = 2
        const val NUMBER_OF_SESSIONS_STOPPED_BY_TIME_OUT = 2
        const val NUMBER_OF_SESSIONS_STARTED_FROM_MOBILE_APP = 2
        const val NUMBER_OF_SESSIONS_STARTED_BY_SINGLE_CLICK = 2
        const val NUMBER_OF_SESSIONS_STARTED_BY_PRESS_HOLD = 2
        const val NUMBER_OF_SESSIONS_STARTED_BY_PHYSICAL_BUTTON_PRESS = 2
        const val NUMBER_OF_SESSIONS_STARTED_BY_DOUBLE_TAP_TO_RESTART = 2
        const val T_SKIN_INIT = 2
        const val T_HS_INIT = 2
        const val COUNT_OF_SINGLE_CLICK_LEAVE_ADJUSTMENT = 2
        const val COUNT_OF_PRESS_HOLD_LEAVE_ADJUSTMENT = 2
        const val COUNT_OF_SESSION_REFUSED_BY_SKIN_TEMP = 2
        const val COUNT_OF_SESSION_REFUSED_BY_HS_TEMP = 2
        const val NUM_OF_WAVES = 1
        /**
         * ON_TIME_FOR_LAST_WAVE through ACCUMULATED_DUTY_CYCLE_FOR_OFF_TIME_LAST_WAVE are eleven
         * widths that add up to 1+2+2+6×2+2+2+4 = 25 bytes; the 5th-wave set below has the same
         * widths in the same order and also totals 25.
         */
        const val ON_TIME_FOR_LAST_WAVE = 1
        const val OFF_TIME_FOR_LAST_WAVE = 2
        const val TIME_WHEN_LAST_WAVE_STARTS = 2
        const val T_HS_AT_BEGINNING_OF_ON_TIME_LAST_WAVE = 2
        const val T_HS_AT_END_OF_ON_TIME_LAST_WAVE = 2
        const val T_HS_AT_END_OF_OFF_TIME_LAST_WAVE = 2
        const val T_SKIN_AT_BEGINNING_OF_ON_TIME_LAST_WAVE = 2
        const val T_SKIN_AT_END_OF_ON_TIME_LAST_WAVE = 2
        const val T_SKIN_AT_END_OF_OFF_TIME_LAST_WAVE = 2
        const val T_OFFSET_AT_LAST_WAVE = 2
        const val ACCUMULATED_DUTY_CYCLE_FOR_ON_TIME_LAST_WAVE = 2
        const val ACCUMULATED_DUTY_CYCLE_FOR_OFF_TIME_LAST_WAVE = 4
        const val ON_TIME_FOR_5TH_WAVE = 1
        const val OFF_TIME_FOR_5TH_WAVE = 2
        const val TIME_WHEN_5TH_WAVE_STARTS = 2
        const val T_HS_AT_BEGINNING_OF_ON_TIME_5TH_WAVE = 2
        const val T_HS_AT_END_OF_ON_TIME_5TH_WAVE = 2
        const val T_HS_AT_END_OF_OFF_TIME_5TH_WAVE = 2
        const val T_SKIN_AT_BEGINNING_OF_ON_TIME_5TH_WAVE = 2
        const val T_SKIN_AT_END_OF_ON_TIME_5TH_WAVE = 2
        const val T_SKIN_AT_END_OF_OFF_TIME_5TH_WAVE = 2
        const val T_OFFSET_AT_5TH_WAVE = 2
        const val ACCUMULATED_DUTY_CYCLE_FOR_ON_TIME_5TH_WAVE = 2
        const val ACCUMULATED_DUTY_CYCLE_FOR_OFF_TIME_5TH_WAVE = 4
        const val TIME_T_HS_MAX_FIRST_TRIGGERED = 2
        const val TIME_T_HS_RESTART_FIRST_TRIGGERED = 2
        const val ACCUMULATED_DUTY_CYCLE_OVER_SESSION = 4
        //parameter-based aggregated data field sizes
        const val PARAMETER_BASED_AGGREGATED_DATA_NUM_OF_WAVES_SIZE = 1
        const val PARAMETER_BASED_AGGREGATED_DATA_NUM_OF_MINUTES_SIZE = 2
        const val PARAMETER_BASED_AGGREGATED_DATA_NUM_OF_SESSION_SIZE = 2
        const val PARAMETER_BASED_AGGREGATED_DATA_AVG_T_OFFSET_SIZE = 2
        /**
         * These two hold the same value 1 as the two _SIZE names below, but each is its own
         * constant, so editing one does not change the other.
         */
        const val DURATION_PARAMETER = 1
        const val WAVE_SHARPNESS_PARAMETER = 1
        const val PARAMETER_BASED_AGGREGATED_DATA_DURATION_PARAMETER_SIZE = 1
        const val PARAMETER_BASED_AGGREGATED_DATA_WAVE_SHARPNESS_PARAMETER_SIZE = 1

        //time-resolved data field sizes
        const val TIME_RESOLVED_DURATION = 1
        /**
         * With TIME_RESOLVED_DURATION, these four widths total 1+1+2+2 = 6 bytes and follow the
         * UInt8, UInt8, UInt16, UInt16 record types of the fields in TimeResolvedData.
         */
        const val TIME_RESOLVED_NUMBER_OF_SESSIONS = 1
        const val TIME_RESOLVED_AVG_T_OFFSET = 2
        const val TIME_RESOLVED_HOURLY_INDEX = 2


    }
}
