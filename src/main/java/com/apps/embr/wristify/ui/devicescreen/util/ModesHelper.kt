/*
 * Matches the wristband's current customization settings against the preset and saved custom
 * heating and cooling modes, and maps the result to a battery-consumption level. Durations are
 * read from the feature-service model's cooling or warming wrapper and compared with each preset's
 * decoded fwDuration. The first preset that matches wins; otherwise the saved custom mode from
 * EmbrPrefs is used. The battery path then looks up a BatteryLevel by the mode's key and buckets
 * the device offset temperature into LOW, MEDIUM or HIGH.
 */
package com.apps.embr.wristify.ui.devicescreen.util

import android.text.TextUtils
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.model.BatteryLevel
import com.apps.embr.wristify.data.model.UxProjectProperties
import com.apps.embr.wristify.data.model.ValueModel
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.CustomizationParameterValueWrapper
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment
import com.apps.embr.wristify.util.EmbrPrefs

/**
 * Holds no state of its own; every list and map is read again on each access from
 * DeviceScreenFragment's static properties.
 */
class ModesHelper {

    /**
     * Integer.decode accepts decimal, "0x" hex or leading-zero octal text, so "0x3C" and "60" both
     * match a duration of 60; text it cannot parse throws NumberFormatException.
     */
    fun isModeMatched(waveFormData: UxProjectProperties.ModesData?, duration: Int): Boolean {
        return waveFormData != null && duration == Integer.decode(waveFormData.fwDuration)
    }

    // Here mode 1 reads the cooling parameters and mode 2 the warming ones
    fun isCustomModeSelected(customModeData: UxProjectProperties.ModesData?, activeMode: Int): Boolean {
        var isCustomSelected = false
        // Any activeMode other than 1 or 2 leaves the result false.
        when (activeMode) {
            1 -> {
                val coolingWrapper = EmbrApplication.getFeatureServiceModel().customizationCoolingParameterValueWrapper
                val selectedCoolingDuration = coolingWrapper.customizationDurationParameterValue.value
                val selectedCoolingIntensity = coolingWrapper.customizationSharpnessParameterValue.value
                isCustomSelected = customModeData?.let {
                    // All three must hold: duration and intensity match the device and the custom
                    // mode is not flagged deleted.
                    isModeMatched(it, selectedCoolingDuration) && selectedCoolingIntensity == Integer.decode(customModeData.wave_intensity) && !customModeData.isModeDeleted
                } ?: false
            }
            2 -> {
                val warmingWrapper = EmbrApplication.getFeatureServiceModel().customizationWarmingParameterValueWrapper
                val selectedWarmingDuration = warmingWrapper.customizationDurationParameterValue.value
                val selectedWarmingIntensity = warmingWrapper.customizationSharpnessParameterValue.value
                isCustomSelected = customModeData?.let {
                    isModeMatched(it, selectedWarmingDuration) && selectedWarmingIntensity == Integer.decode(customModeData.wave_intensity) && !customModeData.isModeDeleted
                } ?: false
            }
        }
        return isCustomSelected
    }

    fun getSelectedModesDataForSession(activeMode: Int): UxProjectProperties.ModesData?{
        var currentModesData: UxProjectProperties.ModesData? = null
        val  modelService = EmbrApplication.getFeatureServiceModel()
        // Outside this method and the one above, activeMode 2 means cooling and 1 means warming;
        // any other value returns null.
        when {
            isCoolingModeActive(activeMode) -> {
                val coolingValueWrapper: CustomizationParameterValueWrapper = modelService.getCustomizationCoolingParameterValueWrapper()
                val selectedCoolingDuration: Int = coolingValueWrapper.customizationDurationParameterValue.value
                currentModesData =  getSelectedModeData(coolingModes, selectedCoolingDuration, activeMode)
            }
            isWarmingModeActive(activeMode) -> {
                val warmingValueWrapper: CustomizationParameterValueWrapper = modelService.getCustomizationWarmingParameterValueWrapper()
                val selectedWarmingDuration: Int = warmingValueWrapper.customizationDurationParameterValue.value
                currentModesData = getSelectedModeData(warmingModes, selectedWarmingDuration, activeMode)
            }
        }
        return currentModesData
    }

