package com.apps.embr.wristify.util

import android.content.Context

object DisplayUtil {

    /**
     * Calculate the diagonal size of the screen based on the metrics and convert this
     * raw display size into its equivalent size in density independent pixels (so that
     * it can be checked by the application)
     *
     * @return  the diagonal screen size in density independent pixels
     */
    @JvmStatic
    fun getDisplaySize(context: Context): Int {
        context.resources.apply {
            val heightPixels = displayMetrics.heightPixels
            val widthPixels = displayMetrics.widthPixels
            val density = displayMetrics.density
            // Pythagoras on the pixel sides, e.g. 1080x1920 gives about 2203 px; divided by
            // density 3.0 that is 734.3 dp.
            val diagonalPixels = Math.sqrt((heightPixels * heightPixels + widthPixels * widthPixels).toDouble())
            val diagonalDp = diagonalPixels / density
            return diagonalDp.toInt()
        }
    }

    /**
     * Determine if the screen is defined as small using the metrics provided by the device in use
     *
     * @return boolean if screen size is small
     */
    @JvmStatic
    fun isSmallDisplay(context: Context): Boolean {
        // Under 720 dp counts as small; the 1080x1920 example at density 3.0 (734 dp) is not
        // small.
        return getDisplaySize(context) < 720
    }
}
