/*
 * Drives a firmware update of the wristify over Bluetooth LE with the Nordic DFU library. With no
 * target device known, installFirmware asks the connected wristify to switch to DFU through
 * enableDFU. startScan looks for an advertiser of one fixed service UUID, keeps the first hit in
 * device and posts -2. A later installFirmware call with a device and a downloaded zip starts
 * DFUService, while DFUProgressListener feeds progress and outcome back through updateStatus. All
 * state lives in this singleton: device, the status LiveData that DFUObserver decodes, and the
 * CURRENT_DFU_* fields.
 */
package com.apps.embr.wristify.embrwave.dfu

import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.ParcelUuid

import androidx.annotation.IntDef
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.embrwave.bluetooth.BluetoothManager
import com.apps.embr.wristify.util.Logger

import java.lang.ref.WeakReference
import java.util.UUID

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

object DFUManager {

    private const val TAG = "DFUManager"

    //CONSTANTS
    @IntDef(AUTO_DFU, MANUAL_DFU)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DFUMode

    private const val BLUETOOTH_STOPPED_DELAY = 200L
    private const val DEVICE_CONNECTED_DELAY = 600L
    private const val DFU_FORCE_INSTALL = true
    private const val DFU_KEEP_BOND = true
    /**
     * Packet receipt notification interval in packets; it only applies below Android M, where
     * those notifications are enabled.
     */
    private const val DFU_PRN_VALUE = 12

    const val AUTO_DFU = 0
    const val MANUAL_DFU = 1

    //PRIVATE VARIABLES
    private val status = MutableLiveData<Int>()
    private val progressListener = DFUProgressListener()


    //PUBLIC VARIABLES
    var device: BluetoothDevice? = null
        private set
    @JvmField
    var CURRENT_DFU_OPTION = 2
    @JvmField
    @DFUMode
    var CURRENT_DFU_MODE = AUTO_DFU

    //PUBLIC METHODS

    @JvmStatic
    fun observe(lifecycle: LifecycleOwner, observer: DFUObserver) {
        // LiveData delivers to this observer only while lifecycle is at least started and removes
        // it when lifecycle is destroyed.
        status.observe(lifecycle, observer)
    }

    @JvmStatic
    fun startScan() {
        Logger.FILE_LOG(TAG, "startScan")
        // The same scanCallback object serves every scan, so an earlier run is stopped first.
        stopScan()
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123"))).build()
        // The trailing block, invoked by BluetoothManager, posts -3, which observers read as
        // device not found.
        BluetoothManager.scanDevices(listOf(filter), scanCallback) {
            Thread.sleep(200)
            updateStatus(-3)
        }
    }

    @JvmStatic
    fun stopScan() {
        Logger.FILE_LOG(TAG, "stopScan")
        // The wait happens only when BluetoothManager.stopScan returns true, so a call with
        // nothing to stop adds no delay.
        if (BluetoothManager.stopScan(scanCallback))
            Thread.sleep(BLUETOOTH_STOPPED_DELAY)
    }

    @JvmStatic
    fun reset() {
        Logger.FILE_LOG(TAG, "reset")
        device = null
        // Posting null means an observer that attaches later receives null, which DFUObserver
        // ignores, instead of an old result.
        status.postValue(null)
        stopScan()
        FirmwareUpdateManager.closeDialogs()
        // Balances the registration in startUpdatingFirmware; DFUProgressListener calls reset on
        // completion, abort and error.
        DfuServiceListenerHelper.unregisterProgressListener(EmbrApplication.getContext(), progressListener)
    }