    // it returns either selected mode like (Quick, Standard, Extended, Sleep) or custom mode object
    fun getSelectedModeData(waveFormData: ArrayList<UxProjectProperties.ModesData>?, duration: Int, activeMode: Int): UxProjectProperties.ModesData? {
        // A null or empty list returns null at once, without falling back to the custom mode.
        if (isListExist(waveFormData)) {
            // Scans in list order, so if two presets share a duration the earlier one is returned.
            for (index in waveFormData!!.indices) {
                if (isModeMatched(waveFormData[index], duration)) {
                    return waveFormData[index]
                }
            }
            // Reached only when no preset duration matches, so a custom mode can never shadow a
            // preset with the same duration.
            return getCustomModeData(activeMode)
        }
        return null
    }

    private fun getCustomModeData(activeMode: Int): UxProjectProperties.ModesData? {
        return when {
            // Prefs slot 1 holds the cooling custom mode and slot 2 the warming one; the !! throws
            // if the application context is not yet set.
            isCoolingModeActive(activeMode) -> EmbrPrefs.getCustomModeData(EmbrApplication.getContext()!!, 1)
            isWarmingModeActive(activeMode) -> EmbrPrefs.getCustomModeData(EmbrApplication.getContext()!!, 2)
            else -> null
        }
    }

    /**
     * Index order matters to getSelectedMode below, which treats positions 0 to 3 as Quick,
     * Standard, Extended and Sleep.
     */
    val coolingModes: ArrayList<UxProjectProperties.ModesData>
        get() = DeviceScreenFragment.uxProjectProperties.modesList.coolingModes

    val warmingModes: ArrayList<UxProjectProperties.ModesData>
        get() = DeviceScreenFragment.uxProjectProperties.modesList.warmingModes

    val coolingModeKeys: ArrayList<String>
        get() = DeviceScreenFragment.uxProjectProperties.modesList.coolingModesKeys

    val warmingModeKeys: ArrayList<String>
        get() = DeviceScreenFragment.uxProjectProperties.modesList.warmingModesKeys


    private fun isCoolingModeActive(activeMode: Int): Boolean {
        return 2 == activeMode
    }

    private fun isWarmingModeActive(activeMode: Int): Boolean {
        return 1 == activeMode
    }

    /**
     * Both empty gives true, both non-empty compares text, and exactly one empty gives false, e.g.
     * ("", "") is true and ("7", "") is false.
     */
    fun isIdsMatched(waveFormDataId: String, savedCustomModeId: String): Boolean {
        if (TextUtils.isEmpty(waveFormDataId) && TextUtils.isEmpty(savedCustomModeId)) {
            return true
        } else if (!TextUtils.isEmpty(waveFormDataId) && !TextUtils.isEmpty(savedCustomModeId)) {
            return waveFormDataId == savedCustomModeId
        }
        return false
    }

    fun isListExist(list: ArrayList<UxProjectProperties.ModesData>?): Boolean {
        return list != null && !list.isEmpty()
    }

    /**
     * Returns one of the LOW, MEDIUM or HIGH codes for the active mode, judged by the device's
     * current offsetTemp.
     */
    fun calculateBatteryConsumption(activeMode: Int): Int {
        val modesData = getSelectedMode(activeMode)
        val globalParameters = WristifyDeviceModel.getInstance().offsetTemp
        return getLevelName(modesData, globalParameters)
    }

    private fun getLevelName(mode: BatteryLevel?, tOffsetDevice: Long): Int {
        // Ranges are tried LOW, MEDIUM, HIGH, so where ranges overlap the lower level wins. With
        // LOW 0..10 and MEDIUM 11..20, an offset of 15 gives MEDIUM. A null mode or an offset
        // outside every range falls back to LOW.
        return when {
            mode?.LOW != null && isInRange(mode.LOW!!, tOffsetDevice) -> LOW
            mode?.MEDIUM != null && isInRange(mode.MEDIUM!!, tOffsetDevice) -> MEDIUM
            mode?.HIGH != null && isInRange(mode.HIGH!!, tOffsetDevice) -> HIGH
            else -> LOW
        }
    }

