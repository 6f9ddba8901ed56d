/*
 * Paints a ConstraintLayout background with one of the Gradient palettes and crossfades between
 * them using TransitionDrawable. setMode picks a palette by integer code and copies its corners
 * into the view's fields. Unless the simple flag is set, it then rebuilds the transition drawables
 * from those fields. forwardAnim, backwardAnim and setBackgroundTransition install one of those
 * drawables and start it. The init block seeds the corners with the idle palette, reads simple
 * from XML attributes and calls setMode(-1), so in the non-simple case the transitions exist
 * before any animation call.
 */
package com.apps.embr.wristify.ui.widgets.gradient

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import com.apps.embr.wristify.R
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.applyWindowInsets
import com.apps.embr.wristify.util.ViewUtil

class GradientView
@JvmOverloads
constructor(context: Context, attributes: AttributeSet? = null) :
    ConstraintLayout(context, attributes) {

    companion object {
        /**
         * Crossfade length in milliseconds for the palette-to-palette transitions, shorter than
         * the 2000 ms default interval used by forwardAnim and backwardAnim.
         */
        private const val SIMPLE_COLOR_INTERVAL = 300
    }

    // These transitions are assigned only in initAnim, which is skipped when simple is true. In
    // that case forwardAnim, backwardAnim and setBackgroundTransition with 1 or 2 throw
    // UninitializedPropertyAccessException.
    private lateinit var topToBottomStep1: TransitionDrawable

    private lateinit var bottomToTopStep1: TransitionDrawable

    private lateinit var idleToCool: TransitionDrawable

    private lateinit var coolToIdle: TransitionDrawable

    private lateinit var idleToWarm: TransitionDrawable

    private lateinit var warmToIdle: TransitionDrawable

    // Corner colors of the palette currently shown, kept for initAnim. They follow setMode only
    // when simple is false, and they stay unchanged for the white mode.
    private var topLeft: Int

    private var topRight: Int

    private var bottomLeft: Int

    private var bottomRight: Int

    private var interval = 2000

    private var modeAnim = -1

    private val gradientCool = Gradient.cool(context)

    private val gradientWarm = Gradient.warm(context)

    private val gradientIdle = Gradient.idle(context)

    private var lastMode = -1

    // When true, the view only swaps static backgrounds and never builds transitions.
    private var simple = false

    // Each call allocates fresh TransitionDrawables, so a drawable started earlier keeps its old
    // colors. The first two sweep between the left-edge gradient (bottomLeft to topLeft) and the
    // right-edge gradient (bottomRight to topRight) of the current corners. The rest pair the idle
    // palette with cool or warm using bottomLeft and topRight, as Gradient.background does.
    private fun initAnim() {
        topToBottomStep1 = TransitionDrawable(
            arrayOf(
                ViewUtil.getLinearGradient(bottomLeft, topLeft),
                ViewUtil.getLinearGradient(bottomRight, topRight)
            )
        )
        bottomToTopStep1 = TransitionDrawable(
            arrayOf(
                ViewUtil.getLinearGradient(bottomRight, topRight),
                ViewUtil.getLinearGradient(bottomLeft, topLeft)
            )
        )
        idleToCool =
            TransitionDrawable(
                arrayOf(
                    ViewUtil.getLinearGradient(gradientIdle.bottomLeft, gradientIdle.topRight),
                    ViewUtil.getLinearGradient(gradientCool.bottomLeft, gradientCool.topRight)
                )
            )
        coolToIdle =
            TransitionDrawable(
                arrayOf(
                    ViewUtil.getLinearGradient(gradientCool.bottomLeft, gradientCool.topRight),
                    ViewUtil.getLinearGradient(gradientIdle.bottomLeft, gradientIdle.topRight)
                )
            )
        idleToWarm =
            TransitionDrawable(
                arrayOf(
                    ViewUtil.getLinearGradient(gradientIdle.bottomLeft, gradientIdle.topRight),
                    ViewUtil.getLinearGradient(gradientWarm.bottomLeft, gradientWarm.topRight)
                )
            )
        warmToIdle =
            TransitionDrawable(
                arrayOf(
                    ViewUtil.getLinearGradient(gradientWarm.bottomLeft, gradientWarm.topRight),
                    ViewUtil.getLinearGradient(gradientIdle.bottomLeft, gradientIdle.topRight)
                )
            )
    }

    fun getModeAnim(): Int {
        return modeAnim
    }

    fun setModeAnim(modeAnim: Int) {
        this.modeAnim = modeAnim
    }

    fun getInterval(): Int {
        return interval
    }

    fun setInterval(interval: Int) {
        this.interval = interval
    }

    // Codes are 1 warm, 2 cool, -1 idle and anything else white. For example, setMode(2) shows the
    // cool background, copies the cool corners and rebuilds the left/right sweeps in cool colors.
    // setMode(0) shows white, but the sweeps keep the previous corners.
    fun setMode(mode: Int) {
        Logger.DEBUG_LOG(javaClass.name, " setMode $mode")

        when (mode) {
            1 -> setWarmingColors()
            2 -> setCoolingColors()
            -1 -> setIdleColors()
            else -> setWhiteColors()
        }

        lastMode = mode

        // Must come after the color step so initAnim reads the corners just assigned.
        if (!simple) {
            initAnim()
        }
    }

    // Unlike setMode, this neither updates the corner fields nor rebuilds drawables. Codes 1 and 2
    // fade from idle over 300 ms whatever palette was shown before.
    fun setBackgroundTransition(mode: Int) {
        when (mode) {
            1 -> setWarmingColorTransition()
            2 -> setCoolingColorTransition()
            -1 -> setIdleColors()
            else -> setWhiteColors()
        }
    }

    // Fades from the left-edge gradient to the right-edge one over interval milliseconds (2000 by
    // default); backwardAnim plays the reverse.
    fun forwardAnim() {
        startTransition(topToBottomStep1, interval)
    }

    fun backwardAnim() {
        startTransition(bottomToTopStep1, interval)
    }

    private fun setCoolingColorTransition() {
        startTransition(idleToCool, SIMPLE_COLOR_INTERVAL)
    }

    private fun setWarmingColorTransition() {
        startTransition(idleToWarm, SIMPLE_COLOR_INTERVAL)
    }

    private fun setIdleColors() {
        // background is cached per Gradient, so the same Drawable instance is set each time the
        // idle palette is chosen.
        val drawable = gradientIdle.background
        setBackground(drawable)
        if (!simple) {
            bottomLeft = gradientIdle.bottomLeft
            bottomRight = gradientIdle.bottomRight
            topLeft = gradientIdle.topLeft
            topRight = gradientIdle.topRight
        }
    }

    private fun setWhiteColors() {
        setBackgroundResource(R.color.white)
    }

    private fun setWarmingColors() {
        setColors(gradientWarm)
    }

    private fun setCoolingColors() {
        setColors(gradientCool)
    }

    // The drawable becomes the background first so the view draws it; startTransition then fades
    // from layer 0 to layer 1. Starting the same drawable again begins once more from layer 0.
    private fun startTransition(drawable: TransitionDrawable, interval: Int = 300) {
        background = drawable
        drawable.startTransition(interval)
    }

    private fun setColors(gradient: Gradient) {
        // The palette's cached background is reused, so repeated calls set the same Drawable
        // instance.
        val drawable = gradient.background
        setBackground(drawable)
        if (!simple) {
            bottomLeft = gradient.bottomLeft
            bottomRight = gradient.bottomRight
            topLeft = gradient.topLeft
            topRight = gradient.topRight
        }
    }

    // Builds the same kind of crossfade as initAnim, from the bottomLeft/topRight gradient of from
    // to that of to.
    private fun getTransitionDrawable(from: Gradient, to: Gradient): TransitionDrawable {
        return TransitionDrawable(
            arrayOf(
                ViewUtil.getLinearGradient(from.bottomLeft, from.topRight),
                ViewUtil.getLinearGradient(to.bottomLeft, to.topRight)
            )
        )
    }

    // Pads for the system bars once, as Theme's applyWindowInsets does for other views.
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets = applyWindowInsets(insets)

    // Runs after the property initializers, so the Gradient palettes already exist. simple must be
    // read before setMode(-1) so the first call knows whether to build transitions.
    init {
        topLeft = gradientIdle.topLeft
        topRight = gradientIdle.topRight
        bottomLeft = gradientIdle.bottomLeft
        bottomRight = gradientIdle.bottomRight
        if (attributes != null) {
            val typedArray =
                context.obtainStyledAttributes(attributes, R.styleable.GradientView)
            // Reads the first attribute of R.styleable.GradientView, defaulting to false when it
            // is absent.
            simple = typedArray.getBoolean(0, false)

            // recycle returns the TypedArray to the framework, so it must not be read afterward.
            typedArray.recycle()
        }

        setMode(-1)
    }
}
