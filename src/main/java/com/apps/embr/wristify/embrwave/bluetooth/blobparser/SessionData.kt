/*
 * Flattens a parsed sessions record into one plain object of nullable Long fields so it can be
 * stored or sent as key/value data. The constructor takes a SessionsData, and the init block reads
 * the value of each of its entries into the matching field here. Each field carries a key
 * annotation whose text matches the field name. Most fields are tagged with Firebase's
 * PropertyName; the last is tagged with Gson's SerializedName. Serializable lets whole instances
 * be passed between components that accept that interface.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Session values read from the blob records of a [SessionsData]
 */

class SessionData(it: SessionsData) : Serializable {

    /**
     * The four accumulated duty cycle counters come in pairs, one for the 5th wave and one for the
     * last wave, each split into on-time and off-time; this pairing repeats through most fields
     * below.
     */
    @PropertyName("accumulated_duty_cycle_number_during_off_time_5th_wave")
    var accumulated_duty_cycle_number_during_off_time_5th_wave: Long? = null

    @PropertyName("accumulated_duty_cycle_number_during_off_time_last_wave")
    var accumulated_duty_cycle_number_during_off_time_last_wave: Long? = null

    @PropertyName("accumulated_duty_cycle_number_during_on_time_5th_wave")
    var accumulated_duty_cycle_number_during_on_time_5th_wave: Long? = null

    @PropertyName("accumulated_duty_cycle_number_during_on_time_last_wave")
    var accumulated_duty_cycle_number_during_on_time_last_wave: Long? = null

    /**
     * Like every field here it starts as null and stays null when the source entry is absent, so
     * readers must null-check rather than treat zero as missing.
     */
    @PropertyName("duration")
    var duration: Long? = null

    @PropertyName("duration_parameter")
    var duration_parameter: Long? = null

    /**
     * Copied as-is from the source; nothing here checks it against how many per-wave fields
     * actually arrived.
     */
    @PropertyName("number_of_waves")
    var number_of_waves: Long? = null

    /**
     * The on and off time fields below follow the same 5th-wave and last-wave pattern as the
     * counters above.
     */
    @PropertyName("off_time_for_5th_wave")
    var off_time_for_5th_wave: Long? = null

    @PropertyName("off_time_for_last_wave")
    var off_time_for_last_wave: Long? = null

    @PropertyName("on_time_for_5th_wave")
    var on_time_for_5th_wave: Long? = null

    @PropertyName("on_time_for_last_wave")
    var on_time_for_last_wave: Long? = null

    /**
     * The t_hs fields record readings at the start and end of each phase of the 5th and last
     * waves. Their init counterpart is t_hs_init.
     */
    @PropertyName("t_hs_at_the_beginning_of_the_on_time_5th_wave")
    var t_hs_at_the_beginning_of_the_on_time_5th_wave: Long? = null

    @PropertyName("t_hs_at_the_beginning_of_the_on_time_last_wave")
    var t_hs_at_the_beginning_of_the_on_time_last_wave: Long? = null

    @PropertyName("t_hs_at_the_end_of_the_off_time_5th_wave")
    var t_hs_at_the_end_of_the_off_time_5th_wave: Long? = null

    @PropertyName("t_hs_at_the_end_of_the_off_time_last_wave")
    var t_hs_at_the_end_of_the_off_time_last_wave: Long? = null

    @PropertyName("t_hs_at_the_end_of_the_on_time_5th_wave")
    var t_hs_at_the_end_of_the_on_time_5th_wave: Long? = null

    @PropertyName("t_hs_at_the_end_of_the_on_time_last_wave")
    var t_hs_at_the_end_of_the_on_time_last_wave: Long? = null

    @PropertyName("t_hs_init")
    var t_hs_init: Long? = null

    /**
     * t_offset also exists once for the 5th wave and once for the last wave.
     */
    @PropertyName("t_offset_5th_wave")
    var t_offset_5th_wave: Long? = null

    @PropertyName("t_offset_last_wave")
    var t_offset_last_wave: Long? = null

    /**
     * The t_skin group mirrors the t_hs group field for field, so a change to one should usually
     * be matched in the other.
     */
    @PropertyName("t_skin_at_the_beginning_of_the_on_time_5th_wave")
    var t_skin_at_the_beginning_of_the_on_time_5th_wave: Long? = null

    @PropertyName("t_skin_at_the_beginning_of_the_on_time_last_wave")
    var t_skin_at_the_beginning_of_the_on_time_last_wave: Long? = null

    @PropertyName("t_skin_at_the_end_of_the_off_time_5th_wave")
    var t_skin_at_the_end_of_the_off_time_5th_wave: Long? = null

    @PropertyName("t_skin_at_the_end_of_the_off_time_last_wave")
    var t_skin_at_the_end_of_the_off_time_last_wave: Long? = null

    @PropertyName("t_skin_at_the_end_of_the_on_time_5th_wave")
    var t_skin_at_the_end_of_the_on_time_5th_wave: Long? = null

    @PropertyName("t_skin_at_the_end_of_the_on_time_last_wave")
    var t_skin_at_the_end_of_the_on_time_last_wave: Long? = null

