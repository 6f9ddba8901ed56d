/*
 * String keys, mostly snake_case spellings of their camelCase names, kept as compile-time
 * constants so that map writers such as SessionsDataContainer.toMap share one spelling. The
 * SerializedName annotations in SessionsDataContainer repeat firmware_version, log_begin_at and
 * sessions as literals rather than referring here, so changing one of those values here alters the
 * toMap output but not the Gson field names.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

class KeysConstants {
    companion object{
        /**
         * The last-wave and 5th-wave keys form two sets of eleven that match suffix for suffix, as
         * do the eleven width names of each wave set in ByteSizeConsts.
         */
        const val timeWhenTheLastWaveStarts = "time_when_the_last_wave_starts"
        const val timeThatTHsMaxIsFirstTriggered = "time_that_t_hs_max_is_first_triggered"
        const val timeThatTHsRestartIsFirstTimeTriggered = "time_that_t_hs_restart_is_first_time_triggered"
        /**
         * This is a different string from numberOfWaves below, so the avg_ prefix keeps the two
         * entries apart in one map.
         */
        const val avgNumberOfWaves = "avg_number_of_waves"
        const val timeWhen5thWaveStarts = "time_when_5th_wave_starts"

        const val onTimeForLastWave = "on_time_for_last_wave"
        const val offTimeForLastWave = "off_time_for_last_wave"

        const val onTimeFor5thWave = "on_time_for_5th_wave"
        const val offTimeFor5thWave = "off_time_for_5th_wave"

        const val accumulatedDutyCycleNumberDuringOnTimeLastWave = "accumulated_duty_cycle_number_during_on_time_last_wave"
        const val accumulatedDutyCycleNumberDuringOffTimeLastWave = "accumulated_duty_cycle_number_during_off_time_last_wave"
        const val accumulatedDutyCycleNumberDuringOnTime5thWave = "accumulated_duty_cycle_number_during_on_time_5th_wave"
        const val accumulatedDutyCycleNumberDuringOffTime5thWave = "accumulated_duty_cycle_number_during_off_time_5th_wave"
        const val tHsAtTheBeginningOfTheOnTimeLastWave = "t_hs_at_the_beginning_of_the_on_time_last_wave"
        const val tHsAtTheEndOfTheOnTimeLastWave = "t_hs_at_the_end_of_the_on_time_last_wave"
        const val tHsAtTheEndOfTheOffTimeLastWave = "t_hs_at_the_end_of_the_off_time_last_wave"
        const val tHsAtTheBeginningOfTheOnTime5thWave = "t_hs_at_the_beginning_of_the_on_time_5th_wave"
        const val tHsAtTheEndOfTheOnTime5thWave = "t_hs_at_the_end_of_the_on_time_5th_wave"
        const val tHsAtTheEndOfTheOffTime5thWave = "t_hs_at_the_end_of_the_off_time_5th_wave"
        const val tSkinAtTheBeginningOfTheOnTimeLastWave = "t_skin_at_the_beginning_of_the_on_time_last_wave"
        const val tSkinAtTheEndOfTheOnTimeLastWave = "t_skin_at_the_end_of_the_on_time_last_wave"
        const val tSkinAtTheEndOfTheOffTimeLastWave = "t_skin_at_the_end_of_the_off_time_last_wave"
        const val tSkinAtTheBeginningOfTheOnTime5thWave = "t_skin_at_the_beginning_of_the_on_time_5th_wave"
        const val tSkinAtTheEndOfTheOnTime5thWave = "t_skin_at_the_end_of_the_on_time_5th_wave"
        const val tSkinAtTheEndOfTheOffTime5thWave = "t_skin_at_the_end_of_the_off_time_5th_wave"
        const val tSkinInit = "t_skin_init"
        const val tHsInit = "t_hs_init"
        const val tOffsetLastWave = "t_offset_last_wave"
        const val tOffset5thWave = "t_offset_5th_wave"

        /**
         * Four count keys; ByteSizeConsts likewise lists four COUNT_OF_ widths, each of size 2.
         */
        const val countOfSingleClickLevelAdjustments = "count_of_single_click_level_adjustments"
        const val countOfPressAndHoldLevelAdjustment = "count_of_press_and_hold_level_adjustment"
        const val countOfSessionsNotStartedRefusedDueToSkinTemp = "count_of_sessions_not_started_refused_due_to_skin_temp"
        const val countOfSessionsNotStartedRefusedDueToHeatsinkTemp = "count_of_sessions_not_started_refused_due_to_heatsink_temp"

        /**
         * Eight session totals, five by start source and three by stop cause, the same number as
         * the NUMBER_OF_SESSIONS_ widths of 2 in ByteSizeConsts.
         */
        const val totalSessionsStartedBySingleClick = "total_sessions_started_by_single_click"
        const val totalSessionsStartedByPressAndHold = "total_sessions_started_by_press_and_hold"
        const val totalSessionsStartedByPhysicalButtonPress = "total_sessions_started_by_physical_button_press"
        const val totalSessionsStartedByDoubleTapToRestart = "total_sessions_started_by_double_tap_to_restart"
        const val totalSessionsStartedFromMobileApp = "total_sessions_started_from_mobile_app"
        const val totalSessionsStoppedByUser = "total_sessions_stopped_by_user"
        const val totalSessionsStoppedByHsTooHot = "total_sessions_stopped_by_hs_too_hot"
        const val totalSessionsStoppedBySystemTimeOut = "total_sessions_stopped_by_system_time_out"
        const val totalMinutes = "total_minutes"
        const val totalSessions = "total_sessions"
        const val duration = "duration"
        /**
         * session and sessions differ only by the final s, so a caller using the wrong one reads
         * or writes a different map entry.
         */
        const val sessions = "sessions"
        const val numberOfWaves = "number_of_waves"
        const val session = "session"

        const val hourly = "hourly"
        const val weekly = "weekly"

        /**
         * The new_ keys are separate strings from waveSharpnessParameter and durationParameter
         * below, so a new_ value and a plain one can sit in one map without overwriting each
         * other.
         */
        const val newWaveSharpnessParameter = "new_wave_sharpness_parameter"
        const val newDurationParameter = "new_duration_parameter"
        const val cooling = "cooling"
        const val warming = "warming"
        const val coolingCustomModeId = "cooling_custom_mode_id"
        const val warmingCustomModeId = "warming_custom_mode_id"
        const val currentCustomizationParameters = "current_customization_parameters"
        const val name = "name"
        const val waveSharpnessParameter = "wave_sharpness_parameter"
        /**
         * The name capitalises Ware, but the value is firmware_version, the same text as the
         * SerializedName on SessionsDataContainer.firmwareVersion.
         */
        const val firmWareVersion = "firmware_version"
        const val durationParameter = "duration_parameter"
        /**
         * The words in this value run in the reverse order of the name: toffset, then avg.
         */
        const val avgTOffset = "toffset_avg"
        const val waveIntensity ="wave_intensity"

        /**
         * SessionsDataContainer.toMap uses this key for logBeginAt.
         */
        const val logBeginAt ="log_begin_at"
        const val id ="id"
        const val updatedAt ="updated_at"

        const val deviceLastSyncedAt = "device_last_synced_at"
        const val isDeleted = "is_deleted"
    }
}
