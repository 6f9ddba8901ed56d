/*
 * Text view that draws its text as an anti-aliased outline. At construction it reads a stroke
 * width from the OutlineTextView styleable, converts it from dp to whole pixels and puts the paint
 * into stroke style.
 */
package com.apps.embr.wristify.ui.widgets

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

import androidx.core.widget.AutoSizeableTextView

import com.apps.embr.wristify.R

import kotlin.math.roundToInt

class OutlineTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ThemeTextView(context, attrs, defStyle), AutoSizeableTextView {
    private var strokeWidth = 0f

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView)
            // A missing attribute leaves the width at 0, and recycle returns the TypedArray once
            // the value has been read.
            strokeWidth = array.getFloat(0, 0f)
            array.recycle()
        }
        // Scales by display density and rounds to whole pixels, so 1.5 dp at density 2.0 gives 3
        // px; without attrs this line still runs and yields 0.
        strokeWidth = (strokeWidth * context.resources.displayMetrics.density).roundToInt().toFloat()
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
    }

    private fun setWidth(width: Float) {
        strokeWidth = (width * context.resources.displayMetrics.density).roundToInt().toFloat()
        paint.strokeWidth = strokeWidth
    }

    private fun setOutlineWidth(width: Float) {
        strokeWidth = (width * context.resources.displayMetrics.density).roundToInt().toFloat()
        paint.strokeWidth = strokeWidth
        invalidate()
    }

    private fun setOutlineWidth(width: Int) {
        setOutlineWidth(width.toFloat())
    }
}
