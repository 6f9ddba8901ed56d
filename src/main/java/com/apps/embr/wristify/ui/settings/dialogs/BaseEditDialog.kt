/*
 * Base for edit dialogs that fixes the window width when the dialog starts and holds a callback
 * and a view-binding handle for subclasses.
 */
package com.apps.embr.wristify.ui.settings.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

import butterknife.Unbinder

import com.apps.embr.wristify.R
import com.apps.embr.wristify.ui.dialogs.EditDialogCallBack

/**
 * Abstract base class for dialogs
 */
abstract class BaseEditDialog(context: Context) : Dialog(context) {

    protected var callback: EditDialogCallBack? = null

    // For view binding
    protected var unbinder: Unbinder? = null

    /**
     * Runs each time the dialog is shown, so the width from R.dimen.edit_dialog_size is applied
     * again on every show while the height still wraps the content.
     */
    override fun onStart() {
        super.onStart()
        window?.setLayout(
            context.resources.getDimensionPixelOffset(R.dimen.edit_dialog_size),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    fun setEditDialogCallBack(callback: EditDialogCallBack) {
        this.callback = callback
    }

}
