/*
 * Receives Nordic DFU service callbacks for the update DFUManager starts, logs each one and turns
 * the meaningful ones into DFUManager status codes. The codes are percent progress, -6 on
 * disconnect, -4 on completion and -7 on abort or error. startUpdatingFirmware registers this
 * listener, and DFUManager.reset unregisters it. Completion, abort and error call reset before
 * posting their final code.
 */
package com.apps.embr.wristify.embrwave.dfu

import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.util.Logger
import com.crashlytics.android.Crashlytics

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter

class DFUProgressListener : DfuProgressListenerAdapter() {

    companion object {
        private const val TAG = "DFUProgressListener"
        private const val DFU_COMPLETE_SLEEP_TIME = 1000L
    }

    override fun onDeviceConnecting(deviceAddress: String) {
        Logger.LOG_D(TAG, "device connected")
        Logger.FILE_LOG(TAG, "onDeviceConnecting $deviceAddress")
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        Logger.LOG_D(TAG, "DFU started")
        Logger.FILE_LOG(TAG, "onDfuProcessStarting $deviceAddress")
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        Logger.LOG_D(TAG, "DFU enabled")
        Logger.FILE_LOG(TAG, "onEnablingDfuMode $deviceAddress")
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        Logger.LOG_D(TAG, "valid firmware")
        Logger.FILE_LOG(TAG, "onFirmwareValidating $deviceAddress")

    }

    override fun onDeviceDisconnecting(deviceAddress: String) {
        Logger.LOG_D(TAG, "device disconnected")
        Logger.FILE_LOG(TAG, "onDeviceDisconnecting $deviceAddress")
        // No reset() here: it would unregister this listener before the completion (or error)
        // that follows the disconnect; those callbacks reset the process.
        DFUManager.updateStatus(-6)
        // Each disconnect hides the dialog and deletes the downloaded firmware, so a later update
        // has to fetch the file again.
        FirmwareUpdateManager.deleteFirmwareFile()
        EmbrApplication.makeNotifiableQue()
    }

    override fun onDfuCompleted(deviceAddress: String) {
        Logger.LOG_D(TAG, "onDfuCompleted $deviceAddress")
        Logger.FILE_LOG(TAG, "onDfuCompleted $deviceAddress")
        try {
            // Waits one second before reset. reset posts null and the next line posts -4, both
            // through postValue, so observers that haven't run yet receive -4, the later value.
            Thread.sleep(DFU_COMPLETE_SLEEP_TIME)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        DFUManager.reset()
        DFUManager.updateStatus(-4)
        // App state 1 takes it out of the states 2 and 3 that isProcessActive accepts.
        EmbrApplication.updateAppState(1)
        FirmwareUpdateManager.closeDialogs()
    }

    override fun onDfuAborted(deviceAddress: String) {
        Logger.LOG_E(TAG, "DFU aborted")
        Logger.FILE_LOG(TAG, "onDfuAborted $deviceAddress")
        DFUManager.reset()
        DFUManager.updateStatus(-7)
        FirmwareUpdateManager.closeDialogs()
    }

    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        Logger.LOG_D(TAG, "DFU %$percent")
        Logger.FILE_LOG(TAG, "onProgressChanged %$percent")
        // Percent values are non-negative, so DFUObserver routes them to onProgress.
        DFUManager.updateStatus(percent)
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
        Logger.LOG_E(TAG, "Error: $message")
        // Logging and Crashlytics reporting sit in a try block, so a failure there still lets
        // reset and the -7 status run.
        try {
            val log = "DFU Error: message = $message\nerror code = $error\nerrorType = $errorType"
            Logger.FILE_LOG(TAG, log)
            Crashlytics.logException(Exception(log))
        }catch (e: Exception){
            e.printStackTrace()
        }
        DFUManager.reset()
        DFUManager.updateStatus(-7)
        FirmwareUpdateManager.closeDialogs()
    }
}
