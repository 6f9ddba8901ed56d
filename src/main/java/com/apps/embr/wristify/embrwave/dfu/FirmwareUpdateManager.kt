/*
 * Runs the wristband's firmware update from start to finish. It fetches the released firmware
 * data. It then uses DFUManager.CURRENT_DFU_OPTION to decide whether to ask the user first or to
 * start FirmwareDownloadService straight away. A local broadcast reports download progress; on
 * completion it hands off to DFUManager.installFirmware, and on failure it shows an error. The
 * singleton keeps references to the prompt and scanning dialogs so later calls can update or
 * dismiss them. registerDownloadReceiver must run before a download starts, or its progress
 * broadcasts go unheard.
 */
package com.apps.embr.wristify.embrwave.dfu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.model.FirmwareUpdateData
import com.apps.embr.wristify.ui.dialogs.ScanningDialog
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.WristifyUtil
import com.apps.embr.wristify.util.common.ResultCallback

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import java.io.File

import kotlin.jvm.JvmStatic

/**
 * A singleton, so the dialog references and the receiver are shared by every caller in the
 * process.
 */
object FirmwareUpdateManager {
    const val TAG = "FirmwareUpdateManager"

    /**
     * Set only when the user accepts the update prompt. onEnableDFU and the close methods read it
     * later; closeScanningDialog dismisses it but keeps the reference.
     */
    private var scanningDialog: ScanningDialog? = null
    /**
     * Kept so that showing a new prompt first dismisses any earlier one still on screen.
     */
    private var firmwareDialog: AlertDialog? = null

    @JvmStatic
    val firmwareVersion: String
        get() {
            // Reads the stored update data again on every access; nothing is cached here.
            val firmwareUpdateData = EmbrPrefs.getFirmwareUpdateData(EmbrApplication.getContext())
            return firmwareUpdateData.firmWareVersion
        }

    @JvmStatic
    val whatsNewText: String
        get() {
            val firmwareUpdateData = EmbrPrefs.getFirmwareUpdateData(EmbrApplication.getContext())
            return firmwareUpdateData.whatsNew
        }

