/*
 * Controls how windows draw under the status and navigation bars and pads views by the system
 * window insets. The lightStatusBar variants switch the status-bar icons between dark and light.
 * setFullscreen lets the window draw behind the bars. immersive installs one-shot inset listeners
 * that pad a top and a bottom view. Every inset path writes non-zero insets into the shared
 * WINDOW_INSET_TOP and WINDOW_INSET_BOTTOM cache. A Toolbar top view also sends
 * DashboardBottomSheetFragment.setHeight the space left below it, and reset sends -1 instead.
 */
@file:JvmName("Theme")
@file:Suppress("DEPRECATION")

package com.apps.embr.wristify.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

import com.apps.embr.wristify.ui.base.DashboardBottomSheetFragment
import com.apps.embr.wristify.ui.widgets.Toolbar

const val TAG_THEME = "AppTheme"
/**
 * Last positive top inset seen by any path here; it stays 0 until insets are first dispatched, and
 * a later zero inset never clears it.
 */
@JvmField
var WINDOW_INSET_TOP = 0
/**
 * Bottom counterpart of WINDOW_INSET_TOP, with the same rule that only positive values overwrite
 * it.
 */
@JvmField
var WINDOW_INSET_BOTTOM = 0

//this affects the color of the system icons
fun Activity.lightStatusBar(darkIcons: Boolean) {
    // From API 26 only the light-status-bar bit is set or cleared, so other flags such as
    // setFullscreen's layout flags survive.
    if (Build.VERSION.SDK_INT >= 26) {
        if (darkIcons) window.decorView.systemUiVisibility =
            (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        else
            window.decorView.systemUiVisibility =
                (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
    } else if (Build.VERSION.SDK_INT >= 23) {
        // On API 23 to 25 the whole flag word is replaced, which drops any other system UI flags;
        // below API 23 nothing changes.
        if (darkIcons) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else window.decorView.systemUiVisibility = 0
    }
}

//this affects the color of the system icons
fun Dialog.lightStatusBar(darkIcons: Boolean) {
    // window!! throws if the dialog has no window yet.
    window!!.let { window ->
        if (Build.VERSION.SDK_INT >= 26) {
            if (darkIcons) window.decorView.systemUiVisibility =
                (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            else
                window.decorView.systemUiVisibility =
                    (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (darkIcons) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else window.decorView.systemUiVisibility = 0
        }
    }
}

//this affects the color of the system icons
fun Window.lightStatusBar(darkIcons: Boolean) {
    if (Build.VERSION.SDK_INT >= 26) {
        if (darkIcons) decorView.systemUiVisibility =
            (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        else
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
    } else if (Build.VERSION.SDK_INT >= 23) {
        if (darkIcons) decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decorView.systemUiVisibility = 0
    }
}


/**
 * Passing reset = true also sends -1 to DashboardBottomSheetFragment.setHeight once the window
 * flags are set.
 */
fun Activity.setFullscreen(reset: Boolean = false) {
    window.apply {
        statusBarColor = Color.TRANSPARENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The translucent flags would make the system ignore statusBarColor, so they are
            // cleared first.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // This assignment replaces every earlier flag, so it overrides a previous
            // lightStatusBar(false) and sets dark icons again.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        } else {
            // Below O the light navigation-bar flag is unavailable, so translucent status and
            // no-limits layout are used instead.
            clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
    }
    if (reset) DashboardBottomSheetFragment.setHeight(-1)

}

fun reset() {
    DashboardBottomSheetFragment.setHeight(-1)
}

@JvmOverloads
fun immersive(view: View, topView: View? = null, bottomView: View? = null) {
    if (topView != null)
        topView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
                // Removing the listener makes it one-shot, so later inset changes such as rotation
                // do not pad the view again.
                v.setOnApplyWindowInsetsListener(null)
                Logger.DEBUG_LOG(TAG_THEME, "applying top insets")
                // When top and bottom are the same view, it gets both paddings here and the bottom
                // listener is skipped.
                if (topView != bottomView) {
                    if (v is Toolbar) {
                        v.updateWindowInsets(insets.systemWindowInsetTop)
                        val parent = v.parent as ViewGroup
                        // The nested posts read sizes after the next layout, for example a parent
                        // of 2000 px and a toolbar bottom of 300 give 1700.
                        parent.post {
                            v.post {
                                DashboardBottomSheetFragment.setHeight(
                                    parent.height - v.bottom
                                )
                            }
                        }
                    } else {
                        v.setPadding(
                            v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight,
                            v.paddingBottom
                        )
                    }
                } else v.setPadding(
                    v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight,
                    insets.systemWindowInsetBottom
                )
                if (insets.systemWindowInsetTop > 0) WINDOW_INSET_TOP =
                    insets.systemWindowInsetTop
                if (insets.systemWindowInsetBottom > 0) WINDOW_INSET_BOTTOM =
                    insets.systemWindowInsetBottom
                // The insets are returned unconsumed, so child views still receive them.
                return insets
            }
        })
    if (topView != bottomView && bottomView != null) {
        bottomView.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
                v.setOnApplyWindowInsetsListener(null)
                Logger.DEBUG_LOG(TAG_THEME, "applying bottom insets")
                v.setPadding(
                    v.paddingLeft, v.paddingTop, v.paddingRight,
                    insets.systemWindowInsetBottom
                )
                if (insets.systemWindowInsetTop > 0) WINDOW_INSET_TOP =
                    insets.systemWindowInsetTop
                if (insets.systemWindowInsetBottom > 0) WINDOW_INSET_BOTTOM =
                    insets.systemWindowInsetBottom
                return insets
            }
        })
    }
    // Asks for a fresh inset dispatch, so the new listeners fire even if insets were applied
    // before.
    view.requestApplyInsets()
}

