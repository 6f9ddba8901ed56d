package com.apps.embr.wristify.util

import android.view.View
import android.view.WindowInsets

/**
 * Shared insets listener: pads the view for the system bars (see applyWindowInsets in Theme.kt).
 */
object ThemeImmersiveListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        return v.applyWindowInsets(insets)
    }
}
