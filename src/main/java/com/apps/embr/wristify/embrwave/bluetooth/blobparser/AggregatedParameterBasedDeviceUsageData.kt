/*
 * Holds aggregated warming and cooling waveform data with the firmware version and log start time,
 * named for Gson by snake_case keys.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AggregatedParameterBasedDeviceUsageData : Serializable{
    @SerializedName("warming") var warming: WaveForm? = null
    @SerializedName("cooling") var cooling: WaveForm? = null
    @SerializedName("firmware_version") var firmwareVersion: Long = 0L
    @SerializedName("log_begin_at") var logBeginAt: String = "N/A"

    /**
     * Keys match the serialized names, and a null waveform is stored as a null value rather than
     * left out.
     */
    fun toMap(): HashMap<String, Any?> {
        return HashMap<String,Any?>().apply {
            put("cooling",cooling?.toMap())
            put("warming",warming?.toMap())
            put("firmware_version",firmwareVersion)
            put("log_begin_at",logBeginAt)
        }
    }
}
