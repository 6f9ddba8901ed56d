/*
 * Base fragment for device screens that share the one BleManager held by EmbrApplication.
 * Subclasses fill in the hooks onUnPair, onSync, getEmailBody and updateViewsAccordingToState, and
 * the base methods call them. unPairing closes the GATT link and then runs onUnPair.
 * autoSyncIfLastSyncStale reads the device model's last sync time and decides whether to run
 * onSync. resetModelValues puts the device model and feature service back to their defaults.
 * isReadyForLogTransfering combines the network, sync and Bluetooth checks into one gate.
 */
package com.apps.embr.wristify.ui.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.IntDef
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.firebase.CustomModesFBManager
import com.apps.embr.wristify.data.firebase.UserManager
import com.apps.embr.wristify.embrwave.bluetooth.BleManager
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService
import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager
import com.apps.embr.wristify.ui.dialogs.DialogFactory
import com.apps.embr.wristify.util.Logger
import java.util.Calendar

/**
 * Device base fragment giving access to the BleManager held by EmbrApplication.
 */
abstract class DeviceFragment : DashboardBaseFragment(), DeviceFragmentInterface, DeviceActivityInterfaceImpl {

    /**
     * Instance of bleManager exists in EmbrApplication
     */
    var bleManager    : BleManager = EmbrApplication.getBLEManager()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the firmware download receiver is registered again
        // whenever the view is rebuilt.
        FirmwareUpdateManager.registerDownloadReceiver()
    }

    protected open fun openEmailClient() {
        // ACTION_SENDTO with a mailto: URI matches only email apps; the body comes from
        // getEmailBody, which stays empty unless a subclass overrides it.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Found the device but could not pair")
        intent.putExtra(Intent.EXTRA_TEXT, getEmailBody())
        startActivity(Intent.createChooser(intent, "Send Email"))
    }

    protected open fun getEmailBody(): String {
        return ""
    }


    protected fun unPairing() {
        Logger.DEBUG_LOG(javaClass.getName(), "unPairing")
        try {
            bleManager.closeGat()
            EmbrApplication.getAnalytics().logEvent("unpair_device_manually", null)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.EXCEPTION(e.message)
        }
        // Sits outside the try, so onUnPair still runs when closing the connection or logging the
        // event throws.
        onUnPair()
    }

    protected open fun onUnPair() {

    }
    protected open fun onSync() {

    }

    protected open fun updateViewsAccordingToState(state: Int) {
    }

    protected fun isSyncingInProgress(): Boolean {
        return bleManager.isSyncingInProgress()
    }


    /**
     * Show soft update screen with information about a new and improved version.
     */
    protected fun showSoftAppUpdateDialog(title: String, message: String) {
        // The parameters are shadowed as vars so that blank values can be replaced by string
        // resources; TextUtils.isEmpty counts both null and "" as empty.
        var title = title
        var message = message
        if(TextUtils.isEmpty(title)){
            title = getString(R.string.update_require_header)
        }

        if(TextUtils.isEmpty(message)){
            message = getString(R.string.update_require_message)
        }

        // activity!! throws if the fragment is no longer attached when this is called.
        DialogFactory.showAppUpdateAvailableDialog(activity!!, title, message)
    }

    /**
     * Toolbar theme of a device page: -1 idle, 0 white, 1 warming, 2 cooling.
     */
    @IntDef(-1, 0, 1, 2)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DeviceTheme

    companion object {
        /**
         * 90,000,000 ms is 25 hours, the same span as AUTO_SYNC_HOURS_LIMIT.
         */
        private const val autoSyncTimeInMillis       = 90000000L
        private const val AUTO_SYNC_HOURS_LIMIT: Int = 25
    }

    /**
     * Syncs when the last sync is older than autoSyncTimeInMillis,
     * or when no sync time is available (-2) and the app is in state 1.
     */
    protected fun autoSyncIfLastSyncStale(){
        val lastSyncTime     = EmbrApplication.getWristifyDeviceModel().lastSyncedTime
        Logger.LOG_E(javaClass.name, "autoSyncIfLastSyncStale lastSyncTime... " +lastSyncTime)
        // Returns early while detached, so onSync is never started for a fragment with no
        // activity.
        if(activity == null){
            return
        }else if(lastSyncTime == -3L || lastSyncTime == -1L) {
            return
        }else if(lastSyncTime == -2L){
            if(EmbrApplication.getAppState() == 1){
                autoSync()
            }
            return
        }
        val lastSyncTimeCal = Calendar.getInstance()
        // lastSyncTime is stored in seconds and converted to milliseconds here. For example, a
        // sync 100,000 s ago gives 100,000,000 ms, which is above 90,000,000, so a sync runs;
        // 80,000 s gives 80,000,000 ms and nothing happens.
        lastSyncTimeCal.timeInMillis = (lastSyncTime*1000)
        val currentCal = Calendar.getInstance()
        if(currentCal.timeInMillis - lastSyncTimeCal.timeInMillis > autoSyncTimeInMillis) {
            Logger.LOG_E("AUTO LOG TRANSFERING... ")
            autoSync()
        }
    }
    /**
     * Triggers a device sync
     */
    private fun autoSync() {
        onSync()
    }

    protected fun updateFirmwareVersion(){
        val values = HashMap<String, String>()
        // Sends a one-key map holding the firmware version read from the device model singleton.
        values["firmware_version"] = WristifyDeviceModel.getInstance().firmWareVersion
        UserManager().update(values)
    }


    protected fun resetStaticMembers() {
        CustomModesFBManager.getInstance().resetStaticMembers()
    }

    protected fun resetModelValues() {
        val model     = EmbrApplication.getWristifyDeviceModel()
        val fsService = EmbrApplication.getFeatureServiceModel()

        // Both models can be null, and each one is reset only if it exists.
        if (model != null) {
            model.batteryCharge = -99
            model.currentWaveForm = -1
            model.wristifyState = -1
            model.timerStart = -1
        }

        if (fsService != null) {
            // Each setter receives a default value along with true as its second argument.
            fsService.setDefaultWarmingMode(0, true)
            fsService.setDefaultCoolingMode(2, true)
            fsService.setLedBrightness(0, true)
            fsService.setExtraHeat(FeatureService.MaxHeatingOffsetConst.DEFAULT_OFFSET, true)
            fsService.setDeviceMode(0, true)
        }

    }

    /**
     * Returns true only when the internet is connected, no sync is running, Bluetooth is enabled,
     * no connection attempt is under way and the device is connected; the first check that fails
     * returns false.
     */
    protected fun isReadyForLogTransfering(): Boolean {
        if(!EmbrApplication.isInternetConnected){
            return false
        }

        if(isSyncingInProgress()){
            return false
        }else if(bleManager.isBluetoothDisabled){
            return false
        }else if(bleManager.isConnectingInProgress){
            return false
        }else if(!bleManager.isDeviceConnected){
            return false
        }
        return true
    }
}