    @PropertyName("t_skin_init")
    var t_skin_init: Long? = null

    /**
     * The time_that and time_when fields hold the moments named in each key, unconverted from the
     * source record.
     */
    @PropertyName("time_that_t_hs_max_is_first_triggered")
    var time_that_t_hs_max_is_first_triggered: Long? = null

    @PropertyName("time_that_t_hs_restart_is_first_time_triggered")
    var time_that_t_hs_restart_is_first_time_triggered: Long? = null

    @PropertyName("time_when_5th_wave_starts")
    var time_when_5th_wave_starts: Long? = null

    @PropertyName("time_when_the_last_wave_starts")
    var time_when_the_last_wave_starts: Long? = null

    @PropertyName("wave_sharpness_parameter")
    var wave_sharpness_parameter: Long? = null

    /**
     * Only this field uses Gson's SerializedName instead of Firebase's PropertyName, so which key
     * name a serializer uses for it depends on which library reads the object.
     */
    @SerializedName("accumulated_duty_cycle_over_session")
    var accumulated_duty_cycle_over_session: Long? = null

    /**
     * The constructor argument is read only here and not kept, so the object holds copies of the
     * values and has no later link to the SessionsData.
     */
    init {
        // Each line uses a safe call on the source entry. For example, if this entry is missing
        // the field becomes null with no exception; if it holds 7, the field becomes 7.
        accumulated_duty_cycle_number_during_off_time_5th_wave = it.accumulatedDutyCycleNumberDuringOffTime5thWave?.value
        accumulated_duty_cycle_number_during_off_time_last_wave = it.accumulatedDutyCycleNumberDuringOffTimeLastWave?.value
        accumulated_duty_cycle_number_during_on_time_5th_wave = it.accumulatedDutyCycleNumberDuringOnTime5thWave?.value
        accumulated_duty_cycle_number_during_on_time_last_wave = it.accumulatedDutyCycleNumberDuringOnTimeLastWave?.value
        duration = it.duration?.value
        duration_parameter = it.durationParameter?.value
        number_of_waves = it.numberOfWaves?.value
        off_time_for_5th_wave = it.offTimeFor5thWave?.value
        off_time_for_last_wave = it.offTimeForLastWave?.value
        on_time_for_5th_wave = it.onTimeFor5thWave?.value
        on_time_for_last_wave = it.onTimeForLastWave?.value
        t_hs_at_the_beginning_of_the_on_time_5th_wave = it.tHsAtTheBeginningOfTheOnTime5thWave?.value
        t_hs_at_the_beginning_of_the_on_time_last_wave = it.tHsAtTheBeginningOfTheOnTimeLastWave?.value
        t_hs_at_the_end_of_the_off_time_5th_wave = it.tHsAtTheEndOfTheOffTime5thWave?.value
        t_hs_at_the_end_of_the_off_time_last_wave = it.tHsAtTheEndOfTheOffTimeLastWave?.value
        t_hs_at_the_end_of_the_on_time_5th_wave = it.tHsAtTheEndOfTheOnTime5thWave?.value
        t_hs_at_the_end_of_the_on_time_last_wave = it.tHsAtTheEndOfTheOnTimeLastWave?.value
        // The init values are copied in the same way as the per-wave values, with no extra checks.
        t_hs_init = it.tHsInit?.value
        t_offset_5th_wave = it.tOffset5thWave?.value
        t_offset_last_wave = it.tOffsetLastWave?.value
        t_skin_at_the_beginning_of_the_on_time_5th_wave = it.tSkinAtTheBeginningOfTheOnTime5thWave?.value
        t_skin_at_the_beginning_of_the_on_time_last_wave = it.tSkinAtTheBeginningOfTheOnTimeLastWave?.value
        t_skin_at_the_end_of_the_off_time_5th_wave = it.tSkinAtTheEndOfTheOffTime5thWave?.value
        t_skin_at_the_end_of_the_off_time_last_wave = it.tSkinAtTheEndOfTheOffTimeLastWave?.value
        t_skin_at_the_end_of_the_on_time_5th_wave = it.tSkinAtTheEndOfTheOnTime5thWave?.value
        t_skin_at_the_end_of_the_on_time_last_wave = it.tSkinAtTheEndOfTheOnTimeLastWave?.value
        t_skin_init = it.tSkinInit?.value
        time_that_t_hs_max_is_first_triggered = it.timeThatTHsMaxIsFirstTriggered?.value
        time_that_t_hs_restart_is_first_time_triggered = it.timeThatTHsRestartIsFirstTimeTriggered?.value
        time_when_5th_wave_starts = it.timeWhen5thWaveStarts?.value
        time_when_the_last_wave_starts = it.timeWhenTheLastWaveStarts?.value
        wave_sharpness_parameter = it.waveSharpnessParameter?.value
        // This is the last assignment. A new field added to the class must also get its own line
        // in this block, or it will stay null.
        accumulated_duty_cycle_over_session = it.accumulatedDutyCycleOverSession?.value
    }
}
