/*
 * Image view that tints its drawable white in LIGHT mode or with colorDark in DARK mode. Both tint
 * lists are loaded once at construction, and the view starts in DARK mode.
 */
package com.apps.embr.wristify.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import com.apps.embr.wristify.R

open class ThemeImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var lightColor: ColorStateList? = null
    private var darkColor: ColorStateList? = null

    /**
     * A mode other than LIGHT or DARK leaves the current tint unchanged but still invalidates the
     * view.
     */
    open fun setMode(mode: Int) {
        when (mode) {
            DARK -> ImageViewCompat.setImageTintList(
                this, darkColor
            )
            LIGHT -> ImageViewCompat.setImageTintList(
                this, lightColor
            )
        }
        invalidate()
    }

    /**
     * The colors are loaded before setMode, so the first DARK tint is not null.
     */
    init {
        lightColor = AppCompatResources.getColorStateList(context, R.color.white)
        darkColor = AppCompatResources.getColorStateList(context, R.color.colorDark)
        setMode(DARK)
    }

    companion object {
        const val LIGHT = 1
        const val DARK = 2
    }
}