    //region DOWNLOAD RECEIVER
    @JvmStatic
    fun registerDownloadReceiver() {
        Logger.FILE_LOG(TAG, "registerDownloadReceiver ")
        // Unregistering first stops the same receiver from being registered twice. This also calls
        // DFUManager.reset(), so every registration starts from a reset DFU state.
        unregisterDownloadReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_FIRMWARE_DOWNLOADED)
        LocalBroadcastManager.getInstance(EmbrApplication.getContext()).registerReceiver(
            firmwareDownloadBroadcast,
            intentFilter
        )
    }

    @JvmStatic
    fun unregisterDownloadReceiver() {
        Logger.FILE_LOG(TAG, "unregisterDownloadReceiver ")

        LocalBroadcastManager.getInstance(EmbrApplication.getContext())
            .unregisterReceiver(firmwareDownloadBroadcast)
        // Resets DFU state whenever listening stops, including the unregister done inside
        // registerDownloadReceiver.
        DFUManager.reset()
    }

    private val firmwareDownloadBroadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.FILE_LOG(TAG, "firmwareDownloadBroadcast")
            val intentAction = intent.action
            // The action is compared ignoring case, so a differently cased action string still
            // matches.
            if (ACTION_FIRMWARE_DOWNLOADED.equals(intentAction, ignoreCase = true)) {
                val download = intent.getParcelableExtra<DownloadFileModel>(KEY_DOWNLOAD_FILE)
                if (download != null) {
                    // Progress at or above PROGRESS_COMPLETE starts installation, and progress at
                    // or below DOWNLOAD_ERROR is treated as a failure. Values in between, such as
                    // ongoing percentages, are ignored.
                    if (download.progress >= FirmwareDownloadService.PROGRESS_COMPLETE) {
                        Logger.FILE_LOG(TAG, "download.getProgress " + download.progress)
                        DFUManager.installFirmware(context)
                    } else if (download.progress <= FirmwareDownloadService.DOWNLOAD_ERROR) {
                        EmbrApplication.toast(context.getString(R.string.error_download_failed))
                        // On failure the app state is set back to 1 after startDFUDownloadService
                        // set it to 3, and the scanning dialog is dismissed.
                        EmbrApplication.updateAppState(1)
                        closeScanningDialog()
                    }
                }
            }
        }
    }

    @JvmStatic
    private fun startDFUDownloadService(context: Context?, url: String) {
        // A null context or empty URL only logs and returns, so the app state is left unchanged.
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.FILE_LOG(TAG, " startDFUDownloadService failed")
            return
        }
        EmbrApplication.updateAppState(3)
        val downloadIntent = Intent(context, FirmwareDownloadService::class.java)
        downloadIntent.putExtra(Constants.BUNDLE_KEYS.FIRMWARE_URL, url)
        // Started as a foreground service, so the service itself must promote to the foreground
        // soon after it starts.
        ContextCompat.startForegroundService(context, downloadIntent)
    }
    //endregion

    //region FETCH FIRMWARE AND PROCESS
    @JvmStatic
    fun fetchFirmwareAndProcess(context: Context) {
        Logger.FILE_LOG(FirmwareUpdateManager::class.java.name, "getFirmware")
        // Dismisses any scanning dialog left from an earlier attempt before fetching again.
        closeScanningDialog()

        FirmwareReleaseManager().getReleasedFirmware(object : ResultCallback<FirmwareUpdateData> {
            override fun onSuccess(firmwareUpdateData: FirmwareUpdateData?) {
                // Requires non-null data from the callback, because the value is force-unwrapped.
                proceedWithFirmware(context, firmwareUpdateData!!)
                return
            }
        })
    }

    @JvmStatic
    private fun proceedWithFirmware(context: Context, firmwareUpdateData: FirmwareUpdateData) {
        val url = firmwareUpdateData.url
        val version = firmwareUpdateData.firmWareVersion

        // Options 0 and 1 ask the user through a dialog, while 2, 3 and 4 download without asking.
        // Any other value does nothing.
        when (DFUManager.CURRENT_DFU_OPTION) {
            0 -> {
                Logger.FILE_LOG(
                    TAG,
                    "getFirmware DFU_OPTION " + DFUManager.CURRENT_DFU_OPTION + " url " + url + "version " + version
                )
                showFirmwareDialog(context, url, version)
            }
            1 -> {
                Logger.FILE_LOG(
                    TAG,
                    "getFirmware DFU_OPTION " + DFUManager.CURRENT_DFU_OPTION + " url " + url + "version " + version
                )
                showFirmwareDialog(context, url, version)
            }
            2 -> startDFUDownloadService(context, url)
            3 -> startDFUDownloadService(context, url)
            4 -> startDFUDownloadService(context, url)
        }
    }
    //endregion

    //region DIALOG
    @JvmStatic
    private fun showFirmwareDialog(
        context: Context?,
        url: String,
        firmwareVersionNumber: String
    ) {
        // An empty target version ends the method silently, with no dialog.
        if (TextUtils.isEmpty(firmwareVersionNumber)) return

        // Get current version
        if (context == null) return
        val model =
            EmbrApplication.getWristifyDeviceModel()
        // Prefers the version reported by the connected device model and falls back to the stored
        // current version when that is empty.
        var currentVersion = model.firmWareVersion
        if (TextUtils.isEmpty(currentVersion))
            currentVersion = EmbrPrefs.getCurrentFirmwareVersion(context)

        // Verify Firmware installable
        if (verifyFirmwareInstallable(context, currentVersion, firmwareVersionNumber)) return

        // Firmware dialog
        if (firmwareDialog != null) firmwareDialog!!.dismiss()
        // Reached only when verifyFirmwareInstallable returned false. Any earlier prompt has
        // already been dismissed at this point.
        val builder = AlertDialog.Builder(context)
        val message = context.getString(R.string.embr_update_available_msg)
        val messageLength = message.length
        // The bold font is loaded from assets and spanned over the whole title, from index 0 to
        // the message length.
        val typeface: Typeface? = TypefaceUtils.load(EmbrApplication.getContext().assets, "fonts/CenturyGothicPro-Bold.otf")
        val myCustomCalligraphyTypefaceSpan =
            CalligraphyTypefaceSpan(typeface)
        val headingTitleText = SpannableString(message)
        headingTitleText.setSpan(
            myCustomCalligraphyTypefaceSpan,
            0,
            messageLength,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.setTitle(headingTitleText)
        builder.setMessage(
            context.getString(
                R.string.embr_update_available_body,
                currentVersion,
                firmwareVersionNumber
            )
        )
        // Not cancelable, so only the Cancel or OK buttons close the prompt.
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
        builder.setPositiveButton(R.string.ok,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.cancel()
                    // Stores the chosen version before the download starts, so it is saved even if
                    // the download later fails.
                    EmbrPrefs.setNewFirmwareVersion(context, firmwareVersionNumber)

                    // Scanning Dialog
                    scanningDialog = ScanningDialog.getInstance(context)
                    // Non-cancelable so the user cannot close it while downloading. It is closed
                    // by the failure broadcast, closeScanningDialog or closeDialogs.
                    scanningDialog!!.setCancelable(false)
                    scanningDialog!!.show()

                    // Start download Service
                    startDFUDownloadService(context, url)
                }
            })
        // builder.show() returns the dialog, which is stored so a later prompt or closeDialogs can
        // dismiss it.
        val dialog = builder.show()
        firmwareDialog = dialog
    }

    @JvmStatic
    private fun showFirmwareUpToDateDialog(
        context: Context, currentFWVersion: String,
        downloadedFirmwareVersion: String
    ) {
        // Normalise the firmware version as a decimal number string
        val downloadedVersion = java.lang.Double.valueOf(downloadedFirmwareVersion)
        // Normalises the version through Double; for example "2" becomes "2.0" and "02.10" becomes
        // "2.1". A non-numeric string throws NumberFormatException, which
        // verifyFirmwareInstallable catches.
        val formattedDownloadedVersion = java.lang.Double.toString(downloadedVersion)
        val title = context.getString(R.string.firmware_uptodate)
        val message = context.getString(
            R.string.installed_and_latest_fw_version,
            currentFWVersion,
            formattedDownloadedVersion
        )
        val messageDialog: SimpleMessageDialog = SimpleMessageDialog.getInstance(context)
        messageDialog.setCancelable(true)
        messageDialog.setHeading(title)
        messageDialog.setMessage(message)
        messageDialog.show()
    }

    @JvmStatic
    fun onEnableDFU() {
        // Update message
        if (scanningDialog != null && scanningDialog!!.isShowing) {
            // The message is updated only while the scanning dialog is showing; otherwise the call
            // does nothing.
            scanningDialog!!.setMessage(
                EmbrApplication.getContext().getString(R.string.connecting_device_msg)
            )
        }
    }

    @JvmStatic
    fun closeScanningDialog() {
        Logger.FILE_LOG(TAG, "closeScanningDialog ")
        if (scanningDialog != null) {
            scanningDialog!!.dismiss()
        }
    }

    @JvmStatic
    fun closeDialogs() {
        Logger.FILE_LOG(TAG, "closeDialogs ")
        if (scanningDialog != null) {
            scanningDialog!!.dismiss()
        }
        // Unlike closeScanningDialog, this clears both references, so later calls cannot reach the
        // dismissed dialogs.
        scanningDialog = null
        if (firmwareDialog != null) {
            firmwareDialog!!.dismiss()
        }
        firmwareDialog = null
    }

    //endregion dialog
    //region UTIL
    @JvmStatic
    fun getFirmwareFilePath(context: Context): String {
        // A fixed name inside the app's private files directory, "<filesDir>/firmware.zip", so
        // each download overwrites the previous file.
        return context.filesDir.absolutePath + "/firmware.zip"
    }

    @JvmStatic
    fun getFirmwareFile(): File? {
        // Returns null when no application context is available.
        val context = EmbrApplication.getContext() ?: return null
        val filePath = getFirmwareFilePath(context)
        return if (TextUtils.isEmpty(filePath)) {
            null
        } else File(filePath)
    }

    @JvmStatic
    private fun verifyFirmwareInstallable(
        context: Context,
        currentFWVersion: String,
        downloadedFirmwareVersion: String
    ): Boolean {
        // A true result means "do not offer the update": the up-to-date dialog is shown and the
        // update-available flag is cleared. If a NumberFormatException comes from the comparison
        // or from the version parsing in showFirmwareUpToDateDialog, it is logged and false is
        // returned, so the update prompt is still shown.
        try {
            val installFirmware = WristifyUtil.isFirmwareInstallable(
                currentFWVersion,
                downloadedFirmwareVersion
            )
            if (!installFirmware) {
                showFirmwareUpToDateDialog(context, currentFWVersion, downloadedFirmwareVersion)
                EmbrPrefs.setUpdateFirmwareAvailable(context, false)
                return true
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Logger.EXCEPTION(e.message)
        }
        return false
    }

    @JvmStatic
    fun deleteFirmwareFile() {
        val file = getFirmwareFile()
        // The result of delete is ignored, and a missing file is a no-op.
        file?.delete()
    }

    @JvmStatic
    fun isForceFirmwareUpdateRequired(
        configCurrentVersionNumber: Double,
        currentVersionNumber: Double
    ): Boolean {
        Logger.DEBUG_LOG(
            FirmwareUpdateManager::class.java.name,
            " isForceFirmwareUpdateRequired  configCurrentVersionNumber"
                    + configCurrentVersionNumber + " currentVersionNumber " + currentVersionNumber
        )
        // The comparison is strict. A config of 1.5 with a current version of 1.4 gives true,
        // while equal versions such as 1.5 and 1.5 give false.
        return if (currentVersionNumber < configCurrentVersionNumber) {
            true
        } else false
    }

    //endregion
    const val KEY_DOWNLOAD_FILE = "download"
    /**
     * The action of the progress broadcast that firmwareDownloadBroadcast listens for. It travels
     * with a DownloadFileModel under KEY_DOWNLOAD_FILE.
     */
    const val ACTION_FIRMWARE_DOWNLOADED = "downloading_progress"
}
