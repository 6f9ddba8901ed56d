/*
 * Runs a forced two-step update: step 1 pulls logs from the band through LogServiceManager and
 * uploads them to Firebase Storage, and step 2 installs firmware through DFUManager. The path runs
 * from syncLogs to the file-written observer, then the upload and its success listener, then
 * onSyncComplete, and finally the sync-ended observer, which calls startFirmwareInstallation with
 * flow 3; onRetry repeats the install with flow 4. currentStep is shared by every stage, saved in
 * the instance state and checked by allowDismiss, while syncStarted keeps onStart from launching a
 * second sync.
 */
package com.apps.embr.wristify.ui.dfu

import android.os.Bundle

import androidx.lifecycle.Observer

import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.embrwave.bluetooth.LogServiceManager
import com.apps.embr.wristify.embrwave.dfu.DFUManager
import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager
import com.apps.embr.wristify.ui.base.DeviceActivity
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.util.Logger
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

/**
 * This class transfers logs forcefully from the embr wave and
 * update the firmware updates
 */
class DFUForceFirmwareDialog @JvmOverloads constructor(dfuStep: Boolean = false) : DFUDialog() {

    /**
     * Holds STEP_SYNC or STEP_DFU; setStepMessageAndHeading rewrites it, so entering the firmware
     * step is what blocks dismissal.
     */
    private var currentStep = STEP_SYNC
    /**
     * Set only once the sync observers are registered; cleared when an upload finishes while the
     * dialog is hidden, so onStart restarts the sync.
     */
    private var syncStarted = false
    private var logServiceManager: LogServiceManager?

    private val logTransferObserver: Observer<Boolean>
    /**
     * Also receives exceptions thrown while starting the sync, so those surface as a toast too.
     */
    private val logFileUploadFailure: OnFailureListener
    private val progressObserver: Observer<Int>
    private val logFileUploadSuccess: OnSuccessListener<UploadTask.TaskSnapshot>

     init {
        val bleManager = EmbrApplication.getBLEManager()
        logServiceManager = bleManager.getLogServiceManager()
        // A null value is ignored and false does nothing; only true hands the success and failure
        // listeners over before parsing and upload begin.
        logTransferObserver = Observer { isBusy ->
            if (isBusy == null) {
                return@Observer
            }
            if (isBusy) {
                logServiceManager!!.let{
                    it.uploadFileToFireBase(logFileUploadSuccess, logFileUploadFailure)
                    it.startParsingAndUploadToFireBase()
                }
            }
        }

        logFileUploadSuccess = object : OnSuccessListener<UploadTask.TaskSnapshot> {
            override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot) {
                // The firmware step only starts from here while the dialog is visible and resumed;
                // otherwise the sync starts again when the dialog next starts.
                if ((isVisible && isResumed)) onSyncComplete() else syncStarted = false
                Logger.DEBUG_LOG(javaClass.name, " Log Transferred Successfully ")
            }
        }

