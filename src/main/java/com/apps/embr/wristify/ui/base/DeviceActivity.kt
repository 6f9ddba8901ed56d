/*
 * Base activity that runs firmware updates (DFU) for a connected Bluetooth device and tells its
 * registered fragments what happens. A caller starts an update through doFirmwareUpdate,
 * doForceFirmwareUpdate or startAutoDfu. Each path first registers dfuObserver through observeDFU
 * and then asks DFUManager to install or scan. dfuObserver's callbacks drive the progress dialog,
 * the success and error handling, and the fragment notifications. The class relies on shared
 * static state: DFUManager.CURRENT_DFU_MODE and CURRENT_DFU_OPTION, plus the app state in
 * EmbrApplication, which is set to 2 when a forced update starts and back to 1 when the DFU dialog
 * is dismissed. Bluetooth on/off events arrive from BluetoothReceiver's stream, and turning
 * Bluetooth off during app state 2 or 3 stops the process.
 */
package com.apps.embr.wristify.ui.base

import android.app.Dialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.application.Session
import com.apps.embr.wristify.application.bluetooth.BluetoothReceiver
import com.apps.embr.wristify.application.connection.NetworkStatus
import com.apps.embr.wristify.data.firebase.RemoteConfigManager
import com.apps.embr.wristify.embrwave.dfu.DFUManager
import com.apps.embr.wristify.embrwave.dfu.DFUObserver
import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager
import com.apps.embr.wristify.ui.dfu.DFUDialog
import com.apps.embr.wristify.ui.dfu.ForceFirmwareMessageDialog
import com.apps.embr.wristify.ui.dialogs.ConfirmDialogCallBack
import com.apps.embr.wristify.ui.dialogs.DialogFactory
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.ui.dialogs.SuccessDialog
import com.apps.embr.wristify.util.Analytics
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.WristifyUtil
import com.apps.embr.wristify.util.common.SuccessCallback
import com.apps.embr.wristify.embrwave.bluetooth.util.BleConsts

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

