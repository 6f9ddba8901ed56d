/*
 * Holds one session's values, each wrapped in an 8-, 16- or 32-bit BlobRecord type, and flattens
 * them into a string map. Gson fills each field by matching its @SerializedName key. A key missing
 * from the input leaves its field at the null default set here. toMap then reads each wrapper's
 * value and writes it as text under the same key the field was read from, so the map and the JSON
 * share one key set. Because the class is Serializable, it can go through Java serialization, but
 * only if every non-null field's runtime type is serializable too.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a nullable var that defaults to null. A fresh instance, or one built from a
 * partial JSON object, is therefore still valid, and every reader must allow for missing fields.
 */
class SessionsData: Serializable {

    /**
     * Each 5th-wave field has a last-wave twin with the same record type. The off-time
     * accumulators here use 32-bit records, while the on-time accumulators below use 16-bit ones,
     * so keep each declared type paired when editing.
     */
    @SerializedName("accumulated_duty_cycle_number_during_off_time_5th_wave")
    var accumulatedDutyCycleNumberDuringOffTime5thWave: BlobRecordUInt32? = null

    @SerializedName("accumulated_duty_cycle_number_during_off_time_last_wave")
    var accumulatedDutyCycleNumberDuringOffTimeLastWave: BlobRecordUInt32? = null

    @SerializedName("accumulated_duty_cycle_number_during_on_time_5th_wave")
    var accumulatedDutyCycleNumberDuringOnTime5thWave: BlobRecordUInt16? = null

    @SerializedName("accumulated_duty_cycle_number_during_on_time_last_wave")
    var accumulatedDutyCycleNumberDuringOnTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("accumulated_duty_cycle_over_session")
    var accumulatedDutyCycleOverSession: BlobRecordUInt32? = null

    /**
     * duration, duration_parameter, number_of_waves, the on_time pair and wave_sharpness_parameter
     * are the only 8-bit records. Every other field is 16 or 32 bits.
     */
    @SerializedName("duration")
    var duration: BlobRecordUInt8? = null

    @SerializedName("duration_parameter")
    var durationParameter: BlobRecordUInt8? = null

    @SerializedName("number_of_waves")
    var numberOfWaves: BlobRecordUInt8? = null

    @SerializedName("off_time_for_5th_wave")
    var offTimeFor5thWave: BlobRecordUInt16? = null

    @SerializedName("off_time_for_last_wave")
    var offTimeForLastWave: BlobRecordUInt16? = null

    @SerializedName("on_time_for_5th_wave")
    var onTimeFor5thWave: BlobRecordUInt8? = null

    @SerializedName("on_time_for_last_wave")
    var onTimeForLastWave: BlobRecordUInt8? = null

    /**
     * The t_hs fields come as 5th-wave and last-wave pairs at three points: the beginning of the
     * on time, the end of the off time and the end of the on time. t_hs_init is a single starting
     * value. The t_skin group below repeats this layout exactly.
     */
    @SerializedName("t_hs_at_the_beginning_of_the_on_time_5th_wave")
    var tHsAtTheBeginningOfTheOnTime5thWave: BlobRecordUInt16? = null

    @SerializedName("t_hs_at_the_beginning_of_the_on_time_last_wave")
    var tHsAtTheBeginningOfTheOnTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("t_hs_at_the_end_of_the_off_time_5th_wave")
    var tHsAtTheEndOfTheOffTime5thWave: BlobRecordUInt16? = null

    @SerializedName("t_hs_at_the_end_of_the_off_time_last_wave")
    var tHsAtTheEndOfTheOffTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("t_hs_at_the_end_of_the_on_time_5th_wave")
    var tHsAtTheEndOfTheOnTime5thWave: BlobRecordUInt16? = null

    @SerializedName("t_hs_at_the_end_of_the_on_time_last_wave")
    var tHsAtTheEndOfTheOnTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("t_hs_init")
    var tHsInit: BlobRecordUInt16? = null

    @SerializedName("t_offset_5th_wave")
    var tOffset5thWave: BlobRecordUInt16? = null

    @SerializedName("t_offset_last_wave")
    var tOffsetLastWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_at_the_beginning_of_the_on_time_5th_wave")
    var tSkinAtTheBeginningOfTheOnTime5thWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_at_the_beginning_of_the_on_time_last_wave")
    var tSkinAtTheBeginningOfTheOnTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_at_the_end_of_the_off_time_5th_wave")
    var tSkinAtTheEndOfTheOffTime5thWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_at_the_end_of_the_off_time_last_wave")
    var tSkinAtTheEndOfTheOffTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_at_the_end_of_the_on_time_5th_wave")
    var tSkinAtTheEndOfTheOnTime5thWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_at_the_end_of_the_on_time_last_wave")
    var tSkinAtTheEndOfTheOnTimeLastWave: BlobRecordUInt16? = null

    @SerializedName("t_skin_init")
    var tSkinInit: BlobRecordUInt16? = null

    @SerializedName("time_that_t_hs_max_is_first_triggered")
    var timeThatTHsMaxIsFirstTriggered: BlobRecordUInt16? = null