        logFileUploadFailure = OnFailureListener { e: Exception ->
            Logger.EXCEPTION("logFileUploadFailure ", e.message, e)
            EmbrApplication.toast(e.message)
        }
        progressObserver = Observer { integer -> updateSyncProgress(integer) }
        when {
            // Flow 4 from getInstance lands here and skips the sync step.
            dfuStep -> currentStep = STEP_DFU
        }
    }

    /**
     * A saved step replaces the constructor's choice, because a recreated fragment is built with
     * the default constructor and would otherwise fall back to the sync step.
     */
    override fun onCreated(bundle: Bundle?) {
        bundle?.let{
            currentStep = it.getInt(KEY_CURRENT_STEP)
        }
        startProcess()
    }

    override fun onStart() {
        super.onStart()
        // Runs the sync start when the dialog starts at the sync step and no transfer has
        // begun yet.
        if (currentStep == STEP_SYNC && !syncStarted)
            startProcess()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_STEP, currentStep)
    }

    /**
     * At the firmware step only the texts change; the install is started by onSyncComplete or
     * onRetry. At the sync step nothing starts until the BLE manager reports readiness for log
     * transfer, and the later call from onStart gives another chance.
     */
    private fun startProcess() {
        setStepMessageAndHeading(currentStep)
        when(currentStep) {
            STEP_SYNC -> {
                val bleManager = EmbrApplication.getBLEManager()
                if(bleManager.isReadyForLogTransfer)
                    syncLogs()
            }
        }
    }

    private fun setStepMessageAndHeading(stepNumber: Int) {
        currentStep = stepNumber
        setMessage(getString(R.string.step_no_force_firmware, stepNumber))
        setVersionNumber(FirmwareUpdateManager.firmwareVersion)
        setWhatsNew(FirmwareUpdateManager.whatsNewText)
        when (stepNumber) {
            STEP_SYNC ->  setMessageDetail(getString(R.string.we_are_syncing_data_from_embrwave))
            STEP_DFU ->  setMessageDetail(getString(R.string.we_are_updating_firmware))
        }
    }

    /**
     * Observers are tied to this fragment's lifecycle, so they stop when it is destroyed. Without
     * discovered services, -1 switches the bar to spinner mode and a toast reports the problem.
     */
    private fun syncLogs() {
        try {
            Logger.LOG_E("onLogTransfer... ")
            if (logServiceManager != null && logServiceManager!!.isServicesDiscovered) {
                DeviceActivity.CURRENT_SYNCING_TYPE = 1
                logServiceManager!!.let {
                    it.initializeBaseOffset()
                    it.getFileWrittenLiveData().observe(this,logTransferObserver )
                    it.getProgress().observe(this, progressObserver)
                    it.makeQueue()
                    it.processNextRequest()
                    syncStarted = true
                }
            }else {
                progressObserver.onChanged(-1)
                EmbrApplication.toast("Device is not connected properly")
            }
        } catch (e: Exception) {
            Logger.EXCEPTION(e.message)
            logFileUploadFailure.onFailure(e)
        }
    }
    /**
     * Only values below 100 reach the bar: 42 shows 42, -1 turns on spinner mode, and 100 or more
     * is dropped.
     */
    private fun updateSyncProgress(it: Int) {
        if (it < 100) {
            updateProgress(it)
            Logger.LOG_E("Embr", it.toString())
        }
    }

    /**
     * Reached only from the upload success listener while the dialog is visible and resumed.
     */
    private fun onSyncComplete() {
        Logger.DEBUG_LOG(javaClass.name, " onSyncCompleted")
        // Observers are removed so that later emissions cannot restart the upload. The firmware
        // starts once the sync has ended: upload and the band's resume, in either order.
        logServiceManager!!.getSyncEnded().observe(this, Observer { startFirmwareInstallation(3) })
        logServiceManager!!.setFileUploaded(true)
        EmbrApplication.toast("Syncing completed")
        logServiceManager!!.let{
            it.getFileWrittenLiveData().removeObserver(this.logTransferObserver)
            it.getProgress().removeObserver(this.progressObserver)
        }
    }

    /**
     * The heading switches to step 2 and the bar spins even when doFirmWareUpdate only showed an
     * error dialog or toast.
     */
    private fun startFirmwareInstallation(flow: Int) {
        doFirmWareUpdate(flow)
        setStepMessageAndHeading(STEP_DFU)
        setProgressIndeterminate(true)
    }


    /**
     * Checks run in order. Bluetooth off shows a dialog. With any flow but 4, a disconnected band
     * shows a dialog, so a retry skips that check. A sync in progress gives a toast. Otherwise the
     * install starts only if a wristify service exists, and nothing happens when it is null.
     */
    private fun doFirmWareUpdate(dfuOption: Int) {
        context!!.let{ mContext ->
            Logger.FILE_LOG(mContext.javaClass.name, "doFirmwareUpdate ")
            val bleManager = EmbrApplication.getBLEManager()
            when{
                bleManager.isBluetoothDisabled() ->{
                    val bluetooth_off = mContext.getString(R.string.bluetooth_off)
                    val turn_on_bluetooth_message = mContext.getString(R.string.turn_on_bluetooth_message)
                    val instance = SimpleMessageDialog.getInstance(mContext)
                    instance.setCancelable(true)
                    instance.setHeading(bluetooth_off)
                    instance.setMessage(turn_on_bluetooth_message)
                    instance.show()
                }
                (dfuOption != 4  && !EmbrApplication.getBLEManager().isDeviceConnected )  ->{
                    val embr_wave_not_connected_message = mContext.getString(R.string.embr_wave_not_connected_message)
                    val instance = SimpleMessageDialog.getInstance(mContext)
                    instance.setCancelable(true)
                    instance.setHeading("")
                    instance.setMessage(embr_wave_not_connected_message)
                    instance.show()
                }
                bleManager.isSyncingInProgress ->{
                    EmbrApplication.toast(mContext.getString(R.string.sync_in_progress))
                }
                else ->{
                    bleManager.getWristifyService()?.let{
                        FirmwareUpdateManager.registerDownloadReceiver()
                        DFUManager.installFirmware(mContext, true, dfuOption)
                    }
                }
            }
        }
    }

    override fun onRetry(): Boolean {
        startFirmwareInstallation(4)
        return true
    }

    /**
     * False from the moment the firmware step is entered.
     */
    override fun allowDismiss(): Boolean {
        return (currentStep != STEP_DFU)
    }

    companion object {

        /**
         * Step numbers also appear in the heading through the step_no_force_firmware string.
         */
        private const val STEP_SYNC = 1
        private const val STEP_DFU = 2
        private const val KEY_CURRENT_STEP = "currentStep"

    }
}
