/*
 * Holds wave-session statistics as nullable blob record wrappers that Gson maps from snake_case
 * JSON names, and flattens them with toMap into a map of Long values keyed by name.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WaveForm(
    @SerializedName("total_minutes")
    var totalMinutes: BlobRecordUInt16? = null,

    @SerializedName("avg_number_of_waves")
    var avgNumberOfWaves: BlobRecordUInt8? = null,

    @SerializedName("avg_toffset")
    var avgTOffset: BlobRecordUInt16? = null,

    @SerializedName("duration_parameter")
    var durationParameter: BlobRecordUInt8? = null,

    @SerializedName("total_sessions")
    var totalSessions: BlobRecordUInt16? = null,

    @SerializedName("wave_sharpness_parameter")
    var waveSharpnessParameter: BlobRecordUInt8? = null,
) : Serializable {

    /**
     * Declared outside the constructor, so it starts null and is filled only by assignment or by
     * Gson.
     */
    @SerializedName("new_duration_parameter")
    var newDurationParameter: BlobRecordUInt8? = null

    @SerializedName("new_wave_sharpness_parameter")
    var newWaveSharpnessParameter: BlobRecordUInt8? = null


    /**
     * Every one of the eight keys is always present, and an unset field maps to null. The average
     * T-offset is stored under "toffset_avg", not under its serialized name "avg_toffset".
     */
    fun toMap(): HashMap<String, Long?> {
        val map = hashMapOf<String, Long?>()
        map["avg_number_of_waves"] = avgNumberOfWaves?.value?.toLong()
        map["toffset_avg"] = avgTOffset?.value?.toLong()
        map["duration_parameter"] = durationParameter?.value?.toLong()
        map["new_duration_parameter"] = newDurationParameter?.value?.toLong()
        map["new_wave_sharpness_parameter"] = newWaveSharpnessParameter?.value?.toLong()
        map["total_minutes"] = totalMinutes?.value?.toLong()
        map["total_sessions"] = totalSessions?.value?.toLong()
        map["wave_sharpness_parameter"] = waveSharpnessParameter?.value?.toLong()
        return map
    }
}