    private fun isInRange(valueModel: ValueModel, tOffsetDevice: Long): Boolean {
        // Both bounds are inclusive; a null min or max throws through the !!.
        return valueModel.min!!.toLong() <= tOffsetDevice && valueModel.max!!.toLong() >= tOffsetDevice
    }

    /**
     * Same mode selection as getSelectedModesDataForSession, but yields the battery-consumption
     * entry instead of the ModesData.
     */
    private fun getSelectedMode(activeMode: Int): BatteryLevel? {
        var currentModesData: BatteryLevel? = null
        val  modelService = EmbrApplication.getFeatureServiceModel()
        when {
            isCoolingModeActive(activeMode) -> {
                val coolingValueWrapper: CustomizationParameterValueWrapper = modelService.getCustomizationCoolingParameterValueWrapper()
                val selectedCoolingDuration: Int = coolingValueWrapper.customizationDurationParameterValue.value
                currentModesData =  getSelectedMode(coolingModes, coolingModeKeys, selectedCoolingDuration, activeMode)
            }
            isWarmingModeActive(activeMode) -> {
                val warmingValueWrapper: CustomizationParameterValueWrapper = modelService.getCustomizationWarmingParameterValueWrapper()
                val selectedWarmingDuration: Int = warmingValueWrapper.customizationDurationParameterValue.value
                currentModesData = getSelectedMode(warmingModes, warmingModeKeys, selectedWarmingDuration, activeMode)
            }
        }
        return currentModesData
    }

    /**
     * Indexes 0 to 3 directly, so the list must hold at least four presets or this throws
     * IndexOutOfBoundsException; the preset's position alone decides its key.
     */
    private fun getSelectedMode(waveFormData: ArrayList<UxProjectProperties.ModesData>, keys: ArrayList<String>, duration: Int, activeMode: Int): BatteryLevel? {
        if (isCoolingModeActive(activeMode)) {
            return when {
                isModeMatched(waveFormData[0], duration) -> DeviceScreenFragment.batteryConsumptionData.cooling[ModesHelper.QUICK]
                isModeMatched(waveFormData[1], duration) -> DeviceScreenFragment.batteryConsumptionData.cooling[ModesHelper.STANDARD]
                isModeMatched(waveFormData[2], duration) -> DeviceScreenFragment.batteryConsumptionData.cooling[ModesHelper.EXTENDED]
                isModeMatched(waveFormData[3], duration) -> DeviceScreenFragment.batteryConsumptionData.cooling[ModesHelper.SLEEP]
                else -> {
                    val data = getCustomModeData(activeMode)
                    DeviceScreenFragment.batteryConsumptionData.cooling["Custom_" + data?.duration]
                }
            }
        } else if (isWarmingModeActive(activeMode)) {
            return if (isModeMatched(waveFormData[0], duration)) {
                DeviceScreenFragment.batteryConsumptionData.warming[ModesHelper.QUICK]
            } else if (isModeMatched(waveFormData[1], duration)) {
                DeviceScreenFragment.batteryConsumptionData.warming[ModesHelper.STANDARD]
            } else if (isModeMatched(waveFormData[2], duration)) {
                DeviceScreenFragment.batteryConsumptionData.warming[ModesHelper.EXTENDED]
            } else if (isModeMatched(waveFormData[3], duration)) {
                DeviceScreenFragment.batteryConsumptionData.warming[ModesHelper.SLEEP]
            } else {
                val data = getCustomModeData(activeMode)
                DeviceScreenFragment.batteryConsumptionData.warming["Custom_" + data?.duration]
            }
        }
        // Reached only when activeMode is neither 1 nor 2.
        return null
    }

    companion object {
        @JvmField
        val QUICK = "Quick"

        @JvmField
        val STANDARD = "Standard"

        @JvmField
        val EXTENDED = "Extended"

        @JvmField
        val SLEEP = "Sleep"

        /**
         * Return codes of calculateBatteryConsumption; LOW doubles as the fallback level.
         */
        const val LOW = 0

        const val MEDIUM = 1

        const val HIGH = 2
    }
}
