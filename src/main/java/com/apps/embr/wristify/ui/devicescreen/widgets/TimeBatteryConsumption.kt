/*
 * Shows a duration label, a running mm:ss elapsed counter and a battery-consumption label that
 * opens a dialog when tapped. The caller sets durationValue or batteryLevel and then calls the
 * matching show method. updateTimer() resyncs the count from the WristifyDeviceModel singleton and
 * starts one java.util.Timer if none is running. The timer increments the count on its own thread
 * every second and posts the text change to the view's handler. stopChronometerTimer() cancels the
 * timer, so a later updateTimer() creates a fresh one.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.apps.embr.wristify.R
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel
import com.apps.embr.wristify.ui.devicescreen.dialog.BatteryConsumptionDialog
import java.util.Timer
import java.util.TimerTask

class TimeBatteryConsumption(context: Context?, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet), View.OnClickListener {

    private var durationValueTv: TextView? = null
    private var timeElapsedTv: TextView? = null
    private var batteryConsumptionValueTv: TextView? = null
    var durationValue: String = ""
    var batteryLevel: Int = 0
    /**
     * Indexed by batteryLevel, so only 0, 1 and 2 are valid; any other value throws
     * ArrayIndexOutOfBoundsException in setBatteryConsumption.
     */
    private var batteryConsumptionArray = arrayOf("Low", "Medium", "High")
    private var counterTimer: Timer? = null
    /**
     * Shared by the UI thread and the timer thread, and always accessed under a lock on this view.
     */
    internal var second: Int = 0

    init {
        // Inflated without a parent and then added as a child, so the root's XML layout_
        // attributes are not applied.
        val inflatedView = View.inflate(context, R.layout.time_battery_consumption, null)
        durationValueTv = inflatedView.findViewById(R.id.duration_value)
        timeElapsedTv = inflatedView.findViewById(R.id.time_elapsed_tv)
        batteryConsumptionValueTv = inflatedView.findViewById(R.id.battery_consumption_value)
        batteryConsumptionValueTv?.setOnClickListener(this)
        this.addView(inflatedView)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.battery_consumption_value) {
            showBatteryConsumptionInfo()
        }
    }

    private fun showBatteryConsumptionInfo() {
        val batteryConsumptionDialog = BatteryConsumptionDialog(context!!)
        batteryConsumptionDialog.show()
    }

    fun setBatteryConsumption() {
        batteryConsumptionValueTv?.text = batteryConsumptionArray[batteryLevel]
    }

    fun showDurationVal() {
        durationValueTv?.text = context.getString(R.string.duration_min, durationValue)
    }

    fun stopChronometerTimer() {
        counterTimer?.cancel()
        counterTimer = null
    }

    fun updateTimer() {
        startChronometerTimer()
    }

    private fun startChronometerTimer() {
        val resynced = getSeconds()
        // The resync overwrites the count even while a timer runs, so the next tick continues from
        // the device value.
        synchronized(this) { second = resynced }
        setTimerText(resynced)
        if (counterTimer == null) {
            counterTimer = Timer()
            // With a delay of 0, the first tick fires at once: a resync to 10 shows 10 and then 11
            // almost immediately.
            counterTimer?.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        val current = synchronized(this@TimeBatteryConsumption) { ++second }
                        // The handler is null while the view is detached; the count still advances
                        // but the text is not updated.
                        if (handler == null) {
                            return
                        }
                        handler.post { setTimerText(current) }
                    }
                },
                0, 1000
            )
        }
    }

    internal fun setTimerText(second: Int) {
        timeElapsedTv?.text = getFormattedTime(second)
    }

    private fun getFormattedTime(second: Int): String {
        var secondsA: String
        var minutesA: String
        // For 75, the minute is 1 ("01") and the remainder is 15, giving "01:15". Minutes are not
        // capped, so 6000 gives "100:00".
        if (0 <= second && second <= 59) {
            secondsA = if (second > 9) second.toString() else "0$second"
            minutesA = "00"
        } else {
            val minute = second / 60
            minutesA = if (minute > 9) minute.toString() else "0$minute"
            val modSeconds = second % 60
            secondsA = if (modSeconds > 9) modSeconds.toString() else "0$modSeconds"
        }
        return "$minutesA:$secondsA"
    }

    private fun getSeconds() : Int {
        // The resync point is the timer field of the device model singleton.
        val timerValue: WristifyDeviceModel.TimerValue = WristifyDeviceModel.getInstance().timerValue
        return timerValue.timer
    }


}
