/*
 * Base for custom views that keeps its own enabled flag and calls the subclass's reDraw when it
 * changes. It also tracks the last touch action and the press time, so callers can test for a
 * short press.
 */
package com.apps.embr.wristify.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.apps.embr.wristify.util.Logger

abstract class BaseView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var lastButtonAction = MotionEvent.ACTION_UP
    private var enable = true
    var pressDownAt: Long = 0

    protected abstract fun reDraw()

    fun setPressDownAt() {
        pressDownAt = System.currentTimeMillis()
    }

    /**
     * True when under 200 ms have passed since setPressDownAt; for example, a press at 1000
     * checked at 1150 gives 150, so the result is true.
     */
    val isPressedWithinCurrentSecond: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            Logger.DEBUG_LOG(javaClass.name, "TIME_DIFF pressDownAt $pressDownAt")
            Logger.DEBUG_LOG(javaClass.name, "TIME_DIFF currentTime $currentTime")
            val difference = currentTime - pressDownAt
            Logger.DEBUG_LOG(javaClass.name, "TIME_DIFF difference $difference\n")
            return difference < 200
        }

    val isButtonDown: Boolean
        get() = lastButtonAction != MotionEvent.ACTION_UP

    /**
     * Only a real change stores the flag and redraws.
     */
    override fun setEnabled(enabled: Boolean) {
        if (isEnabled != enabled) {
            enable = enabled
            reDraw()
        }
    }

    override fun isEnabled(): Boolean {
        return enable
    }
}