    @JvmStatic
    fun terminateProcess(activity: Activity?) {
        // Nothing happens when DFUService isn't running, and a null activity makes the call do
        // nothing beyond the log line.
        if (!isServiceRunning()) return
        Logger.FILE_LOG(TAG, "terminateProcess")
        if (activity != null) {
            val intent = Intent(DfuBaseService.BROADCAST_ACTION)
            // The abort goes out as a local broadcast that DfuBaseService listens for, before the
            // service itself is stopped.
            intent.putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_ABORT)
            LocalBroadcastManager.getInstance(activity as Context).sendBroadcast(intent)
            FirmwareUpdateManager.unregisterDownloadReceiver()
            activity.stopService(Intent(activity, DFUService::class.java))
        }
    }

    private fun connectDevice(address: String): BluetoothDevice? {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger.EXCEPTION("$address is not a valid Bluetooth address")
        }
        return BluetoothManager.getRemoteDevice(address)
    }

    @JvmStatic
    fun enableDFU() {
        Logger.FILE_LOG(TAG, "enableDFU")
        FirmwareUpdateManager.onEnableDFU()
        val bleManager = EmbrApplication.getBLEManager()
        if (bleManager.wristifyService != null) {
            Logger.FILE_LOG(TAG, " getWristifyService ")
            // Clears pending requests so the DFU characteristic write is sent next;
            // processNextRequest starts sending it.
            bleManager.bluetoothServicesManager.emptyQueueAndAddDFUCharacteristic()
            bleManager.bluetoothServicesManager.processNextRequest()
        } else {
            Logger.FILE_LOG(TAG, "wristifyService not found")
        }
    }

    @JvmStatic
    fun installFirmware(context: Context, downloadFirst: Boolean = false, dfuOption: Int = 2) {
        Logger.FILE_LOG(TAG, "installFirmware")
        // With no scanned device and downloadFirst false, only the DFU request is queued and the
        // method returns.
        if (!downloadFirst && device == null) {
            enableDFU()
            return
        }
        val firmwareFile = FirmwareUpdateManager.getFirmwareFile()
        // Example: downloadFirst false, device set and the file present as a regular file installs
        // now; a missing file or downloadFirst true takes the else branch, which stores dfuOption
        // and fetches the firmware.
        if (!downloadFirst && firmwareFile != null && firmwareFile.exists() && !firmwareFile.isDirectory) {
            // App state 3 is one of the two states isProcessActive accepts.
            EmbrApplication.updateAppState(3)
            when(CURRENT_DFU_MODE){
                AUTO_DFU -> {
                    Logger.FILE_LOG(TAG, "CURRENT_DFU_MODE 0")
                    startUpdatingFirmware(context)
                }
                MANUAL_DFU -> {
                    Logger.FILE_LOG(TAG, "CURRENT_DFU_MODE 1")
                    startUpdatingFirmware(context)
                }
            }
        } else {
            CURRENT_DFU_OPTION = dfuOption
            installFirmwareByDownload(context)
        }
    }




    //PRIVATE METHODS
    @JvmStatic
    private fun installFirmwareByDownload(context: Context){
        Logger.FILE_LOG(TAG, "installFirmwareByDownload:  CURRENT_DFU_OPTION $CURRENT_DFU_OPTION")
        FirmwareUpdateManager.fetchFirmwareAndProcess(context)
    }

    @JvmStatic
    private fun startUpdatingFirmware(context: Context) {
        Logger.FILE_LOG(FirmwareUpdateManager::class.java.name, "startUpdatingFirmware ")
        // Prevents a second update while DFUService is still running.
        if (isServiceRunning()) return
        // A local copy of the mutable property lets the null check smart-cast for the rest of the
        // method.
        val device = device
        if (device != null) {
            FirmwareUpdateManager.closeScanningDialog()
            // -5 makes DFUObserver subscribers show their dialog.
            updateStatus(-5)
            // Registered before start so the service's first callbacks reach DFUProgressListener.
            DfuServiceListenerHelper.registerProgressListener(context, progressListener)
            // The builder keeps the bond, forces DFU, turns packet receipt notifications on only
            // below Android M and allows buttonless entry into secure DFU.
            val starter = DfuServiceInitiator(device.address)
                .setDeviceName(device.name)
                .setKeepBond(DFU_KEEP_BOND)
                .setForceDfu(DFU_FORCE_INSTALL)
                .setPacketsReceiptNotificationsEnabled(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                .setPacketsReceiptNotificationsValue(DFU_PRN_VALUE)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            starter.setZip(FirmwareUpdateManager.getFirmwareFilePath(context))
            starter.start(context, DFUService::class.java)
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            Logger.FILE_LOG(TAG, "dfuScanCallback onScanResult ${result.device.address}")
            // Stopping on the first result makes only the first matching advertiser the target.
            BluetoothManager.stopScan(this)
            device = connectDevice(result.device.address)
            //wait for DEVICE_CONNECTED_DELAY and then update status
            try {
                Thread.sleep(DEVICE_CONNECTED_DELAY)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // -2 tells observers a device was found, so installFirmware now passes its device
            // check.
            updateStatus(-2)
        }

        override fun onScanFailed(errorCode: Int) {
            Logger.FILE_LOG(TAG, " dfuScanCallback onScanFailed Error Code: $errorCode")
            // Scan failure is reported like the not-found case, with -3.
            updateStatus(-3)
        }

        override fun onBatchScanResults(results: List<ScanResult>) {

        }
    }

    @JvmStatic
    fun updateStatus(value: Int) {
        // postValue can be called from background threads such as DFU listener callbacks; values
        // posted before the main thread runs collapse to the last one.
        status.postValue(value)
    }

    @JvmStatic
    fun isProcessActive(): Boolean {
        return EmbrApplication.getAppState().let {
            // True only while DFUService runs and the app state is 2 or 3.
            isServiceRunning() && (it == 2 || it == 3)
        }
    }

    @JvmStatic
    private fun isServiceRunning(): Boolean {
        val manager = EmbrApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches running services by class name.
            if (DFUService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

}
