/*
 * Runs Bluetooth LE scans app-wide as a single object. The scanner comes from the system adapter,
 * and a scan starts with the caller's filters and a low-latency mode. An RxJava timer ends the
 * scan after a timeout. scanDevices and stopScan share isScanning and scanTimer, and each change
 * of isScanning is reported to BleManager.toggleScanning. Only one scan runs at a time, and
 * stopScan must get the same callback that started it.
 */
package com.apps.embr.wristify.embrwave.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.embrwave.bluetooth.util.BleHelper
import com.apps.embr.wristify.util.Logger
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object BluetoothManager {
    private const val TAG = "BluetoothManager"
    private val manager =
        EmbrApplication.getContext()
            .getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager
    private val settings: ScanSettings =
        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
    private var helper: BleHelper = BleHelper()
    private var scanner: BluetoothLeScanner? = null
    private var isScanning = false
    private var scanTimer: Disposable? = null

    /**
     * Property initializers and this block run in textual order, so manager is already set here.
     * adapter has no backing field and is read through manager on each access. The scanner can be
     * null here, for example while Bluetooth is off, so scanDevices fetches it again.
     */
    init {
        helper.resetLiveData()
        scanner = adapter.getBluetoothLeScanner()
        helper.initializeEmptyQue()
    }

    private val adapter: BluetoothAdapter
        get() = manager.getAdapter()

    @JvmStatic
    fun getInstance(): BluetoothManager {
        return this
    }

    @JvmStatic
    fun scanDevices(
        filters: List<ScanFilter>,
        scanCallback: ScanCallback,
        time: Long = 5000,
        onTimeOut: () -> Unit
    ) {
        Logger.FILE_LOG(TAG, "scanDevices")
        // If no scanner can be had, the caller is told through onTimeOut at once and no scan or
        // timer is started.
        if (scanner == null) {
            scanner = adapter.getBluetoothLeScanner()
            if (scanner == null) {
                onTimeOut()
                return
            }
        }

        // A call made while a scan is running is ignored: it starts no timer and no scan, and its
        // onTimeOut never fires.
        if(isScanning.not()) {
            isScanning = true
            // Stop the scan and notify the caller once the timeout elapses
            scanTimer = Completable.timer(time, TimeUnit.MILLISECONDS).subscribe {
                stopScan(scanCallback)
                onTimeOut()
            }
            scanner?.startScan(
                filters,
                settings,
                scanCallback
            )
            BleManager.toggleScanning(isScanning)
        }
    }

    @JvmStatic
    fun stopScan(scanCallback: ScanCallback): Boolean {
        Logger.FILE_LOG(TAG, "stopScan")
        try {
            scanner?.stopScan(scanCallback)
            scanner?.flushPendingScanResults(scanCallback)
            scanTimer?.dispose()
            if (isScanning) {
                isScanning = false
                BleManager.toggleScanning(isScanning)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            scanTimer?.dispose()
            isScanning = false
            BleManager.toggleScanning(isScanning)
        }
        return false
    }

    @JvmStatic
    fun getRemoteDevice(macAddress: String): BluetoothDevice {
        return adapter.getRemoteDevice(macAddress)
    }
}
