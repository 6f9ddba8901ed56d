/*
 * A Gson-mapped sessions payload; toMap puts the firmware version and log start, as strings, under
 * KeysConstants keys and leaves sessions out.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SessionsDataContainer : Serializable {
    @SerializedName("firmware_version")
    var firmwareVersion: Long = 0

    @SerializedName("log_begin_at")
    var logBeginAt: String? = null

    @SerializedName("sessions")
    var sessions: List<SessionsData>? = null

    fun toMap(): HashMap<String, Any> {
        var hashMap = HashMap<String, Any>()
        hashMap.put(KeysConstants.firmWareVersion, firmwareVersion.toString())
        // A null logBeginAt is stored as the string "null" rather than left out.
        hashMap.put(KeysConstants.logBeginAt, logBeginAt.toString())
        return hashMap
    }

}
