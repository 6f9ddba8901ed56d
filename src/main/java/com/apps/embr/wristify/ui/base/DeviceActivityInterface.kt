/*
 * Declares device-screen callbacks for bonding status, location toggling, active dialogs, remote
 * config and firmware update steps; only onLocationToggle has a default, empty body.
 */
package com.apps.embr.wristify.ui.base

import android.app.Dialog

interface DeviceActivityInterface {
    fun onBondingStatus(status: Int)
    fun onLocationToggle(enabled: Boolean) {}
    fun showActiveDialog(dialog: Dialog?)
    fun fetchRemoteConfig(isConnected: Boolean)
    fun startAutoDfu()
    fun checkRemoteConfigForForceFirmwareUpdate()
    fun firmwareAutoUpdate()
    fun doFirmWareUpdateWithoutInteraction()
    fun doFirmwareUpdate(dfuOption: Int)
    fun stopDFUProcess()
    fun doForceFirmwareUpdate()
}
