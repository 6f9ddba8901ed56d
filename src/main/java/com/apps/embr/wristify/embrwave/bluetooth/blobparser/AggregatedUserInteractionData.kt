/*
 * Holds counters of how sessions were started, stopped, refused for skin or heatsink temperature,
 * and level-adjusted, each kept as a BlobRecordUInt16, plus the firmware version and the log start
 * time. Gson maps the fields by their snake_case names. toMap turns every field into a String
 * keyed by those same names, so serialized JSON and the flat map share one vocabulary.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AggregatedUserInteractionData: Serializable {
    /**
     * Each counter stays null until something assigns it; toMap reads only its value.
     */
    @SerializedName("total_sessions_started_by_physical_button_press") var totalSessionsStartedByPhysicalButtonPress: BlobRecordUInt16? = null
    @SerializedName("count_of_sessions_not_started_refused_due_to_skin_temp") var countOfSessionsNotStartedRefusedDueToSkinTemp: BlobRecordUInt16? = null
    @SerializedName("count_of_sessions_not_started_refused_due_to_heatsink_temp") var countOfSessionsNotStartedRefusedDueToHeatsinkTemp: BlobRecordUInt16? = null
    @SerializedName("total_sessions_stopped_by_hs_too_hot") var totalSessionsStoppedByHsTooHot: BlobRecordUInt16? = null
    @SerializedName("total_sessions_started_by_single_click") var totalSessionsStartedBySingleClick: BlobRecordUInt16? = null
    @SerializedName("total_sessions_started_by_press_and_hold") var totalSessionsStartedByPressAndHold: BlobRecordUInt16? = null
    @SerializedName("total_sessions_stopped_by_user") var totalSessionsStoppedByUser: BlobRecordUInt16? = null
    @SerializedName("total_sessions_stopped_by_system_time_out") var totalSessionsStoppedBySystemTimeOut: BlobRecordUInt16? = null
    @SerializedName("total_sessions_started_by_double_tap_to_restart") var totalSessionsStartedByDoubleTapToRestart: BlobRecordUInt16? = null
    @SerializedName("count_of_single_click_level_adjustments") var countOfSingleClickLevelAdjustments: BlobRecordUInt16? = null
    @SerializedName("count_of_press_and_hold_level_adjustment") var countOfPressAndHoldLevelAdjustment: BlobRecordUInt16? = null
    @SerializedName("total_sessions_started_from_mobile_app") var totalSessionsStartedFromMobileApp: BlobRecordUInt16? = null
    /**
     * Without an assignment, these defaults show up as "0" and "N/A" in toMap.
     */
    @SerializedName("firmware_version") var firmwareVersion: Long = 0L
    @SerializedName("log_begin_at") var logBeginAt: String = "N/A"

    /**
     * Unlike AggregatedParameterBasedDeviceUsageData.toMap, every value here is a String. A null
     * record gives the text "null" rather than a missing entry, because toString is called on the
     * nullable result of ?.value. For example, an unset totalSessionsStoppedByUser yields
     * total_sessions_stopped_by_user mapped to "null". The map always holds the same fourteen
     * keys, whatever is set.
     */
    fun toMap(): HashMap<String,String>{
        return HashMap<String,String>().apply {
            put("count_of_press_and_hold_level_adjustment",countOfPressAndHoldLevelAdjustment?.value.toString())
            put("count_of_sessions_not_started_refused_due_to_heatsink_temp",countOfSessionsNotStartedRefusedDueToHeatsinkTemp?.value.toString())
            put("count_of_sessions_not_started_refused_due_to_skin_temp",countOfSessionsNotStartedRefusedDueToSkinTemp?.value.toString())
            put("count_of_single_click_level_adjustments",countOfSingleClickLevelAdjustments?.value.toString())
            put("total_sessions_started_by_double_tap_to_restart",totalSessionsStartedByDoubleTapToRestart?.value.toString())
            put("total_sessions_started_by_physical_button_press",totalSessionsStartedByPhysicalButtonPress?.value.toString())
            put("total_sessions_started_by_press_and_hold",totalSessionsStartedByPressAndHold?.value.toString())
            put("total_sessions_started_by_single_click",totalSessionsStartedBySingleClick?.value.toString())
            put("total_sessions_started_from_mobile_app",totalSessionsStartedFromMobileApp?.value.toString())
            put("total_sessions_stopped_by_hs_too_hot",totalSessionsStoppedByHsTooHot?.value.toString())
            put("total_sessions_stopped_by_system_time_out",totalSessionsStoppedBySystemTimeOut?.value.toString())
            put("total_sessions_stopped_by_user",totalSessionsStoppedByUser?.value.toString())
            put("firmware_version",firmwareVersion.toString())
            put("log_begin_at",logBeginAt)
        }
    }
}
