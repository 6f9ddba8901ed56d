/*
 * Inflates the light-bar layout into itself, exposes its warming, cooling and stop buttons, and
 * sizes and places the bar image from screen points given by the caller. update() picks the bar
 * drawable and stop-button colour from the BLE manager's connecting flag and the mode flags on
 * delegate. delegate must be assigned before update() or either button-enable setter runs, since
 * they read it and an unset lateinit throws. updatePosition() positions from the view's current
 * measured size, so it relies on a layout pass having already happened.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment
import com.apps.embr.wristify.ui.widgets.LightBarButton
import com.apps.embr.wristify.util.Logger
import kotlin.math.roundToInt

class LightBar : ConstraintLayout {

    /**
     * The three constructors do the same work, so a change here must be repeated in the other two.
     */
    constructor(context: Context?) : super(context) {
        val lightBarTopOffsetFactorValue = TypedValue()
        // The dimen resource is read into a TypedValue and taken as a raw float rather than
        // through getDimension, so no unit conversion is applied.
        this.context.resources.getValue(R.dimen.light_bar_offset_factor, lightBarTopOffsetFactorValue, true)
        lightBarTopOffsetFactor = lightBarTopOffsetFactorValue.float
        LayoutInflater.from(this.context).inflate(R.layout.lightbar_view, this, true)
        targetTipLayout = findViewById(R.id.target_tip_layout)
        image = findViewById(R.id.lightbar_iv)
        warmingButton = findViewById(R.id.plus_button)
        coolingButton = findViewById(R.id.minus_button)
        stopButton = findViewById(R.id.stop_button)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val lightBarTopOffsetFactorValue = TypedValue()
        this.context.resources.getValue(R.dimen.light_bar_offset_factor, lightBarTopOffsetFactorValue, true);
        lightBarTopOffsetFactor = lightBarTopOffsetFactorValue.float
        LayoutInflater.from(this.context).inflate(R.layout.lightbar_view, this, true)
        targetTipLayout = findViewById(R.id.target_tip_layout)
        image = findViewById(R.id.lightbar_iv)
        warmingButton = findViewById(R.id.plus_button)
        coolingButton = findViewById(R.id.minus_button)
        stopButton = findViewById(R.id.stop_button)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val lightBarTopOffsetFactorValue = TypedValue()
        this.context.resources.getValue(R.dimen.light_bar_offset_factor, lightBarTopOffsetFactorValue, true);
        lightBarTopOffsetFactor = lightBarTopOffsetFactorValue.float
        LayoutInflater.from(this.context).inflate(R.layout.lightbar_view, this, true)
        targetTipLayout = findViewById(R.id.target_tip_layout)
        image = findViewById(R.id.lightbar_iv)
        warmingButton = findViewById(R.id.plus_button)
        coolingButton = findViewById(R.id.minus_button)
        stopButton = findViewById(R.id.stop_button)
    }

    /**
     * Set by every constructor before use; it is the divisor in setPosition, so a resource value
     * of zero would make y infinite.
     */
    private var lightBarTopOffsetFactor: Float = 0f

    /**
     * Read by update() for every mode decision.
     */
    lateinit var delegate: DeviceScreenFragment

    private lateinit var targetTipLayout: LinearLayout
    private lateinit var image: AppCompatImageView
    lateinit var warmingButton: LightBarButton
        private set
    lateinit var coolingButton: LightBarButton
        private set
    lateinit var stopButton: TextView
        private set

    fun updatePosition(minusPoint: PointF, plusPoint: PointF, centerPosition: PointF) {
        val params: ConstraintLayout.LayoutParams = image.layoutParams as LayoutParams

        // Width is the horizontal span between the two points plus WIDTH_OFFSET dp in pixels: for
        // x values 100 and 400 at density 2, it is 300 + 32 = 332.
        params.width = (plusPoint.x - minusPoint.x).toInt() + (WIDTH_OFFSET * resources.displayMetrics.density).toInt()
        // Height keeps the design ratio of lightbar_width to lightbar_height: with a ratio of 5,
        // 332 / 5 = 66.4 rounds to 66.
        params.height = (params.width / aspectRatio).roundToInt()
        image.layoutParams = params

        // Positioning uses the measured size from the previous layout pass, because the new params
        // only take effect on the next one.
        setPosition(minusPoint)
    }

    private fun setPosition(minusPoint: PointF) {
        // Centres the view horizontally on the minus point; measuredWidth / 2 is integer division
        // before the float subtraction.
        left = (minusPoint.x - measuredWidth / 2).toInt()
        // Raises the view by measuredHeight / factor above the minus point; with a factor of 2,
        // the view's vertical centre lands on the point.
        y  = minusPoint.y  - measuredHeight / lightBarTopOffsetFactor
    }

    private val aspectRatio: Float
        get() = resources.getDimensionPixelSize(R.dimen.lightbar_width).toFloat() / resources.getDimensionPixelSize(R.dimen.lightbar_height).toFloat()


    /**
     * A connection in progress takes precedence over every mode. Otherwise idle, warming and
     * cooling are checked in that order. If none is active, the image and colour stay as they
     * were.
     */
    fun update() {
        if (EmbrApplication.getBLEManager().isConnectingInProgress){
            setImage(R.drawable.lightbar)
        } else {
            if (delegate.isIdleModeActive) {
                if (delegate.isCoolingDisabledFromSettings) {
                    setImage(R.drawable.lightbar)
                } else if (delegate.isTooHotToStart) {
                    setImage(R.drawable.lightbar)
                } else if (delegate.isTooColdToStart) {
                    setImage(R.drawable.lightbar)
                } else if (delegate.isWarmingDisabledFromSettings) {
                    setImage(R.drawable.lightbar)
                } else {
                    setImage(R.drawable.lightbar)
                }
            } else if (delegate.isWarmingModeActive) {
                if (delegate.isWarmingMaxTOffsetReached) {
                    setImage(R.drawable.lightbar_warming)
                } else {
                    setImage(R.drawable.lightbar_warming)
                }

                // The stop text takes the colour of the active mode.
                context?.let {
                    stopButton.setTextColor(ContextCompat.getColor(it, R.color.warming_color))
                }
            } else if (delegate.isCoolingModeActive) {
                if (delegate.isCoolingMaxTOffsetReached) {
                    setImage(R.drawable.lightbar_cooling)
                } else {
                    setImage(R.drawable.lightbar_cooling)
                }

                context?.let {
                    stopButton.setTextColor(ContextCompat.getColor(it, R.color.cooling_color))
                }
            }
        }
    }

    /**
     * GONE also drops the stop button from layout, unlike showStopButton(false), which keeps its
     * space.
     */
    fun onPairing() {
        setImage(R.drawable.lightbar)

        stopButton.visibility = View.GONE
    }

    /**
     * Holds the id of the last drawable shown; 0 matches no resource id, so the first setImage
     * always loads.
     */
    private var lastLightBarImage = 0
    private fun setImage(id: Int) {
        // Skips reloading and logging when the requested drawable is already shown, since update()
        // runs often.
        if (lastLightBarImage != id) {
            Logger.LOG_I(this.javaClass.name, " setImage " + id)
            image.setImageDrawable(AppCompatResources.getDrawable(context, id))
            lastLightBarImage = id
        }
    }

    /**
     * Enabling always applies. Disabling is ignored while the button is held down, and that early
     * return also skips update().
     */
    fun setWarmingButtonEnable(enable: Boolean) {
        if (enable) {
            warmingButton.isEnabled = enable
        } else {
            if (warmingButton.isButtonDown) return
            warmingButton.isEnabled = enable
        }
        update()
    }

    fun setCoolingButtonEnable(enable: Boolean) {
        if (enable) {
            coolingButton.isEnabled = enable
        } else {
            if (coolingButton.isButtonDown) return
            coolingButton.isEnabled = enable
        }
        update()
    }

    fun showStopButton(visible: Boolean) {
        stopButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /**
         * In dp; updatePosition multiplies it by the display density.
         */
        private const val WIDTH_OFFSET = 16
    }
}