abstract class DeviceActivity : BaseActivity(), DeviceActivityInterface,
  RemoteConfigManager.RemoteConfigCallback {
  companion object {
    @JvmField
    var CURRENT_SYNCING_TYPE = 1
  }

  /**
   * Checked with isInitialized so that onPostCreate registers the receiver once and onDestroy
   * unregisters it only if it was registered.
   */
  internal lateinit var bluetoothReceiver: BluetoothReceiver
  /**
   * Built on the first addDeviceFragment call with null placeholder slots, so every reader must
   * skip null entries.
   */
  var fragments: MutableList<DeviceFragmentInterface?>? = null

  /**
   * Lazy, so the manager is built only on the first fetchRemoteConfig call; the activity serves as
   * both its context and its callback.
   */
  private val remoteConfig: RemoteConfigManager by lazy {
    RemoteConfigManager(this, this)
  }

  /**
   * Created in onPostCreate and disposed in onDestroy; dfuObserver adds to it with a safe call, so
   * a timer requested before onPostCreate is dropped.
   */
  private var disposables: CompositeDisposable? = null

  /**
   * The single DFU progress dialog; showDFUProgressDialog replaces it and dismissDFUDialog clears
   * it.
   */
  var dfuDialog: DFUDialog? = null

  /**
   * At most one other dialog is tracked; showActiveDialog dismisses the old one when a new one
   * takes its place.
   */
  private var activeDialog: Dialog? = null

  override fun onLocationToggle(enabled: Boolean) {
    super.onLocationToggle(enabled)
    // Only fragments that also implement DeviceActivityInterface receive the toggle; the safe cast
    // skips the others.
    notifyFragments { (this as? DeviceActivityInterface)?.onLocationToggle(enabled) }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    notifyFragments { (this as? Fragment)?.onRequestPermissionsResult(requestCode, permissions, grantResults) }
  }

  /**
   * The first call fills the list with max nulls, and fragments are then appended after those
   * slots. For example, max 3 then adding A gives [null, null, null, A]. Adding the same fragment
   * again does nothing because of the contains check.
   */
  protected fun addDeviceFragment(fragment: DeviceFragment, max: Int) {
    if (fragments == null) {
      val list = ArrayList<DeviceFragmentInterface?>(max)
      for (i in 0 until max)
        list.add(null)
      fragments = list
    }
    val list = fragments!!
    if (list.contains(fragment).not())
      list.add(fragment)
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    disposables = CompositeDisposable()

    // App state 2 or 3 at creation makes this activity resume a running DFU after 1200 ms on the
    // main thread. It reattaches the observer with the stored mode, shows the progress dialog and
    // reports device-found to the fragments.
    if (EmbrApplication.getAppState() == 2
      || EmbrApplication.getAppState() == 3
    ) {
      disposables!!.add(
        Completable.timer(
          1200,
          TimeUnit.MILLISECONDS
        )
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            // Runs before showDFUProgressDialog, which builds the DFUDialog from
            // CURRENT_DFU_OPTION, so the dialog is built with option 4 instead of 3.
            if (DFUManager.CURRENT_DFU_OPTION == 3) DFUManager.CURRENT_DFU_OPTION = 4
            observeDFU(DFUManager.CURRENT_DFU_MODE)
            showDFUProgressDialog()

            fragments?.forEach { it?.onDFUDeviceFound() }
          })
    }

    if (this::bluetoothReceiver.isInitialized.not()) {
      bluetoothReceiver = BluetoothReceiver()
      registerReceiver(
        bluetoothReceiver,
        IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
      )

      // Every Boolean emitted by the Bluetooth state stream goes to onBluetoothToggle; keeping the
      // subscription in disposables ends it in onDestroy.
      disposables!!.add(BluetoothReceiver.bluetooth.subscribe {
        onBluetoothToggle(it)
      })
    }
  }

  override fun onDestroy() {
    if (this::bluetoothReceiver.isInitialized) unregisterReceiver(bluetoothReceiver)
    disposables?.dispose()
    super.onDestroy()
  }

  override fun onBondingStatus(status: Int) {
    // Status 10 and the named error codes close the DFU dialog only while no DFU process is active
    // and the dialog allows dismissal.
    if ((status == BleConsts.ERROR_IN_BONDING || status == BleConsts.DEVICE_WENT_OUT_OF_RANGE || status == 10 || status == BleConsts.GATT_ERROR)
      && DFUManager.isProcessActive().not()
    ) {
      if (dfuDialog?.allowDismiss() == true) {
        dismissDFUDialog()
      }
    }
  }

  /**
   * The mode must be set before observing; the default of 1 is the mode in which onDFUSuccess
   * shows a success dialog.
   */
  private fun observeDFU(mode: Int = 1) {
    DFUManager.CURRENT_DFU_MODE = mode
    DFUManager.observe(this, dfuObserver)
  }

  override fun doForceFirmwareUpdate() {
    // App state 2 is set before the message dialog appears. The DFUDialog with option 3 opens only
    // if Bluetooth is still on and the device is still connected when the callback fires.
    if (isReadyForFwUpgrade()) {
      EmbrApplication.updateAppState(2)
      observeDFU()
      fragments?.forEach { it?.dismissDialogs() }
      val callback = SuccessCallback {
        if (EmbrApplication.getBLEManager().isBluetoothDisabled().not() &&
          EmbrApplication.getBLEManager().isDeviceConnected()
        ) {
          dfuDialog = DFUDialog.getInstance(3)
          dfuDialog?.show(supportFragmentManager, "DFUDialog")
        }
      }
      val dialog = ForceFirmwareMessageDialog.getInstance(this, callback)
      dialog.setCancelable(false)
      dialog.show()
      // Records the non-cancelable message as the active dialog and dismisses any earlier one.
      showActiveDialog(dialog)
    }
  }

  override fun doFirmWareUpdateWithoutInteraction() {
    Logger.DEBUG_LOG(javaClass.name, "doFirmWareUpdateWithoutInteraction ")
    // Runs only when a user session exists, the stored update-available flag is set and every
    // readiness check passes; it then installs with option 0.
    if (isFirmWareAvailable() && isReadyForFwUpgrade()) {
      Logger.DEBUG_LOG(javaClass.name, "isFirmWareAvailable ")
      doFirmwareUpdate(0)
    }
  }

  override fun doFirmwareUpdate(dfuOption: Int) {
    Logger.FILE_LOG(javaClass.name, "doFirmwareUpdate: dfuOption $dfuOption")
    // The checks run in order, and the first one that fails ends the call. Bluetooth off stops
    // DFU, no connection shows an untracked message, a sync in progress shows a toast, and then
    // the readiness check runs.
    if (EmbrApplication.getBLEManager().isBluetoothDisabled()) {
      stopDFUProcess()
      return
    }
    if (EmbrApplication.getBLEManager().isDeviceConnected().not()) {
      val msg = getString(R.string.embr_wave_not_connected_message)
      val dialog = SimpleMessageDialog.getInstance(this)
      dialog.setCancelable(true)
      dialog.setHeading("")
      dialog.setMessage(msg)
      dialog.show()
      return
    }
    if (EmbrApplication.getBLEManager().isSyncingInProgress()) {
      EmbrApplication.toast(getString(R.string.sync_in_progress))
      return
    }
    if (isReadyForFwUpgrade().not()) {
      Logger.LOG_D(javaClass.name, "not isReadyForFwUpgrade")
      return
    }

    if (EmbrApplication.getBLEManager().getWristifyService() != null) {
      // The download receiver is registered before installing; onDFUSuccess unregisters it.
      FirmwareUpdateManager.registerDownloadReceiver()
      observeDFU()

      DFUManager.installFirmware(
        this,
        true,
        dfuOption
      )
    }
  }

  override fun startAutoDfu() {
    Logger.FILE_LOG(javaClass.name, "startAutoDfu")
    if (EmbrApplication.getBLEManager()
        .isBluetoothDisabled()
    ) return
    // The observer is registered before any scan, so that dfuObserver.onDeviceFound can start the
    // install.
    observeDFU()
    if (WristifyUtil.isLocationPermissionRequired().not()) {
      if (!EmbrApplication.getBLEManager()
          .isBluetoothDisabled() && enabledLocationForBle()
      ) firmwareAutoUpdate()
    } else {
      // Explain why the location permission is required
      showLocationPermissionReasonDialog()
    }
  }

  override fun firmwareAutoUpdate() {
    Logger.FILE_LOG(javaClass.name, "firmwareAutoUpdate")
    observeDFU()
    // Scanning leads to dfuObserver.onDeviceFound, which installs on success or closes the
    // scanning dialog on failure.
    DFUManager.startScan()
  }

  override fun stopDFUProcess() {
    Logger.LOG_I(
      javaClass.name, "stopDfuProcess : AppState " +
              EmbrApplication.getAppState()
    )
    // Dismissing the dialog also resets app state to 1. While a sync is running the process is not
    // terminated; the Bluetooth-off message is shown instead.
    dismissDFUDialog()
    if (EmbrApplication.getBLEManager().isSyncingInProgress()) {
      showBluetoothDisabledDialog()
    } else {
      DFUManager.terminateProcess(this)
    }
  }

  internal fun onDFUSuccess() {
    // The success dialog appears only in mode 1. Clicking it resets app state to 1 and starts a
    // remote-config check for a forced update.
    if (DFUManager.CURRENT_DFU_MODE == 1) {
      val dialog = SuccessDialog.getInstance(this, View.OnClickListener {
        EmbrApplication.updateAppState(1)
        checkRemoteConfigForForceFirmwareUpdate()
      })
      dialog.setCancelable(false)
      dialog.show()
      showActiveDialog(dialog)
    }
    FirmwareUpdateManager.unregisterDownloadReceiver()
    EmbrPrefs.setUpdateFirmwareAvailable(this, false)

    // Read before setCurrentFirmwareVersion overwrites it, so analytics gets both the old and the
    // new version.
    val previousVersion = EmbrPrefs.getCurrentFirmwareVersion(this)
    Logger.FILE_LOG(
      javaClass.name,
      "getDfuUpdateStatus previousVersion $previousVersion"
    )
    EmbrPrefs.getFirmwareUpdateData(this)?.also {
      val firmwareVersion = it.getFirmWareVersion()
      Analytics.logFirmwareUpgrade(previousVersion, firmwareVersion)
      EmbrPrefs.setCurrentFirmwareVersion(this, firmwareVersion)
      fragments?.forEach { it?.onDFUSuccess(firmwareVersion) }

    }
    try {
      // The version string is converted to a number: "19" becomes 19.0 and posts 0, while "19.5"
      // or "20" posts 2. Any exception from the conversion is caught and no status is posted.
      if (previousVersion.toDouble() <= 19) {
        EmbrApplication.getBLEManager().getCharacteristicErrorStatus()
          .postValue(0)
      } else {
        EmbrApplication.getBLEManager()
          .getCharacteristicErrorStatus().postValue(2)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  internal fun dismissDFUDialog() {
    // App state goes back to 1 even when no DFU dialog exists.
    EmbrApplication.updateAppState(1)
    dfuDialog?.dismiss()
    dfuDialog = null
  }

  private fun showBluetoothDisabledDialog() {
    val heading = getString(R.string.bluetooth_off)
    val message = getString(R.string.turn_on_bluetooth_message)

    val dialog = SimpleMessageDialog.getInstance(this)
    dialog.setCancelable(true)
    dialog.setHeading(heading)
    dialog.setMessage(message)
    dialog.show()

    showActiveDialog(dialog)
  }

  override fun checkRemoteConfigForForceFirmwareUpdate() {
    Logger.DEBUG_LOG(javaClass.name, " checkRemoteConfigForForceFirmwareUpdate ")
    // The one-shot checkRemoteConfig listener is subscribed first and the connectivity check is
    // requested after it.
    EmbrApplication.getContext().internetConnectionManager.apply {
      subscribe(checkRemoteConfig)
      checkInternetWorking()
    }
  }

  override fun fetchRemoteConfig(isConnected: Boolean) {
    remoteConfig.fetchRemoteConfig(isConnected)
  }

  private val checkRemoteConfig = object : NetworkStatus {
    override fun connected(isConnected: Boolean) {
      Logger.FILE_LOG(
        javaClass.name,
        " networkStatus isConnected $isConnected"
      )
      // Unsubscribes itself on the first result, so each checkRemoteConfigForForceFirmwareUpdate
      // call leads to one fetch.
      EmbrApplication.getContext().internetConnectionManager.unSubscribe(this)
      fetchRemoteConfig(isConnected)
    }
  }

  private fun notifyFragments(action: DeviceFragmentInterface.() -> Unit) {
    // Skips the null placeholder slots created by addDeviceFragment.
    fragments?.forEach { if (it != null) action(it) }
  }

  internal fun showDFUProgressDialog() {
    // A null dialog, or one whose underlying Dialog is not yet created, counts as not showing and
    // gets replaced.
    val dialogShowing = dfuDialog?.dialog?.isShowing ?: false

    if (dialogShowing.not()) {
      Logger.FILE_LOG(javaClass.name, "showDFUProgressDialog")
      val previousDialog = dfuDialog
      dfuDialog =
        DFUDialog.getInstance(
          DFUManager.CURRENT_DFU_OPTION
        )
      // The new dialog is shown before the old DFU dialog and the active dialog are dismissed;
      // activeDialog keeps its reference after the dismissal.
      dfuDialog?.show(supportFragmentManager, "DFUDialog")
      previousDialog?.dismiss()
      activeDialog?.dismiss()
    }
  }

  override fun showActiveDialog(dialog: Dialog?) {
    // Passing null only clears the current active dialog.
    if (dialog == null) {
      activeDialog?.dismiss()
      activeDialog = null
      return
    }
    dialog.show()
    activeDialog?.dismiss()
    activeDialog = dialog
  }

  private fun onBluetoothToggle(isEnabled: Boolean) {
    // Bluetooth being turned on is ignored. When it turns off during app state 2 or 3, the active
    // dialog is dropped and DFU is stopped; in any other state only FirmwareUpdateManager's
    // dialogs close.
    if (isEnabled.not()) {
      if (EmbrApplication.getAppState() == 2
        || EmbrApplication.getAppState() == 3
      ) {
        activeDialog?.dismiss()
        activeDialog = null
        stopDFUProcess()
        return
      }
      FirmwareUpdateManager.closeDialogs()
    }
  }

  private fun isFirmWareAvailable(): Boolean {
    // Without a logged-in user, the stored update flag is not consulted.
    return if (Session.getInstance().user == null) false
    else EmbrPrefs.getUpdateFirmwareAvailable(this)
  }

  override fun isReadyForFwUpgrade(): Boolean {
    // Checks run in order and return at the first failure. Only the location-permission branch
    // visibly does more, by showing its reason dialog.
    if (WristifyUtil.isAppStateNormal().not())
      return false

    if (EmbrApplication.isInternetConnected.not()) {
      return false
    }
    if (EmbrApplication.getBLEManager().isSyncingInProgress()) {
      return false
    }
    if (EmbrApplication.getBLEManager().isBluetoothDisabled()) {
      return false
    }
    if (EmbrApplication.getBLEManager().isConnectingInProgress()) {
      return false
    }
    if (EmbrApplication.getBLEManager().isDeviceConnected().not()) {
      return false
    }
    if (WristifyUtil.isLocationPermissionRequired()) {
      // Explain why the location permission is required
      showLocationPermissionReasonDialog()
      return false
    }
    if (enabledLocationForBle().not()) {
      return false
    }

    return true
  }

  override fun locationEnable(enabled: Boolean) {
    // Fragments are notified in both cases; the base class handler runs only when location is
    // disabled.
    onLocationToggle(enabled)
    if (enabled.not()) super.locationEnable(enabled)
  }

  /**
   * Registered with DFUManager by observeDFU before each install or scan.
   */
  private val dfuObserver = object : DFUObserver() {
    override fun onDeviceFound(found: Boolean) {
      if (found) {
        DFUManager.installFirmware(this@DeviceActivity)
        fragments?.forEach { it?.onDFUDeviceFound() }
      } else {
        FirmwareUpdateManager.closeScanningDialog()
        fragments?.forEach { it?.onDFUDeviceNotFound() }
      }
    }

    override fun showDialog(show: Boolean) {
      if (show) {
        showDFUProgressDialog()
      } else {
        if (dfuDialog?.isComplete == true) {
          // A finished dialog is dismissed 1200 ms later on the main thread. dfuDialog is read
          // when the timer fires, so a dialog that has been replaced by then is not the one
          // dismissed.
          disposables?.add(Completable.timer(1200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
              dfuDialog?.dismiss()
            })
        } else dfuDialog?.dismiss()
      }
    }

    override fun onComplete() {
      // Dismissing first resets app state to 1 before onDFUSuccess may show its success dialog.
      dismissDFUDialog()
      onDFUSuccess()
    }

    override fun onProgress(progress: Int) {
      dfuDialog?.updateProgress(progress)
    }

    override fun onError() {
      val callBack = object : ConfirmDialogCallBack {
        override fun onOkClicked() {
          EmbrApplication.updateAppState(1)
          val manager = EmbrApplication.getBLEManager()
          if (manager.isBluetoothDisabled()) {
            EmbrApplication.toast(getString(R.string.msg_requires_bluetooth_on))
            dfuDialog?.dismiss()
          } else {
            // If the DFU dialog handles the retry itself, nothing more runs. Otherwise progress is
            // reset to -1 and the scan-based startAutoDfu path restarts.
            if (dfuDialog?.onRetry() == true) return
            dfuDialog?.updateProgress(-1)
            startAutoDfu()
          }
        }

        override fun onCancelClicked() {
          dismissDFUDialog()
        }
      }

      val dialog =
        DialogFactory.showConfirmationDialog(
          this@DeviceActivity,
          callBack,
          getString(R.string.firmware_upgrade_failed_heading),
          getString(R.string.firmware_upgrade_failed_message),
          getString(
            R.string.retry
          ),
          getString(R.string.cancel), false
        )
      // The failure prompt is tracked as the active dialog, so it replaces any dialog shown
      // earlier.
      showActiveDialog(dialog)
    }
  }
}
