/*
 * Text view that sets its text color to white in LIGHT mode or to colorDark in DARK mode, starting
 * in DARK; OutlineTextView builds on it.
 */
package com.apps.embr.wristify.ui.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.apps.embr.wristify.R

open class ThemeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    private var lightColor = 0
    private var darkColor = 0

    /**
     * Called from init, so an override runs before the subclass's own fields are set.
     */
    open fun setMode(mode: Int) {
        when (mode) {
            DARK -> setTextColor(darkColor)
            LIGHT -> setTextColor(lightColor)
        }
        invalidate()
    }

    companion object {
        const val LIGHT = 1
        const val DARK = 2
    }

    /**
     * This init block follows the property declarations, so the zero defaults are replaced before
     * setMode(DARK) reads them.
     */
    init {
        lightColor = ContextCompat.getColor(context, R.color.white)
        darkColor = ContextCompat.getColor(context, R.color.colorDark)
        setMode(DARK)
    }
}
