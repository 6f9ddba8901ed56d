/*
 * Draws two concentric filled circles with a centered two-line label: a duration value on top and
 * a unit string below it. onDraw centers the circles in the view and, on every frame, lays out the
 * label with a StaticLayout built from span, which setTextSpan rebuilds from durationMinutes,
 * minString and fontSizeBottom. The font-size setters go through updateFontSize, which either sets
 * both sizes at once or animates them with ValueAnimators that invalidate on each frame, so onDraw
 * picks up the new sizes. The text and color setters only change fields, so their changes show on
 * the next draw.
 */
package com.apps.embr.wristify.ui.widgets.circle

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

import com.apps.embr.wristify.R

import io.github.inflationx.calligraphy3.TypefaceUtils

import kotlin.math.ceil

internal class CircleView : View {
    /**
     * Outer circle radius in pixels. It is 0 until set, and onMeasure derives the view size from
     * it, so it needs a value before layout.
     */
    var radius = 0f
    var isLargeCircle = true
    /**
     * Read once in init from resources, together with whiteOuter, and used as the inner and outer
     * paint colors.
     */
    private var whiteInner = 0
    private var whiteOuter = 0
    /**
     * Top line of the label; setDurationMinutes replaces an empty string with the EMPTY_VALUE
     * placeholder.
     */
    private var durationMinutes = "-"
    private lateinit var minString: String
    private lateinit var outerPaint: Paint
    private lateinit var innerPaint: Paint
    private lateinit var textPaint: TextPaint
    private lateinit var span: SpannableStringBuilder
    private var cx = 0f
    var cy = 0f
    /**
     * Pixel size of the top line, applied to textPaint on each draw, while fontSizeBottom sizes
     * the unit line through the span. hideFont drives both to 0.
     */
    private var fontSize = 0
    private var fontSizeBottom = 0

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size2 = 2 * radius
        val measuredHeight = ceil(size2.toDouble()).toInt()
        val measuredWidth = ceil(size2.toDouble()).toInt()
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        )
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        whiteInner = ContextCompat.getColor(context, R.color.circle_view_inner_color)
        whiteOuter = ContextCompat.getColor(context, R.color.circle_view_outer_color)
        minString = context.getString(R.string.min_in_circle)
        // Runs before initializePaints so the text paint is created with the normal size. animate
        // is false, so no animator starts during construction.
        setNormalFont(false)
        initializePaints()
    }

    private fun initializePaints() {
        innerPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = whiteInner
        }
        outerPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = whiteOuter
        }
        textPaint = TextPaint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.cooling_color)
            isDither = true
            typeface = TypefaceUtils.load(
                resources.assets,
                "fonts/CenturyGothicPro-Bold.otf"
            )
            textSize = fontSize.toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The center is recomputed on each draw from the current size, so it follows any change in
        // layout.
        cx = width / 2f
        cy = height / 2f
        canvas.drawCircle(
            cx,
            cy, radius,
            outerPaint
        )
        // Inner radius is radius divided by SMALL_CIRCLE_RATIO; for a radius of 100 it is about
        // 60.6 px.
        canvas.drawCircle(
            cx,
            cy, (radius / SMALL_CIRCLE_RATIO).toFloat(),
            innerPaint
        )
        updateTextInView(canvas)
    }

    private fun updateTextInView(canvas: Canvas) {
        val scaleMargin = TEXT_LINE_SPACING
        // Reset on every draw because the animators change fontSize between frames.
        textPaint.textSize = fontSize.toFloat()
        setTextSpan()
        val textLayout: StaticLayout
        if (Build.VERSION.SDK_INT >= 23) {
            // The layout spans the full canvas width with the text centered and, on API 23 and
            // later, capped at two lines. Both line spacing values are 0.95, so each line height
            // is scaled by 0.95 and then 0.95 px is added.
            textLayout = StaticLayout.Builder.obtain(span, 0, span.length, textPaint, canvas.width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(2)
                .setLineSpacing(scaleMargin, scaleMargin)
                .build()
        } else {
            @Suppress("DEPRECATION")
            textLayout = StaticLayout(
                span, textPaint, canvas.width, Layout.Alignment.ALIGN_CENTER,
                scaleMargin, scaleMargin, false
            )
        }
        // Moves the origin to the circle's left edge and to a y that centers the text block on cy;
        // with cy 100 and a layout 80 px tall, the text starts at y 60.
        canvas.translate(cx - radius, cy - textLayout.height / 2f)
        textLayout.draw(canvas)
    }

    fun setNormalFont(animate: Boolean) {
        updateFontSize(
            context.resources.getDimensionPixelSize(R.dimen.circle_view_center_value_size),
            context.resources.getDimensionPixelSize(R.dimen.circle_view_center_min_size), animate
        )
    }

    fun setSmallFont(animate: Boolean) {
        updateFontSize(
            context.resources.getDimensionPixelSize(R.dimen.circle_view_center_value_size_small),
            context.resources.getDimensionPixelSize(R.dimen.circle_view_center_min_size_small), animate
        )
    }

    fun hideFont(animate: Boolean) {
        updateFontSize(0, 0, animate)
    }

    /**
     * Each animator starts from the current value, so a later call carries on from the size now
     * showing. Over 400 ms, each frame writes the new size and invalidates the view.
     */
    private fun updateFontSize(mFontSize: Int, mFontSizeBottom: Int, animate: Boolean) {
        if (!animate) {
            fontSize = mFontSize
            fontSizeBottom = mFontSizeBottom
        } else {
            val fontSizeAnimator = ValueAnimator.ofInt(fontSize, mFontSize)
            fontSizeAnimator.apply {
                duration = 400
                interpolator = AccelerateDecelerateInterpolator()
            }
            fontSizeAnimator.addUpdateListener { animator ->
                fontSize = animator.animatedValue as Int
                invalidate()
            }
            fontSizeAnimator.start()

            val fontSizeBottomAnimator = ValueAnimator.ofInt(fontSizeBottom, mFontSizeBottom)
            fontSizeBottomAnimator.apply {
                duration = 400
                interpolator = AccelerateDecelerateInterpolator()
            }
            fontSizeBottomAnimator.addUpdateListener { animator ->
                fontSizeBottom = animator.animatedValue as Int
                invalidate()
            }
            fontSizeBottomAnimator.start()
        }
    }

    private fun setTextSpan() {
        val temporarySpan = SpannableStringBuilder(durationMinutes)
        // The size span starts at the newline, so it applies only to the unit line, while the
        // value line keeps textPaint's size. Passing dip false means fontSizeBottom is read as
        // pixels.
        val startRange = temporarySpan.length
        temporarySpan.append("\n")
        temporarySpan.append(minString)
        temporarySpan.setSpan(
            AbsoluteSizeSpan(fontSizeBottom, false), startRange, temporarySpan.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span = temporarySpan
    }

    fun setDurationMinutes(durationMinutes: String) {
        if (durationMinutes.isEmpty()) {
            this.durationMinutes = EMPTY_VALUE
        } else {
            this.durationMinutes = durationMinutes
        }
    }

    fun setFontColor(color: Int) {
        textPaint.color = color
    }

    fun setIsLargeCircle(largeCircle: Boolean) {
        isLargeCircle = largeCircle
    }

    companion object {
        private const val TEXT_LINE_SPACING = 0.95f
        const val SMALL_CIRCLE_RATIO = 1.65
        private const val EMPTY_VALUE = "-"
    }
}
