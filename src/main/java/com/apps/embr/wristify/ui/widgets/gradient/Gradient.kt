/*
 * Holds the four corner colors of one background palette and builds a gradient drawable from them
 * on first use. The companion factories read the cool, warm and idle corner colors from color
 * resources, so each call needs a Context and returns a new instance.
 */
package com.apps.embr.wristify.ui.widgets.gradient

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.apps.embr.wristify.R
import com.apps.embr.wristify.util.ViewUtil

/**
 * The corners are ARGB color ints and can be reassigned, but only bottomLeft and topRight are used
 * to build the drawable.
 */
class Gradient(var topLeft: Int, var topRight: Int, var bottomLeft: Int, var bottomRight: Int) {

    /**
     * Built on first read from bottomLeft and topRight with ViewUtil.getLinearGradient and then
     * cached. Changing the corners after that first read does not change the returned drawable.
     */
    var background: Drawable? = null
        get() {
            if (field == null) {
                field = ViewUtil.getLinearGradient(bottomLeft, topRight)
            }

            return field
        }

    companion object {
        @JvmStatic
        fun cool(context: Context): Gradient {
            return Gradient(
                ContextCompat.getColor(context, R.color.cool_top_left),
                ContextCompat.getColor(context, R.color.cool_top_right),
                ContextCompat.getColor(context, R.color.cool_bottom_left),
                ContextCompat.getColor(context, R.color.cool_bottom_right)
            )
        }

        @JvmStatic
        fun warm(context: Context): Gradient {
            return Gradient(
                ContextCompat.getColor(context, R.color.warm_top_left),
                ContextCompat.getColor(context, R.color.warm_top_right),
                ContextCompat.getColor(context, R.color.warm_bottom_left),
                ContextCompat.getColor(context, R.color.warm_bottom_right)
            )
        }

        @JvmStatic
        fun idle(context: Context): Gradient {
            return Gradient(
                ContextCompat.getColor(context, R.color.idle_top_left),
                ContextCompat.getColor(context, R.color.idle_top_right),
                ContextCompat.getColor(context, R.color.idle_bottom_left),
                ContextCompat.getColor(context, R.color.idle_bottom_right)
            )
        }
    }
}
