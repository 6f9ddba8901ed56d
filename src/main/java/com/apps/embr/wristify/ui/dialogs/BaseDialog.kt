/*
 * Base for the app's dialogs. onCreate inflates the layout a subclass names through getLayoutId
 * and binds its ButterKnife views. onStart stretches the window to full width, dismiss releases
 * the binding before closing, and adjustUnpair bolds one word in a message.
 */
package com.apps.embr.wristify.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.WindowManager

import butterknife.ButterKnife
import butterknife.Unbinder

import com.apps.embr.wristify.ui.widgets.CustomTypefaceSpan

abstract class BaseDialog(context: Context) : Dialog(context) {
    protected var unbinder: Unbinder? = null

    var message: String? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        unbinder = ButterKnife.bind(this)
    }

    override fun onStart() {
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    /**
     * Builds three typeface spans: regular before the first UNPAIR, bold over its six letters, and
     * regular after them. For example, "Tap UNPAIR now" gives regular 0–4, bold 4–10 and regular
     * 10–14. Null or empty input returns null.
     */
    protected fun adjustUnpair(msg: String?): SpannableStringBuilder? {
        if (TextUtils.isEmpty(msg)) {
            return null
        }

        var start = msg!!.indexOf("UNPAIR")
        val finish = start + 6
        val bold = Typeface.createFromAsset(context.assets, "fonts/CenturyGothicPro-Bold.otf")
        val regular = Typeface.createFromAsset(context.assets, "fonts/CenturyGothicPro.otf")
        var spannableString = SpannableStringBuilder(msg)
        spannableString.setSpan(CustomTypefaceSpan("", regular), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan("", bold), start, finish, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan("", regular), finish, msg.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }

    override fun dismiss() {
        if (unbinder != null) {
            unbinder?.unbind()
        }
        unbinder = null
        // The isShowing check lets dismiss be called on a dialog that is already closed without
        // calling the platform dismiss again.
        if (isShowing) {
            super.dismiss()
        }
    }

}
