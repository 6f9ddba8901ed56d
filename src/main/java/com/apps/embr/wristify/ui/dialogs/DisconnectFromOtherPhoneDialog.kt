/*
 * Shows a dialog whose text is the inherited message run through adjustUnpair, and closes it when
 * either the yes view or the cross view is tapped.
 */
package com.apps.embr.wristify.ui.dialogs

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView

import butterknife.OnClick

import com.embrlabs.embrwave.R

class DisconnectFromOtherPhoneDialog(context: Context) : BaseDialog(context) {

    var dialogMessage: TextView? = null

    override fun getLayoutId(): Int {
        return com.apps.embr.wristify.R.layout.dialog_disconnect_from_other_phone
    }

    override fun onStart() {
        super.onStart()

        // The view is looked up in onStart, so dialogMessage stays null until the dialog starts,
        // and a null message leaves the layout's own text in place.
        dialogMessage = findViewById(R.id.dialog_message)
        message?.let { showMessage(it) }
    }

    private fun showMessage(message: String) {
        val finalMessage: SpannableStringBuilder? = adjustUnpair(message)
        dialogMessage?.text = finalMessage
    }

    @OnClick(R.id.dialog_yes, R.id.dialog_cross)
    fun onCross() {
        dismiss()
    }
}
