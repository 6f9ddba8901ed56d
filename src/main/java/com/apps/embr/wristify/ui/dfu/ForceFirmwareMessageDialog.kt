/*
 * Shows a fixed prompt telling the user a firmware update is required. When the new button is
 * pressed, it asks FirmwareReleaseManager for released firmware. Once that lookup succeeds, it
 * notifies the listener given to getInstance and dismisses itself.
 */
package com.apps.embr.wristify.ui.dfu

import android.content.Context
import android.view.View

import butterknife.OnClick

import com.apps.embr.wristify.R
import com.apps.embr.wristify.data.model.FirmwareUpdateData
import com.apps.embr.wristify.embrwave.dfu.FirmwareReleaseManager
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.util.common.SuccessCallback
import com.apps.embr.wristify.util.common.ResultCallback

import kotlin.jvm.JvmStatic

class ForceFirmwareMessageDialog private constructor(context: Context) : SimpleMessageDialog(context) {

    private var listener : SuccessCallback? = null

    override fun onStart() {
        super.onStart()
        // Heading and message are reassigned on every start, so any text set before show is
        // replaced by these two strings.
        message = context.getString(R.string.force_firmware_update_message)
        heading = context.getString(R.string.hello)
        showHeading(heading)
        showMessage(message)
    }

    @OnClick(R.id.btnNew)
    override fun onNewClick(v: View) {
        // Prepare for the firmware upgrade
        val manager = FirmwareReleaseManager()
        manager.getReleasedFirmware(object : ResultCallback<FirmwareUpdateData> {
            override fun onSuccess(`object`: FirmwareUpdateData?) {
                onForceFirmwareBegin()
            }
        })
    }

    private fun onForceFirmwareBegin() {
        // The listener is notified before dismiss runs. It is set whenever the dialog is made
        // through getInstance, since the private constructor allows no other route from outside.
        listener?.onSuccess()
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_force_fw_upgrade

    fun setListener(listener: SuccessCallback) {
        this.listener = listener
    }

    companion object {

        @JvmStatic
        fun getInstance(context: Context, listener : SuccessCallback): ForceFirmwareMessageDialog {
            val dialog = ForceFirmwareMessageDialog(context)
            dialog.setListener(listener)
            return dialog
        }
    }
}
