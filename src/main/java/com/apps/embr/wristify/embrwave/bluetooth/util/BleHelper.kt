/*
 * Holds the Bluetooth LiveData channels that observers watch, and checks whether a GATT
 * characteristic belongs to a given service or characteristic by comparing fixed UUID strings. It
 * reads connection and sync status from the application-wide BLE manager and hands bonding to a
 * new BondingManager. Most LiveData fields stay null until resetLiveData or their own initializer
 * runs. Callers must therefore call resetLiveData before they observe those fields.
 */
package com.apps.embr.wristify.embrwave.bluetooth.util

import android.bluetooth.BluetoothGattCharacteristic

import androidx.lifecycle.MutableLiveData

import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.embrwave.bluetooth.BondingManager
import com.apps.embr.wristify.util.Logger

class BleHelper {

    /**
     * The setter is private, so outside code can observe this field but only this class replaces
     * it.
     */
    var scanResult: MutableLiveData<Boolean>? = null
        private set

    var gattState: MutableLiveData<Int>? = null
        private set
    var bondingState: MutableLiveData<Int>? = null
        private set
    var toggleBlueToothState: MutableLiveData<Boolean>? = null
        private set
    var characteristicQueueState: MutableLiveData<Boolean>? = null
        private set

    /**
     * Created lazily on first read, so callers never get null. resetLiveData does not replace it,
     * so its observers survive a reset.
     */
    var characteristicErrorStatus: MutableLiveData<Int>? = null
        get() {
            if (field == null) {
                initializeCharacteristicStatus()
            }
            return field
        }
        private set

    private fun initializeCharacteristicStatus() {
        characteristicErrorStatus = MutableLiveData<Int>()
    }

    private fun initializeGattState() {
        gattState = MutableLiveData<Int>()
    }

    private fun initializeScanResult() {
        scanResult = MutableLiveData<Boolean>()
    }

    private fun initializeBondingState() {
        bondingState = MutableLiveData<Int>()
    }

    private fun initializeCharacteristicQueueState() {
        characteristicQueueState = MutableLiveData<Boolean>()
    }

    /**
     * Log transfer is allowed only when Bluetooth is enabled, no log sync is running, and a device
     * is connected.
     */
    fun isReadyForLogTransferring(): Boolean {
        val bleManager = EmbrApplication.getBLEManager()
        return !bleManager.isBluetoothDisabled && !isSyncingInProgress && bleManager.isDeviceConnected
    }

    /**
     * A missing log service manager counts as no sync in progress.
     */
    val isSyncingInProgress: Boolean
        get() {
            val bleManager = EmbrApplication.getBLEManager()
            val logServiceManager = bleManager.getLogServiceManager()
            if (logServiceManager != null && logServiceManager.isSyncingInProgress) {
                Logger.DEBUG_LOG(javaClass.name, " isSyncingInProgress true")
                return true
            }
            Logger.DEBUG_LOG(javaClass.name, " isSyncingInProgress false")
            return false
        }

    /**
     * If the queue state does not exist yet, this creates it and returns false. If it exists and
     * holds a value, it returns that value. Otherwise it returns false. An existing value is never
     * cleared.
     */
    fun initializeEmptyQue(): Boolean? {
        if (characteristicQueueState == null) {
            characteristicQueueState = MutableLiveData<Boolean>()
        } else if (characteristicQueueState!!.value != null) {
            return characteristicQueueState!!.value
        }
        return false
    }

    fun initializeToggleBlueToothState() {
        toggleBlueToothState = MutableLiveData<Boolean>()
    }

    /**
     * Replaces the other five LiveData fields with fresh instances. Observers attached to the old
     * instances receive nothing posted afterwards and must subscribe again.
     */
    fun resetLiveData() {
        initializeGattState()
        initializeBondingState()
        initializeToggleBlueToothState()
        initializeCharacteristicQueueState()
        initializeScanResult()
    }

    /**
     * Upper-casing before an exact comparison gives the same case-insensitive match as the
     * ignoreCase checks below.
     */
    fun isFirmwareVersionCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        return characteristic.uuid.toString().uppercase()
            .equals("00001020-1112-EFDE-1523-725A2AAB0123")
    }


    fun createBond(): Boolean {
        Logger.FILE_LOG(javaClass.name, " createBond")
        return BondingManager().createBond()
    }


    fun isDFUWritten(characteristic: BluetoothGattCharacteristic): Boolean {
        return characteristic.uuid.toString().equals(
            "00001021-1112-EFDE-1523-725A2AAB0123",
            ignoreCase = true,
        )
    }

    /**
     * The service checks compare the UUID of the characteristic's parent service, not the
     * characteristic's own UUID.
     */
    fun isLogService(characteristic: BluetoothGattCharacteristic): Boolean {
        return characteristic.service.uuid.toString().equals(
            "00009002-1112-EFDE-1523-725A2AAB0123",
            ignoreCase = true,
        )
    }

    fun isWristifyService(characteristic: BluetoothGattCharacteristic): Boolean {
        return characteristic.service.uuid.toString().equals(
            "00009001-1112-EFDE-1523-725A2AAB0123",
            ignoreCase = true,
        )
    }

    fun isFeatureService(characteristic: BluetoothGattCharacteristic): Boolean {
        return characteristic.service.uuid.toString().equals(
            "00009003-1112-EFDE-1523-725A2AAB0123",
            ignoreCase = true,
        )
    }

    fun isButtonControl(characteristic: BluetoothGattCharacteristic): Boolean {
        return characteristic.uuid.toString().equals(
            "00001009-1112-EFDE-1523-725A2AAB0123",
            ignoreCase = true,
        )
    }

    fun updateNotifiableQueAndProcess() {
        val notifiableQue = EmbrApplication.getNotifiableQue()
        // The UUID is appended only when the queue already holds entries and ServicesHelper
        // reports firmware support. An empty or null queue is left unchanged.
        if (notifiableQue != null && !notifiableQue.isEmpty() && ServicesHelper.isFirmwareSupport()) {
            notifiableQue.add("00001011-1112-EFDE-1523-725A2AAB0123")
        }
    }
}
