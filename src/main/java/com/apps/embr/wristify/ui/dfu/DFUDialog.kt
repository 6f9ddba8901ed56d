/*
 * Shows a non-cancelable, full-width dialog that reports firmware update progress through a
 * progress bar, a step title, a detail line, the firmware version and what's-new text. After
 * inflation the views are bound and then the onCreated hook runs, so subclasses can fill texts at
 * once. onCreated, allowDismiss and onRetry are where the forced-update subclass changes behavior,
 * and getInstance picks the class from a flow number.
 */
package com.apps.embr.wristify.ui.dfu

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.apps.embr.wristify.R
import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager

open class DFUDialog : DialogFragment() {

    private var progressBar: ProgressBar? = null

    @BindView(R.id.dialog_title)  lateinit var titleTextView: TextView
    @BindView(R.id.message_detail)  lateinit var messageDetail: TextView
    @BindView(R.id.whats_new_text)  lateinit var whatsNewTV: TextView
    @BindView(R.id.version_number)  lateinit var versionNumber: TextView
    private var unbinder: Unbinder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_upload_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come before onCreated, because a subclass's onCreated sets texts on these
        // lateinit views.
        unbinder = ButterKnife.bind(this,view)
        progressBar = view.findViewById(R.id.progress)
        onCreated(savedInstanceState)
        setVersionNumber(FirmwareUpdateManager.firmwareVersion)
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onDestroy() {
        unbinder?.unbind()
        super.onDestroy()
    }

    override fun dismiss() {
        // Always dismisses allowing state loss, so dismissing after the host saved its state does
        // not throw.
        dismissAllowingStateLoss()
    }

    /**
     * -1 turns on spinner mode without moving the bar and 1 turns it off; any other value up to
     * 100 is then set, so 50 moves the bar to 50 and 150 is ignored.
     */
    fun updateProgress(progress:Int) {
        when {
            progress == -1 -> setProgressIndeterminate(true)
            progress == 1 -> setProgressIndeterminate(false)
        }
        if(progress != -1 && progress <=100) progressBar?.progress= progress
    }

    fun setMessage(title: String) {
        titleTextView.text = title
    }

    fun setVersionNumber(versionNumber: String) {
        this.versionNumber.text = getString(R.string.version_number, versionNumber)
    }
    fun setWhatsNew(whatsNew: String) {
        whatsNewTV.text = whatsNew
    }

    fun setProgressIndeterminate(isIndeterminate: Boolean) {
        progressBar?.isIndeterminate = isIndeterminate
    }

    fun setMessageDetail(message: String) {
        when{
            // An empty message hides the detail line instead of leaving blank space.
            TextUtils.isEmpty(message) ->messageDetail.visibility = View.GONE
            else ->{
                messageDetail.visibility = View.VISIBLE
                messageDetail.text = message
            }
        }
    }

    protected open fun onCreated(bundle: Bundle?) {

    }

    open fun allowDismiss(): Boolean {
        return true
    }

    /**
     * True once the bar reaches 99; false while no bar is bound.
     */
    val isComplete: Boolean get() = progressBar?.progress ?: 0 >= 99

    open fun onRetry(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun getInstance(flow: Int): DFUDialog {
            // Flow 3 gives the forced dialog starting with the log sync, flow 4 the forced dialog
            // starting at the firmware step, and any other flow the plain dialog.
            return when (flow) {
                3 -> DFUForceFirmwareDialog()
                4 -> DFUForceFirmwareDialog(true)
                else -> DFUDialog()
            }
        }

    }

}
