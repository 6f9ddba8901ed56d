/*
 * Builds per-day baselines for cooling and warming by totaling the durations of every stored day
 * except today and counting the days that contributed. calculateBaseline must run before cooling
 * or warming are read, because each run swaps in fresh WaveForm objects and the getters return
 * whatever the last run left.
 */
package com.apps.embr.wristify.ui.deviceusage

import com.apps.embr.wristify.data.model.WaveForm
import com.apps.embr.wristify.ui.dashboard.model.WaveFormContainer
import com.apps.embr.wristify.util.DateUtils
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.WristifyUtil

class BaselineHelper {

    private var coolingBaseLine: WaveForm = WaveForm()
    private var warmingBaseLine: WaveForm = WaveForm()

    /**
     * Days whose duration is zero or less are skipped and not counted; for example, past cooling
     * durations of 30, 0 and 45 add 75 to the total with a count of 2.
     */
    fun calculateBaseline(waveFormHashMap: HashMap<String, WaveFormContainer>) {
        coolingBaseLine = WaveForm()
        warmingBaseLine = WaveForm()
        coolingBaseLine.count = 0L
        warmingBaseLine.count = 0L

        for ((key, value) in waveFormHashMap) {
            if (isTodayData(key)) continue
            sumAndCountValidValues(value.cooling, coolingBaseLine)
            sumAndCountValidValues(value.warming, warmingBaseLine)
        }
    }

    private fun isTodayData(key: String): Boolean {
        val isToday = DateUtils.isParsedDateToday(key)
        Logger.DEBUG_LOG("PARSED DATE $key ", " today $isToday")
        return isToday
    }

    private fun sumAndCountValidValues(waveForm: WaveForm?, waveFormBaseLine: WaveForm) {
        val value = getValidValue(waveForm?.duration).takeIf { it > 0 } ?: return
        val baseline = getValidValue(waveFormBaseLine.duration)
        waveFormBaseLine.duration = (value + baseline).toString()
        waveFormBaseLine.count += 1
    }

    val cooling: WaveForm
        get() = coolingBaseLine

    val warming: WaveForm
        get() = warmingBaseLine

    private fun getValidValue(value: String?): Long {
        return WristifyUtil.getValidValue(value)
    }
}