/**
 * Does the same work as the top branch of immersive, but without a listener or any cache update.
 */
fun immersivePaddingTop(view: View, insets: WindowInsets) {
    if (view is Toolbar) {
        view.updateWindowInsets(insets.systemWindowInsetTop)
        val parent = view.parent as ViewGroup
        parent.post {
            view.post {
                DashboardBottomSheetFragment.setHeight(
                    parent.height - view.bottom
                )
            }
        }
    } else {
        view.setPadding(
            view.paddingLeft, insets.systemWindowInsetTop, view.paddingRight,
            view.paddingBottom
        )
    }
}

/**
 * Any existing top padding marks the view as done, so a view with its own top padding is never
 * inset. For example, insets of 63 top and 0 bottom with 126 already cached give padding of 63 and
 * 126. The consumed insets stop children from padding again.
 */
fun View.applyWindowInsets(insets: WindowInsets): WindowInsets {
    if (this.paddingTop > 0) return insets
    Logger.DEBUG_LOG(TAG_THEME, "applyWindowInsets: Updating insets")
    // The cache takes this call's non-zero insets first, so the padding uses them.
    if (insets.systemWindowInsetTop > 0) WINDOW_INSET_TOP = insets.systemWindowInsetTop
    if (insets.systemWindowInsetBottom > 0) WINDOW_INSET_BOTTOM = insets.systemWindowInsetBottom
    this.setPadding(
        this.paddingLeft, WINDOW_INSET_TOP, this.paddingRight,
        WINDOW_INSET_BOTTOM
    )
    return insets.consumeSystemWindowInsets()
}

/**
 * Only refreshes the cache and leaves every view's padding unchanged.
 */
fun onWindowInsetsApplied(insets: WindowInsets) {
    if (insets.systemWindowInsetTop > 0) WINDOW_INSET_TOP = insets.systemWindowInsetTop
    if (insets.systemWindowInsetBottom > 0) WINDOW_INSET_BOTTOM = insets.systemWindowInsetBottom
}