    @SerializedName("time_that_t_hs_restart_is_first_time_triggered")
    var timeThatTHsRestartIsFirstTimeTriggered: BlobRecordUInt16? = null

    /**
     * The two wave-start times follow the same 5th-wave and last-wave pairing as the measurements
     * above them.
     */
    @SerializedName("time_when_5th_wave_starts")
    var timeWhen5thWaveStarts: BlobRecordUInt16? = null

    @SerializedName("time_when_the_last_wave_starts")
    var timeWhenTheLastWaveStarts: BlobRecordUInt16? = null

    @SerializedName("wave_sharpness_parameter")
    var waveSharpnessParameter: BlobRecordUInt8? = null

    fun toMap(): HashMap<String, String> {
        // HashMap keeps no insertion order, so iterating the result does not follow the order of
        // these assignments.
        val map = hashMapOf<String, String>()
        map["accumulated_duty_cycle_number_during_off_time_5th_wave"] =
            accumulatedDutyCycleNumberDuringOffTime5thWave?.value.toString()
        map["accumulated_duty_cycle_number_during_off_time_last_wave"] =
            accumulatedDutyCycleNumberDuringOffTimeLastWave?.value.toString()
        map["accumulated_duty_cycle_number_during_on_time_5th_wave"] =
            accumulatedDutyCycleNumberDuringOnTime5thWave?.value.toString()
        map["accumulated_duty_cycle_number_during_on_time_last_wave"] =
            accumulatedDutyCycleNumberDuringOnTimeLastWave?.value.toString()
        // The keys are written out as literals rather than read from the annotations. Renaming a
        // @SerializedName without changing the matching key here makes the map and the JSON
        // disagree.
        map["accumulated_duty_cycle_over_session"] = accumulatedDutyCycleOverSession?.value.toString()
        map["duration"] = duration?.value.toString()
        map["duration_parameter"] = durationParameter?.value.toString()
        map["number_of_waves"] = numberOfWaves?.value.toString()
        map["off_time_for_5th_wave"] = offTimeFor5thWave?.value.toString()
        map["off_time_for_last_wave"] = offTimeForLastWave?.value.toString()
        map["on_time_for_5th_wave"] = onTimeFor5thWave?.value.toString()
        map["on_time_for_last_wave"] = onTimeForLastWave?.value.toString()
        map["t_hs_at_the_beginning_of_the_on_time_5th_wave"] =
            tHsAtTheBeginningOfTheOnTime5thWave?.value.toString()
        map["t_hs_at_the_beginning_of_the_on_time_last_wave"] =
            tHsAtTheBeginningOfTheOnTimeLastWave?.value.toString()
        map["t_hs_at_the_end_of_the_off_time_5th_wave"] =
            tHsAtTheEndOfTheOffTime5thWave?.value.toString()
        map["t_hs_at_the_end_of_the_off_time_last_wave"] =
            tHsAtTheEndOfTheOffTimeLastWave?.value.toString()
        map["t_hs_at_the_end_of_the_on_time_5th_wave"] =
            tHsAtTheEndOfTheOnTime5thWave?.value.toString()
        map["t_hs_at_the_end_of_the_on_time_last_wave"] =
            tHsAtTheEndOfTheOnTimeLastWave?.value.toString()
        map["t_hs_init"] = tHsInit?.value.toString()
        map["t_offset_5th_wave"] = tOffset5thWave?.value.toString()
        map["t_offset_last_wave"] = tOffsetLastWave?.value.toString()
        map["t_skin_at_the_beginning_of_the_on_time_5th_wave"] =
            tSkinAtTheBeginningOfTheOnTime5thWave?.value.toString()
        map["t_skin_at_the_beginning_of_the_on_time_last_wave"] =
            tSkinAtTheBeginningOfTheOnTimeLastWave?.value.toString()
        map["t_skin_at_the_end_of_the_off_time_5th_wave"] =
            tSkinAtTheEndOfTheOffTime5thWave?.value.toString()
        map["t_skin_at_the_end_of_the_off_time_last_wave"] =
            tSkinAtTheEndOfTheOffTimeLastWave?.value.toString()
        map["t_skin_at_the_end_of_the_on_time_5th_wave"] =
            tSkinAtTheEndOfTheOnTime5thWave?.value.toString()
        map["t_skin_at_the_end_of_the_on_time_last_wave"] =
            tSkinAtTheEndOfTheOnTimeLastWave?.value.toString()
        map["t_skin_init"] = tSkinInit?.value.toString()
        map["time_that_t_hs_max_is_first_triggered"] =
            timeThatTHsMaxIsFirstTriggered?.value.toString()
        map["time_that_t_hs_restart_is_first_time_triggered"] =
            timeThatTHsRestartIsFirstTimeTriggered?.value.toString()
        map["time_when_5th_wave_starts"] = timeWhen5thWaveStarts?.value.toString()
        map["time_when_the_last_wave_starts"] = timeWhenTheLastWaveStarts?.value.toString()
        // A new property needs both its annotated field and a line here. Nothing links the two, so
        // a forgotten line silently leaves that field out of the map.
        map["wave_sharpness_parameter"] = waveSharpnessParameter?.value.toString()

        return map
    }
}
