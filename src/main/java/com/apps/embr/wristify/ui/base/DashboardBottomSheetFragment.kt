/*
 * Base for full-width dialogs anchored to the bottom of the screen. The layout given to the
 * constructor is inflated in onCreateDialog, given a rounded background on a transparent window,
 * passed to onDialogCreated, then set as content. The height is computed once and shared by every
 * instance through the companion.
 */
package com.apps.embr.wristify.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import butterknife.Unbinder
import com.apps.embr.wristify.R
import com.apps.embr.wristify.util.WINDOW_INSET_TOP
import com.apps.embr.wristify.util.WristifyUtil

abstract class DashboardBottomSheetFragment(private val layout: Int) : DialogFragment() {
    protected var unbinder: Unbinder? = null

    /**
     * Final pass-throughs, so subclasses cannot supply a view here; content comes only from
     * onCreateDialog.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val layout = View.inflate(dialog.context, layout, null)
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        // Example: a 2000 px screen plus a 100 px navbar, minus a 150 px toolbar and a
        // WINDOW_INSET_TOP of 50, gives 1900, which setHeight stores as 1930.
        if (DASHBOARD_HEIGHT == -1) {
            setHeight(
                window.context.resources.displayMetrics.heightPixels + WristifyUtil.getNavbarHeight(window.context) - window.context.resources
                    .getDimensionPixelOffset(R.dimen.toolbar_height) - WINDOW_INSET_TOP
            )
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DASHBOARD_HEIGHT)
        layout.setBackgroundResource(R.drawable.rounded_bottom_sheet)
        window.setBackgroundDrawableResource(R.color.transparent)
        // Called before setContentView, so the subclass can bind views (for example set unbinder)
        // on the inflated layout first.
        onDialogCreated(dialog, layout, savedInstanceState)
        dialog.setContentView(layout)
        return dialog
    }

    override fun onDestroy() {
        if (unbinder != null) {
            unbinder!!.unbind()
        }
        super.onDestroy()
    }

    final override fun getTheme(): Int = R.style.BottomSheet_Dashboard

    abstract fun onDialogCreated(dialog: Dialog, layout: View, savedInstanceState: Bundle?)


    companion object {
        private const val DASHBOARD_HEIGHT_OFFSET = 30
        private var DASHBOARD_HEIGHT = -1


        // Passing -1 resets the cached height so the next dialog recomputes it; any other value is
        // stored plus DASHBOARD_HEIGHT_OFFSET.
        @JvmStatic
        fun setHeight(height: Int) {
            var adjustedHeight = height
            DASHBOARD_HEIGHT = adjustedHeight
            if (adjustedHeight != -1) {
                adjustedHeight += DASHBOARD_HEIGHT_OFFSET
                DASHBOARD_HEIGHT = adjustedHeight
            }
        }
    }
}
