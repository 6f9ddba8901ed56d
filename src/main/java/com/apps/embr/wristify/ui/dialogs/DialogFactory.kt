/*
 * Creates, configures and shows each of the app's dialogs in one place, and returns the shown
 * instance so callers can keep or dismiss it. Most helpers get an instance from the dialog's own
 * factory method, set cancelability and text, then call show. Confirmation-style prompts all pass
 * through showConfirmationDialog. @JvmStatic lets Java call these as static methods on
 * DialogFactory.
 */
package com.apps.embr.wristify.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.ui.dfu.DFUDialog
import com.apps.embr.wristify.ui.dfu.ForceFirmwareMessageDialog
import com.apps.embr.wristify.ui.settings.SyncProgressDialog
import com.apps.embr.wristify.ui.settings.dialogs.ConfirmMessageDialog
import com.apps.embr.wristify.util.WristifyUtil
import com.apps.embr.wristify.util.common.SuccessCallback

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import kotlin.jvm.JvmStatic

object DialogFactory {
    @JvmStatic fun showScanningDialog(context: Context): ScanningDialog {
        val dialog = ScanningDialog.getInstance(context)
        // Not cancelable, so back presses and outside taps cannot close it; the caller must
        // dismiss the returned dialog.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    @JvmStatic fun showFirmwareAvailableDialog(context: Context, currentVersion: String, firmwareVersion: String, onAccept: () -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val str = context.getString(R.string.embr_update_available_msg)
        val len = str.length
        val title = SpannableString(str)
        // The bold span covers the whole title, from 0 to its length. The font is loaded from the
        // application context's assets, not from the passed context.
        title.setSpan(CalligraphyTypefaceSpan(TypefaceUtils.load(EmbrApplication.getContext().getAssets(), "fonts/CenturyGothicPro-Bold.otf")), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setTitle(title)
        // The body string is formatted with the current version first and the available firmware
        // version second.
        builder.setMessage(context.getString(R.string.embr_update_available_body, currentVersion, firmwareVersion))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, id: Int) {
                        di.cancel()
                    }
                })
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, id: Int) {
                        // The alert is cancelled before onAccept runs, so it is already closing
                        // when the accepted action starts.
                        di.cancel()
                        onAccept()
                    }
                })
        return builder.show()
    }

    @JvmStatic fun showDeviceNotFoundDialog(context: Context): NoDeviceFoundDialog {
        val dialog = NoDeviceFoundDialog.getInstance(context)
        dialog.heading = context.getString(R.string.device_not_detect_header)
        dialog.message = context.getString(R.string.device_not_detect_message)
        dialog.setCancelable(true)
        // Centered and cancelable, unlike the scanning dialog.
        dialog.setGravity(Gravity.CENTER)
        dialog.show()
        return dialog
    }

    @JvmStatic fun showDeviceNotFoundOptionsDialog(context: Context,listener : UsualDeviceNotFoundDialog.RadioButtonClickListener) : UsualDeviceNotFoundDialog {
        val dialog = UsualDeviceNotFoundDialog.getInstance(context)
        dialog.setCancelable(true)
        dialog.setGravity(Gravity.CENTER)
        // The listener is attached before show, so selections made once the dialog is visible
        // reach it.
        dialog.setRadioButtonClickListener(listener)
        dialog.show()
        return dialog
    }

    @JvmStatic fun showForceFirmwareMessageDialog(context: Context, listener : SuccessCallback): ForceFirmwareMessageDialog {
        // The listener goes straight into the dialog, which calls it after the released-firmware
        // lookup succeeds and then dismisses itself.
        val dialog = ForceFirmwareMessageDialog.getInstance(context, listener)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }


    @JvmStatic fun showDFUDialog(activity: AppCompatActivity, option: Int): DFUDialog {
        // DFUDialog is shown through the activity's support fragment manager under the tag
        // "DFUDialog", which is why this helper needs an AppCompatActivity rather than a Context.
        val dfuDialog = DFUDialog.getInstance(option)
        dfuDialog.show(activity.supportFragmentManager, "DFUDialog")
        return dfuDialog
    }

    @JvmStatic fun showDFUSuccessDialog(context: Context, listener: View.OnClickListener): SuccessDialog {
        val successDialog = SuccessDialog.getInstance(context, listener)
        successDialog.setCancelable(false)
        successDialog.show()
        return successDialog
    }

    @JvmStatic fun showDFURetryDialog(context: Context, callback: ConfirmDialogCallBack): Dialog {
        // Reuses the confirmation dialog with retry and cancel labels. Passing false makes it
        // non-cancelable, so the user must choose a button.
        val dialog = showConfirmationDialog(context, callback,
                context.getString(R.string.firmware_upgrade_failed_heading),
                context.getString(R.string.firmware_upgrade_failed_message),
                context.getString(R.string.retry), context.getString(R.string.cancel), false)
        return dialog
    }

    @JvmStatic fun showAppUpdateAvailableDialog(activity: Activity, title : String, message : String) : Dialog {
        // The click opens the store with WristifyUtil.getPlayStoreUrl(true). If no activity can
        // handle that intent, it starts getPlayStoreUrl(false) instead.
        var dialog : Dialog = UpdateAvailableDialog(activity, title, message, true, View.OnClickListener {
            if (activity != null) {
                try {
                    activity.startActivity(WristifyUtil.getPlayStoreUrl(true))
                } catch (e: android.content.ActivityNotFoundException) {
                    activity.startActivity(WristifyUtil.getPlayStoreUrl(false))
                }
            }
        },null)

        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    //region Profile Settings dialogs
    @JvmStatic fun showSyncProgressDialog(context: Context): SyncProgressDialog {
        val dialog = SyncProgressDialog.getInstance(context)
        // The user cannot cancel the sync progress dialog; it closes only through the returned
        // instance.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }


    @JvmStatic fun showQuitApplicationDialog(context: Context, callback: ConfirmDialogCallBack): ConfirmMessageDialog {
        // The final true leaves the exit prompt cancelable, so backing out counts as neither yes
        // nor no.
        return showConfirmationDialog(context, callback, context.getString(R.string.exit),
                context.getString(R.string.exit_app_message),
                context.getString(R.string.yes), context.getString(R.string.no), true)
    }

    @JvmStatic fun showLogoutDialog(context: Context, callback: ConfirmDialogCallBack): ConfirmMessageDialog {
        return showConfirmationDialog(context, callback,
                context.getString(R.string.logout_embr_wave),
                context.getString(R.string.logout_dialog_message),
                context.getString(R.string.logout), context.getString(R.string.cancel), true)
    }

    @JvmOverloads @JvmStatic fun showSimpleMessageDialog(context: Context, heading: String, message: String, cancelable: Boolean = true): SimpleMessageDialog {
        val dialog = SimpleMessageDialog.getInstance(context)
        dialog.setCancelable(cancelable)
        dialog.heading = heading
        dialog.message = message
        dialog.show()
        return dialog
    }

    @JvmStatic fun showConfirmationDialog(context: Context, callback: ConfirmDialogCallBack, title: String, message: String, positiveText: String, negativeText: String, cancellable: Boolean = true): ConfirmMessageDialog {
        val dialog = ConfirmMessageDialog.newInstance(context)
        dialog.title = title
        dialog.message = message
        dialog.setPositiveButtonText(positiveText)
        dialog.setNegativeButtonText(negativeText)
        dialog.setConfirmDialogCallBack(callback)
        dialog.setCancelable(cancellable)
        dialog.show()
        return dialog
    }
    //endregion Profile Settings dialogs


    // region System Info Dialog
    @JvmStatic fun showSystemInfoDialog(context: Context): SystemInfoDialog {
        val dialog = SystemInfoDialog.getInstance(context)
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    //endregion System Info Dialog
}
