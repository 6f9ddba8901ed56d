/*
 * Holds the custom mode being edited and converts between its stored strings and the seek bar and
 * duration picker used to edit it. initModel must be called first; until then the setters do
 * nothing and the getters return their defaults. applyValues writes the mode through
 * CustomizationFeatureHelper. The write callback then records the change remotely in edit mode,
 * saves the mode to EmbrPrefs and posts true to customValueLiveData for observers. Session type 1
 * is treated as cooling and 2 as warming throughout.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.apps.embr.wristify.R
import com.apps.embr.wristify.data.firebase.CustomModesFBManager
import com.apps.embr.wristify.data.model.UxProjectProperties
import com.apps.embr.wristify.ui.devicescreen.util.CustomizationFeatureHelper
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger

class CustomModeViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Wave intensity levels stored in wave_intensity as strings, each paired with the seek bar
         * position declared below it.
         */
        const val VERY_SLOW = 1
        const val SLOW = 2
        const val MEDIUM = 3
        const val FAST = 4
        const val VERY_FAST = 5
        const val VERY_SLOW_PROGRESS = 0f
        const val SLOW_PROGRESS = 30f
        const val MEDIUM_PROGRESS = 50f
        const val FAST_PROGRESS = 70f
        const val VERY_FAST_PROGRESS = 100f
    }

    var modesData: UxProjectProperties.ModesData? = null
    var customValueLiveData = MutableLiveData<Boolean>()


    fun initModel(modesData: UxProjectProperties.ModesData) {
        this.modesData = modesData
    }

    /**
     * Handed to the helper on every applyValues call; it uses postValue, which may be called from
     * any thread.
     */
    private var readWriteComplete =
        object : CustomizationFeatureHelper.ReadWriteComplete {
            override fun onWriteComplete() {
                Logger.DEBUG_LOG(javaClass.name, " readWriteComplete onWriteComplete")
                modesData?.let {
                    // Only action_type 1 pushes the change remotely; the mode is saved to prefs
                    // either way.
                    if (isEditMode(it.action_type)) {
                        val timestamp: Long = System.currentTimeMillis() / 1000
                        generateHashMapAndInsertNode(timestamp, it)
                    }
                    EmbrPrefs.setCustomModeData(getApplication(), it)
                    EmbrPrefs.setLastModifiedTemperatureMode(
                        application.applicationContext,
                        it.sessionType
                    )
                }
                customValueLiveData.postValue(true)
            }

            override fun onReadWriteComplete() {
                Logger.DEBUG_LOG(javaClass.name, " readWriteComplete onReadWriteComplete")
            }
        }

    fun convertWaveIntensityToSeekBarProgress(): Float {
        var intensity: Float = 0f
        val waveIntensity = modesData?.wave_intensity
        // A null or unmatched level gives 0f, and a non-numeric string makes toInt throw; for
        // example, "3" maps to 50f.
        when (waveIntensity?.toInt()) {
            VERY_SLOW -> intensity = VERY_SLOW_PROGRESS
            SLOW -> intensity = SLOW_PROGRESS
            MEDIUM -> intensity = MEDIUM_PROGRESS
            FAST -> intensity = FAST_PROGRESS
            VERY_FAST -> intensity = VERY_FAST_PROGRESS
        }
        return intensity
    }

    fun applyValues() {
        // Warming sessions are written with message id 6, all others with 7
        var readWriteMessageId = 7
        modesData?.let {
            if (it.sessionType == 2) {
                readWriteMessageId = 6
            }
        }
        CustomizationFeatureHelper.getInstance().setReadWriteComplete(readWriteComplete)
            .writeCustomizationDurationAndSharpnessValue(
                modesData,
                readWriteMessageId
            )
    }

    /**
     * Stores the band level rather than the raw progress, so progress 45 becomes "3" and later
     * reads back as 50f, snapping the bar to that band.
     */
    fun setWaveIntensity(progress: Int) {
        modesData?.apply {
            this.wave_intensity = convertSeekBarProgressIntoWaveIntensity(progress).toString()
        }
    }

    fun setDuration(duration: Int) {
        modesData?.apply {
            this.duration = duration.toString()
        }
    }

    fun isCoolingSession(): Boolean {
        return modesData?.sessionType == 1
    }

    fun isWarmingSession(): Boolean {
        return modesData?.sessionType == 2
    }

    fun getPickerIndex(): Int {
        var pickerIndex = -1

        if (isCoolingSession()) {
            run breaking@{
                // Matches by prefix on the duration text and takes the first hit; a null duration
                // is compared as the text "null".
                Constants.coolingWaveIntensities.forEachIndexed { index, value ->
                    if (value.startsWith(modesData?.duration.toString())) {
                        pickerIndex = index
                        return@breaking
                    }
                }
            }
        } else if (isWarmingSession()) {
            run breaking@{
                Constants.warmingWaveIntensities.forEachIndexed { index, value ->
                    if (value.startsWith(modesData?.duration.toString())) {
                        pickerIndex = index
                        return@breaking
                    }
                }
            }
        } else {
            // A session that is neither cooling nor warming returns 0 directly, while a duration
            // matching no entry in either list returns -1.
            return 0
        }

        return pickerIndex
    }

    fun getDurationFromPickerIndex(index: Int): Int {
        // 10 is returned unchanged for other session types; an index outside the list throws.
        var duration = 10

        if (isCoolingSession()) {
            val coolingWaveIntensity = Constants.coolingWaveIntensities[index]
            // Parses the text before the first space of the entry as the duration in whole units.
            duration = coolingWaveIntensity.substringBefore(" ").toInt()
        } else if (isWarmingSession()) {
            val warmingWaveIntensity = Constants.warmingWaveIntensities[index]
            duration = warmingWaveIntensity.substringBefore(" ").toInt()
        }

        return duration
    }

    private fun generateHashMapAndInsertNode(
        timestamp: Long,
        it: UxProjectProperties.ModesData
    ) {
        val updateMap = HashMap<String, Any>()
        // timestamp is in whole seconds, so 12345 ms of clock time gives 12; it is written into
        // the mode itself as well as into the map.
        it.updated_at = timestamp.toString()
        val tag = if (it.sessionType == 2) {
            "warming"
        } else {
            "cooling"
        }

        updateMap["updated_at"] = it.updated_at!!
        // These !! operators throw if duration or wave_intensity is null.
        updateMap["duration"] = it.duration!!
        updateMap["wave_intensity"] = it.wave_intensity!!
        // Called before the id check, so it runs even when id is null.
        CustomModesFBManager.getInstance()
            .updateLastSelected(it.id, it.sessionType)
        // The id must parse as a Long or toLong throws; a null id skips the insert.
        it.id?.let { idString ->
            CustomModesFBManager.getInstance()
                .insertMode(
                    idString.toLong(),
                    tag,
                    updateMap,
                    null
                )
        }
        Logger.LOG_E(" savedData  nameString " + it + ".name")
        Logger.LOG_E(" savedData  action_type " + it.action_type)
    }

    private fun isEditMode(action_type: Int): Boolean {
        return 1 == action_type
    }

    fun convertSeekBarProgressIntoWaveIntensity(progress: Int): Int {
        var intensity: Int
        // Bands of about 20: 0–20 is very slow and 81–100 is very fast, and anything outside
        // 0..100 also gives very slow.
        when (progress) {
            in 0..20 -> intensity = VERY_SLOW
            in 21..40 -> intensity = SLOW
            in 41..60 -> intensity = MEDIUM
            in 61..80 -> intensity = FAST
            in 81..100 -> intensity = VERY_FAST
            else -> intensity = VERY_SLOW
        }
        return intensity
    }

    fun getWaveIntensityRId(waveIntensity: Int): Int {
        var iconId = R.drawable.ic_wave_very_slow
        // Levels outside 1..5 keep the very slow icon.
        when (waveIntensity) {
            VERY_SLOW -> iconId = R.drawable.ic_wave_very_slow
            SLOW -> iconId = R.drawable.ic_wave_slow
            MEDIUM -> iconId = R.drawable.ic_wave_medium
            FAST -> iconId = R.drawable.ic_wave_fast
            VERY_FAST -> iconId = R.drawable.ic_wave_very_fast
        }

        return iconId
    }


}
