/*
 * Builds a new linear GradientDrawable on each call, with the bottomLeft color at the bottom-left
 * corner blending diagonally into the topRight color.
 */
package com.apps.embr.wristify.util

import android.graphics.drawable.GradientDrawable

object ViewUtil {


    @JvmStatic
    fun getLinearGradient(bottomLeft: Int, topRight: Int): GradientDrawable {

        val gradientDrawable = GradientDrawable()
        gradientDrawable.apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            colors = intArrayOf(bottomLeft, topRight)
            orientation = GradientDrawable.Orientation.BL_TR
        }
        return gradientDrawable
    }
}
