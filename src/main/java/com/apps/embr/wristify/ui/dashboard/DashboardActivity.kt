/*
 * Hosts a three-page pager (index 0 is the usage page, 1 is the device screen, 2 is settings) and
 * keeps the toolbar icons, title color and status-bar icon color in step with the selected page
 * and its theme. It also runs the log sync: onLogTransfer checks readiness, checkNetwork waits for
 * one network answer, and then syncLogs drives the LogServiceManager queue. Progress comes back
 * through LiveData observers into the sync dialog, and the Firebase upload listeners finish or
 * abort the flow. State shared across these steps is the sync type, the showDialog flag, the
 * manual-sync flag, the dialog reference and the log manager. Separately, it decides whether to
 * attach the rate-app sheet.
 */
package com.apps.embr.wristify.ui.dashboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.IntDef
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.application.connection.NetworkStatus
import com.apps.embr.wristify.embrwave.bluetooth.BleManager
import com.apps.embr.wristify.embrwave.bluetooth.LogServiceManager
import com.apps.embr.wristify.embrwave.bluetooth.blobparser.BlobV7
import com.apps.embr.wristify.embrwave.dfu.DFUManager
import com.apps.embr.wristify.embrwave.dfu.FirmwareReleaseManager
import com.apps.embr.wristify.ui.base.DashboardBottomSheetFragment
import com.apps.embr.wristify.ui.base.DeviceActivity
import com.apps.embr.wristify.ui.base.DeviceFragment
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler
import com.apps.embr.wristify.ui.dialogs.ConfirmDialogCallBack
import com.apps.embr.wristify.ui.dialogs.DialogFactory
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.ui.dialogs.rateapp.RateAppFragment
import com.apps.embr.wristify.ui.dialogs.rateapp.RateAppManager
import com.apps.embr.wristify.ui.settings.SettingsFragment
import com.apps.embr.wristify.ui.settings.SyncProgressDialog
import com.apps.embr.wristify.ui.widgets.CustomViewPager
import com.apps.embr.wristify.ui.widgets.Toolbar
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.immersive
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Implements the pager callback and DashboardActivityInterface, so the hosted pages can query the
 * visible page, lock scrolling, restyle the toolbar and start a sync through this activity.
 */
class DashboardActivity : DeviceActivity(), CustomViewPager.CustomViewPagerCallBack, DashboardActivityInterface {

    companion object {
        private const val TAG = "DashboardActivity "
        /**
         * Delay before the status-bar icon change is applied; the longer one is used only on the
         * immersive device page while DeviceScreenStateHandler reports a session toggle.
         */
        private const val LIGHT_STATUS_BAR_DELAY_LONG = 70L
        private const val LIGHT_STATUS_BAR_DELAY = 15L
        /**
         * How long a finished sync dialog stays on screen, showing the completion message, before
         * it is dismissed.
         */
        private const val SYNC_DIALOG_CLOSE_DELAY = 1000L
        /**
         * Passed to addDeviceFragment for every device fragment the adapter reports as added.
         */
        private const val TOTAL_DEVICE_FRAGMENTS = 2
        /**
         * Theme values compared in the toolbar methods; IDLE_THEME is the only one that gives dark
         * toolbar text on the device page and dark status-bar icons.
         */
        const val WHITE_THEME = 0
        const val WARMING_THEME = 1
        const val COOLING_THEME = 2
        const val IDLE_THEME = -1
    }

    /**
     * Lint checks that ints annotated with DashboardTheme are one of these four constants; SOURCE
     * retention keeps the annotation out of the compiled classes.
     */
    @IntDef(WHITE_THEME, WARMING_THEME, COOLING_THEME, IDLE_THEME)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DashboardTheme


    /**
     * Filled by ButterKnife.bind; JvmField exposes it as a plain field so the generated binder can
     * assign it directly.
     */
    @BindDimen(R.dimen.dp_30)
    @kotlin.jvm.JvmField
    var width: Float = 0f
    @BindView(R.id.toolbar_view)
    lateinit var toolbar: Toolbar
    @BindView(R.id.dashboard_pager)
    lateinit var dashboardPager: CustomViewPager

    /**
     * Pairs of solid and hollow icons: indices 0/1 usage, 2/3 dial, 4/5 settings, which
     * updateToolBar picks by number. Lazy so the drawables load only after the activity has a
     * context; the !! throws if a drawable resource cannot be loaded.
     */
    private val toolbarIcons: Array<Drawable> by lazy {
        arrayOf(ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_usage)!!,
                ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_usage_hollow)!!,
                ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_dial)!!,
                ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_dial_hollow)!!,
                ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_settings)!!,
                ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_settings_hollow)!!)
    }

    /**
     * Last status-bar darkness requested; a status-bar update is posted only when this changes.
     */
    private var currentStatusDark = false
    private lateinit var dashboardPagerAdapter: DashboardPagerAdapter
    private var syncProgressDialog: SyncProgressDialog? = null
    private var firmwareReleaseManager: FirmwareReleaseManager? = null
    /**
     * Set from outside through setManualSync, reset when the sync dialog closes, and read in
     * onSyncCompleted to suppress the snackbar.
     */
    private var manualSync = false
    /**
     * False for sync type 2, which silences the readiness dialogs and toasts and skips the
     * progress dialog.
     */
    private var showDialog = true
    /**
     * Handler and runnable are created once, on the first status change, and any pending post is
     * removed in onDestroy.
     */
    private var statusBarHandler: Handler? = null
    private var statusBarRunnable: Runnable? = null
    private var logServiceManager: LogServiceManager? = null

    override fun isManualSync(): Boolean {
        return manualSync
    }

    override fun setManualSync(isManualSync: Boolean) {
        this.manualSync = isManualSync
    }

    /**
     * Returns true when a toolbar button press should be swallowed. For an untrained user the tap
     * is first forwarded to the current page, and it is swallowed only on page 0; for a trained
     * user it is swallowed only while the device page's tick is being dragged. Example: an
     * untrained user on page 1 gets onToolBarTap and the navigation still runs.
     */
    private fun isClickHandled(): Boolean {
        return if (!EmbrPrefs.isUserTrained(this)) {
            onToolBarTap()
            isDeviceUsageScreenVisible()
        } else if (isDeviceScreenVisible()) {
            deviceScreen.isTickDragging
        } else false
    }

    /**
     * Casts the adapter item at a fixed index, so the adapter must return a SettingsFragment at 2
     * or this throws ClassCastException.
     */
    private val settingScreen: SettingsFragment
        get() = dashboardPagerAdapter.getItem(2) as SettingsFragment

    private val deviceScreen: DeviceScreenFragment
        get() = dashboardPagerAdapter.getItem(1) as DeviceScreenFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set color for status bar and clear transluscent color
        this.window.statusBarColor = Color.TRANSPARENT
        // On O and later, the translucent flags are cleared and content is laid out behind both
        // bars with light-bar (dark icon) styling. Older releases instead get a translucent status
        // bar with no layout limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            this.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            this
                    .window
                    .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        DashboardBottomSheetFragment.setHeight(-1)

        setContentView(R.layout.activity_dashboard)
        // Must follow setContentView, because binding looks up views in the inflated layout; the
        // lateinit toolbar and pager throw if touched before this.
        ButterKnife.bind(this)

        val rootView = findViewById<View>(R.id.dashboard_root)
        immersive(toolbar, null)
        // Asks the framework to dispatch window insets again after the window flags above have
        // changed.
        rootView.requestApplyInsets()

        Logger.LOG_I(javaClass.name, "onCreate " + intent.extras)
        // Matches the page initViewPager selects (1) in the idle theme; since currentStatusDark
        // starts false, this posts the first status-bar update.
        updateToolBarColor(1, IDLE_THEME)
        initViewPager()
        // Started here and stopped in onDestroy, so it lives as long as the activity.
        firmwareReleaseManager = FirmwareReleaseManager()
        firmwareReleaseManager?.start()
    }

    /**
     * Removes a pending status-bar runnable so it cannot touch the window after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        firmwareReleaseManager?.stop()
        DFUManager.reset()

        statusBarRunnable?.let { statusBarHandler?.removeCallbacks(it) }
        super.onDestroy()
    }

    @OnClick(R.id.toolbar_view)
    fun toolBarClicked() {
        if (isClickHandled()) {
            return
        }
        Logger.LOG_E(TAG, "Any task will be performed here")
    }

    @OnClick(R.id.back_icon_container)
    fun backClicked() {
        if (isClickHandled()) {
            return
        }
        // Clamped at 0, so a press on page 0 stays on page 0.
        var newIndex = dashboardPager.currentItem - 1
        if (newIndex < 0) {
            newIndex = 0
        }
        dashboardPager.setCurrentItem(newIndex, true)
    }

    @OnClick(R.id.skip_container)
    fun skipClicked() {
        if (isClickHandled()) {
            return
        }
        // An index of 3 or more falls back to the current page, so a press on page 2 stays on page
        // 2; rightIconClicked below does the same.
        var newIndex = dashboardPager.currentItem + 1
        if (newIndex >= 3) {
            newIndex = dashboardPager.currentItem
        }
        dashboardPager.setCurrentItem(newIndex, true)
    }

    @OnClick(R.id.right_icon_container)
    fun rightIconClicked() {
        if (isClickHandled()) {
            return
        }
        var newIndex = dashboardPager.currentItem + 1
        if (newIndex >= 3) {
            newIndex = dashboardPager.currentItem
        }
        dashboardPager.setCurrentItem(newIndex, true)
    }


    /**
     * Forwards to CustomViewPager so a page can lock swiping, for example while it handles its own
     * drag.
     */
    override fun disableScroll(disable: Boolean) {
        dashboardPager.disableScroll(disable)
    }

    override fun isDeviceScreenVisible(): Boolean {
        return dashboardPager.currentItem == 1
    }

    override fun isDeviceUsageScreenVisible(): Boolean {
        return dashboardPager.currentItem == 0
    }

    override fun isSettingScreenVisible(): Boolean {
        return dashboardPager.currentItem == 2
    }

    /**
     * Delegates to the settings page, which owns starting the sync.
     */
    override fun onSync(isManual: Boolean) {
        settingScreen.startSync(isManual)
    }

    /**
     * Sets the title only when it is non-empty and picks icons by page. Page 0 hides back and
     * shows icon 3 on the right unless skip is set. On page 1, the idle theme uses solid icons 0
     * and 4, and any other theme uses hollow 1 and 5. Page 2 shows icon 2 and hides the right
     * icon. The skip button is only ever made visible here, never hidden.
     */
    override fun updateToolBar(@DashboardPagerAdapter.FragmentIndex fragmentIndex: Int, @DeviceFragment.DeviceTheme theme: Int, title: String, skip: Boolean) {
        if (!TextUtils.isEmpty(title))
            toolbar.setTitle(title)
        when (fragmentIndex) {
            0 -> {
                toolbar.setBackVisibility(View.INVISIBLE)
                if (!skip)
                    toolbar.setRightImage(toolbarIcons[3])
            }
            1 -> {
                if (theme == IDLE_THEME) {
                    toolbar.setLeftImage(toolbarIcons[0])
                    toolbar.setRightImage(toolbarIcons[4])
                } else {
                    toolbar.setLeftImage(toolbarIcons[1])
                    toolbar.setRightImage(toolbarIcons[5])
                }
                toolbar.setBackVisibility(View.VISIBLE)
                toolbar.setRightVisibility(View.VISIBLE)
            }
            2 -> {
                toolbar.setLeftImage(toolbarIcons[2])
                toolbar.setBackVisibility(View.VISIBLE)
                toolbar.setRightVisibility(View.INVISIBLE)
            }
        }
        if (skip) {
            toolbar.setSkipVisibility(View.VISIBLE)
        }
    }

    /**
     * Title is white on page 0; on page 1 it is white unless the theme is idle (colorDark); on any
     * other page it is colorDark. Example: page 1 with WARMING_THEME gives a white title and
     * isDark false, so if the previous state was dark, a clear-light-status update is posted after
     * 15 ms, or 70 ms during a session toggle.
     */
    override fun updateToolBarColor(fragmentIndex: Int, @DeviceFragment.DeviceTheme theme: Int) {
        var colorResourceId = R.color.white
        var isImmersive = false


        when (fragmentIndex) {
            0 -> {
                // usage screen keeps the white title
            }
            1 -> {
                isImmersive = true
                if (theme == IDLE_THEME) {
                    colorResourceId = R.color.colorDark
                }
            }
            else -> {
                colorResourceId = R.color.colorDark
            }
        }
        toolbar.setTextColor(ContextCompat.getColor(this@DashboardActivity, colorResourceId))
        val isDark = theme == IDLE_THEME
        if (currentStatusDark != isDark) {
            currentStatusDark = isDark
            if (statusBarHandler == null) {
                statusBarHandler = Handler()
                // Reads currentStatusDark when it runs, not when posted, so several quick posts
                // all apply the latest requested state.
                statusBarRunnable = Runnable {
                    val isStatusDark = currentStatusDark
                    val currentWindow = this@DashboardActivity.window
                    // On O and later only the light-status bit is flipped, keeping the layout
                    // flags from onCreate. On M through N_MR1 the whole visibility value is
                    // replaced, and below M nothing changes, since the light-status flag needs M.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (isStatusDark) {
                            currentWindow.decorView.systemUiVisibility = currentWindow.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        } else {
                            currentWindow.decorView.systemUiVisibility = currentWindow.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isStatusDark) {
                            currentWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        } else {
                            currentWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                        }
                    }
                }
            }
            val delay = if (isImmersive && DeviceScreenStateHandler.isSessionToggle()) LIGHT_STATUS_BAR_DELAY_LONG else LIGHT_STATUS_BAR_DELAY
            statusBarHandler?.postDelayed(statusBarRunnable, delay)
        }
    }

    /**
     * Type 2 runs silently. When readiness fails, -3 goes to the progress observer, which routes
     * it to updateSyncProgressDialog and closes any open dialog.
     */
    override fun onLogTransfer(syncType: Int) {
        Logger.DEBUG_LOG(DashboardActivity::class.java.name, "onLogTransfer")
        showDialog = syncType != 2
        if (isReadyForLogTransferring(showDialog)) {
            // The sync type is recorded only after readiness passes; the network callback resets
            // it to -1 when the sync cannot start.
            CURRENT_SYNCING_TYPE = syncType
            checkNetwork()
        } else {
            progressObserver?.onChanged(-3)
        }
    }

    override fun isSyncingInProgress(): Boolean {
        return BleManager.getInstance().isSyncingInProgress
    }


    private fun onToolBarTap() {
        val fragment = dashboardPagerAdapter.getItem(dashboardPager.currentItem)
        fragment.onToolBarTap()
    }

    /**
     * Each device fragment the adapter reports is registered with the base activity.
     */
    private fun initViewPager() {
        val dashboardPagerListener: DashboardPagerAdapter.DashboardPagerListener =
                object : DashboardPagerAdapter.DashboardPagerListener {
                    override fun onDeviceFragmentAdded(deviceFragment: DeviceFragment) {
                        addDeviceFragment(deviceFragment, TOTAL_DEVICE_FRAGMENTS)
                    }
                }

        dashboardPagerAdapter = DashboardPagerAdapter(supportFragmentManager, dashboardPagerListener)
        dashboardPager.setAdapter(dashboardPagerAdapter)
        // A limit of 3 keeps every page but the current one retained while swiping.
        dashboardPager.setOffscreenPageLimit(3)
        // The listener is added after selecting page 1, so this initial selection does not reach
        // onPageSelected.
        dashboardPager.setCurrentItem(1)
        dashboardPager.addOnPageChangeListener(onPageChangeListener)
        (findViewById<View>(R.id.dashboard_root) as ViewGroup).requestApplyInsets()
    }

    /**
     * Back never leaves directly; the activity finishes only when the confirmation dialog's OK is
     * pressed.
     */
    override fun onBackPressed() {
        val backCallback: ConfirmDialogCallBack = object : ConfirmDialogCallBack {
            override fun onOkClicked() {
                finish()
            }
        }
        DialogFactory.showConfirmationDialog(
                this, backCallback, getString(R.string.exit),
                getString(R.string.exit_app_message), getString(R.string.yes),
                getString(R.string.no), true
        )
    }

    /**
     * Checks run in a fixed order: Bluetooth off, connecting, already syncing, not connected. Each
     * one fails the sync, with a dialog or toast only when isTappedByUser. When all pass, the
     * result depends on the device page and the app state, with no user feedback if that is false.
     */
    private fun isReadyForLogTransferring(isTappedByUser: Boolean): Boolean {
        val instance: BleManager = BleManager.getInstance()
        return if (instance.isBluetoothDisabled) {
            if (isTappedByUser) {
                val heading = getString(R.string.could_n_sync)
                val message = getString(R.string.connect_and_try_device_msg)
                SimpleMessageDialog.getInstance(this).apply {
                    setCancelable(true)
                    setHeading(heading)
                    setMessage(message)
                    show()
                }
            }
            false
        } else if (BleManager.getInstance().isConnectingInProgress) {
            if (isTappedByUser)
                EmbrApplication.toast(getString(R.string.pairing_in_progress))
            false
        } else if (isSyncingInProgress()) {
            if (isTappedByUser)
                EmbrApplication.toast(getString(R.string.sync_in_progress))
            false
        } else if (!BleManager.getInstance().isDeviceConnected) {
            if (isTappedByUser) {
                val heading = getString(R.string.could_n_sync)
                val message = getString(R.string.connect_and_try_device_msg)
                SimpleMessageDialog.getInstance(this).apply {
                    setCancelable(true)
                    setHeading(heading)
                    setMessage(message)
                    show()
                }
            }
            false
        } else {
            // App state 1 is the value onTutorialEnd sets and isConditionsMeet requires; syncLogs
            // switches it to 5 while a transfer runs.
            deviceScreen.isReadyForSyncing && EmbrApplication.getAppState() == 1
        }
    }

    /**
     * Subscribes before triggering the check so the answer cannot be missed; networkStatus
     * unsubscribes itself after its first callback, so each check yields one answer.
     */
    private fun checkNetwork() {
        val applicationReference = EmbrApplication.getContext()
        applicationReference.internetConnectionManager.subscribe(networkStatus)
        applicationReference.internetConnectionManager.checkInternetWorking()
    }

    private val networkStatus: NetworkStatus = object : NetworkStatus {
        override fun connected(isConnected: Boolean) {
            Logger.DEBUG_LOG(javaClass.name, " network isConnected $isConnected")
            settingScreen.onInternetChanged(isConnected)
            // Readiness is checked again after the network answer, so a Bluetooth or connection
            // change during the check still stops the sync; the else branch closes the dialog
            // through -3 and clears the sync type.
            if (isConnected && isReadyForLogTransferring(showDialog)) {
                preSyncSettings()
                syncLogs()
            } else {
                progressObserver?.onChanged(-3)
                EmbrApplication.toast(getString(R.string.no_internet))
                CURRENT_SYNCING_TYPE = -1
            }
            EmbrApplication.getContext().internetConnectionManager.unSubscribe(this)
        }

    }

    /**
     * Returns early while a dialog is already open, so a repeated sync reuses it; silent syncs
     * never create one.
     */
    private fun preSyncSettings() {
        if (syncProgressDialog != null) {
            return
        }
        if (showDialog) {
            showProgressDialog()
        }
    }

    private fun showProgressDialog() {
        syncProgressDialog = SyncProgressDialog.getInstance(this).apply {
            setCancelable(false)
            show()
        }
    }

    /**
     * null, -1 and -3 close the dialog. 100 shows the completion message and closes it after
     * SYNC_DIALOG_CLOSE_DELAY, but only if a dialog exists. Anything else updates the percentage.
     * Because progressObserver forwards only values below 100, the 100 case comes from
     * onSyncCompleted.
     */
    fun updateSyncProgressDialog(percentage: Int?) {
        try {
            Logger.LOG_I(javaClass.name, "updateSyncingProgress $percentage percentage")
            if (percentage == null || percentage == -1 || percentage == -3) {
                closeSyncingProgressDialog()
            } else if (percentage == 100) {
                syncProgressDialog?.let { dialog ->
                    val message = getString(R.string.syncing_complete)
                    dialog.setMessage(message)

                    updateSyncingPercentage(percentage)
                    // The timer fires off the main thread, so observeOn moves the dismissal back
                    // to the UI thread; the subscription is not kept.
                    Completable.timer(SYNC_DIALOG_CLOSE_DELAY, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { closeSyncingProgressDialog() }
                }
            } else {
                updateSyncingPercentage(percentage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Values below 2 also set the settings sync item to 22; example: 1 updates the dialog and sets
     * the item, while 50 only updates the dialog.
     */
    private fun updateSyncingPercentage(percentage: Int) {
        syncProgressDialog?.updateProgress(percentage)
        if (percentage < 2) {
            updateSyncItem(22)
        }
    }

    private fun updateSyncItem(value: Int) {
        val fragment =
                dashboardPagerAdapter.settingsFragment
        fragment?.updateSyncItem(value)
    }

    /**
     * Clearing the reference lets the next preSyncSettings create a fresh dialog; the manual flag
     * is reset and the settings page, if present, is told the sync ended.
     */
    private fun closeSyncingProgressDialog() {
        syncProgressDialog?.dismiss()
        syncProgressDialog = null
        setManualSync(false)
        val fragment =
                dashboardPagerAdapter.settingsFragment
        fragment?.onSyncCompleted()
    }

    /**
     * Drops null and every value of 100 or more, so completion is driven only by the upload
     * success path.
     */
    private var progressObserver: Observer<Int>? = object : Observer<Int> {
        override fun onChanged(integer: Int?) {
            if (integer != null) {
                updateSyncingProgress(integer)
            }
        }

        private fun updateSyncingProgress(integer: Int) {
            if (integer < 100)
                updateSyncProgressDialog(integer)
        }
    }


    /**
     * A true value starts the Firebase upload with this activity's listeners and then the
     * parse-and-upload step; false and null do nothing. logServiceManager is set in syncLogs
     * before this observer is attached.
     */
    private val logTransferObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            Logger.DEBUG_LOG(
                    this@DashboardActivity.javaClass.name,
                    " onLogTransfer onChanged $b"
            )
            if (b == null) {
                return
            }
            if (b) {
                logServiceManager!!.let {
                    it.uploadFileToFireBase(logFileUploadSuccess, logFileUploadFailure)
                    it.startParsingAndUploadToFireBase()
                }
            }
        }
    }

    /**
     * Proceeds only when the manager exists and its services are discovered. It marks app state 5,
     * resets the base offset and observes file and progress LiveData with this activity as
     * lifecycle owner, then builds the request queue and starts the first request. Otherwise -1
     * closes the dialog. Exceptions go to the failure listener.
     */
    private fun syncLogs() {
        try {
            Logger.LOG_E("CURRENT_SYNCING_TYPE syncLogs... $CURRENT_SYNCING_TYPE")
            logServiceManager = BleManager.getInstance().logServiceManager
            logServiceManager?.let { manager ->
                if (manager.isServicesDiscovered()) {
                    EmbrApplication.updateAppState(5)
                    manager.initializeBaseOffset()
                    manager.fileWrittenLiveData.observe(this, logTransferObserver)
                    manager.progress.observe(this, progressObserver!!)
                    manager.makeQueue()
                    manager.processNextRequest()
                    return
                }
            }
            progressObserver!!.onChanged(-1)
            EmbrApplication.toast("Device is not connected properly")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.EXCEPTION(e.message)
            logFileUploadFailure.onFailure(e)
        }
    }

    /**
     * Reads the bundled asset and runs it through BlobV7 parsing; nothing happens when the read
     * returns null.
     */
    private fun startParsingLocalFileData() {
        val bytes = readDataFromLocalBin()
        if (bytes != null) {
            val blobV6 = BlobV7()
            blobV6.data = bytes
            blobV6.parse()
        }
    }

    /**
     * Sizes the buffer from available() and reads once; use closes the stream, and an IOException
     * is logged and yields null.
     */
    private fun readDataFromLocalBin(): ByteArray? {
        try {
            EmbrApplication.getContext().assets.open("1.bin").use { inputStream ->

                val data = ByteArray(inputStream.available())
                inputStream.read(data)
                return data
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.EXCEPTION(e.message)
        }

        return null
    }

    /**
     * The toast is shown even when the activity is finishing, but UI and observer cleanup run only
     * while it is alive. Cleanup closes the dialog through -1 and detaches both observers so a
     * later sync can attach them again.
     */
    private var logFileUploadFailure: OnFailureListener = object : OnFailureListener {
        override fun onFailure(exception: Exception) {
            Logger.EXCEPTION("logFileUploadFailure ", exception.message, exception)
            EmbrApplication.toast(exception.message)
            if (isFinishing || isDestroyed) {
                return
            }
            hideLoading()
            updateSyncProgressDialog(-1)
            logServiceManager?.let { manager ->
                // The transfer has ended: the sync finishes once the band has resumed.
                manager.isFileUploaded = true
                manager.fileWrittenLiveData.removeObserver(logTransferObserver)
                manager.progress.removeObserver(progressObserver!!)
            }
        }
    }

    /**
     * Runs when the Firebase upload reports success and hands off to uploadFileFlowComplete.
     */
    private var logFileUploadSuccess: OnSuccessListener<UploadTask.TaskSnapshot> = object : OnSuccessListener<UploadTask.TaskSnapshot> {
        override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot) {
            uploadFileFlowComplete()
            Logger.DEBUG_LOG(
                    this@DashboardActivity.javaClass.name, " Log Transferred Successfully ")
        }
    }

    /**
     * onSyncCompleted runs before the observers are detached; it needs logServiceManager non-null,
     * which the !! asserts.
     */
    private fun afterCompletion() {
        hideLoading()
        onSyncCompleted()
        logServiceManager!!.let { manager ->
            manager.fileWrittenLiveData.removeObserver(logTransferObserver)
            manager.progress.removeObserver(progressObserver!!)
        }
    }

    /**
     * Skips completion UI when the upload finishes after the activity has started finishing or
     * been destroyed.
     */
    private fun uploadFileFlowComplete() {
        if (isFinishing || isDestroyed) {
            return
        }
        afterCompletion()
    }

    /**
     * Marks the file uploaded, then sends 100 so the dialog shows completion and closes after the
     * delay, and sets the settings item to 100. The snackbar appears only for sync type 1 that was
     * not manual, and needs the settings page to exist.
     */
    private fun onSyncCompleted() {
        logServiceManager!!.isFileUploaded = true
        updateSyncProgressDialog(100)
        updateSyncItem(100)
        if (CURRENT_SYNCING_TYPE == 1 && !isManualSync()) {
            val fragment =
                    dashboardPagerAdapter.settingsFragment
            showSnackBar(fragment!!.view, "Done fetching your latest data")
        }
    }

    /**
     * Moves the app to state 1; the forced-firmware check runs only when queueEmptyState exists
     * and holds true.
     */
    fun onTutorialEnd() {
        Logger.DEBUG_LOG(javaClass.name, " onTutorialEnd")
        EmbrApplication.updateAppState(1)
        if (BleManager.getInstance().queueEmptyState != null && BleManager.getInstance().queueEmptyState.value != null && BleManager.getInstance().queueEmptyState.value!!) {
            deviceScreen.checkRemoteConfigForForceFirmwareUpdate()
        }
    }

    /**
     * The attached rate-app sheet, if any; its onClose callback clears this.
     */
    private var rateAppFragment: RateAppFragment? = null
    /**
     * Returns true only when every check passes: app state 1, store not visited, app used within
     * the limit, no pairing failure and no refusal within the limit. The first failing check
     * returns false.
     */
    private fun isConditionsMeet(): Boolean {
        if (EmbrApplication.getAppState() != 1) {
            return false
        }
        val context: Context = this
        val isPlayStoreVisited = RateAppManager.isPlayStoreVisited(context)
        Logger.LOG_I(javaClass.name, " isPlayStoreVisited $isPlayStoreVisited")
        if (isPlayStoreVisited) {
            return false
        }
        val isAppUsed = RateAppManager.isAppUsedInTimeLimit(context)
        Logger.LOG_I(javaClass.name, " isAppUsed $isAppUsed")
        if (!isAppUsed) {
            return false
        }
        val isPairFailed = RateAppManager.isPairedFailedInTimeLimit(context)
        Logger.LOG_I(javaClass.name, " isPairFailed $isPairFailed")
        if (isPairFailed) {
            return false
        }
        val isUserRefusedToRate = RateAppManager.isRefusedToRateInTimeLimit(context)
        Logger.LOG_I(javaClass.name, " isUserRefusedToRate $isUserRefusedToRate")
        return if (isUserRefusedToRate) {
            false
        } else true
    }

    /**
     * Showing removes any existing sheet before adding a new one over android.R.id.content, so
     * only one is attached at a time; hiding only removes it when one is held.
     */
    override fun showRateAppView(show: Boolean) {
        if (show) {
            if (!isConditionsMeet()) {
                Logger.LOG_I(javaClass.name, " isConditionMeets false")
            } else {
                if (rateAppFragment != null) {
                    (rateAppFragment!!.activity as AppCompatActivity).supportFragmentManager
                            .beginTransaction()
                            .remove(rateAppFragment!!)
                            .commit()
                }
                rateAppFragment = RateAppFragment.newInstance(object : RateAppFragment.RateAppDismiss {
                    override fun onClose() {
                        rateAppFragment = null
                    }
                })

                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up_long, R.anim.bottom_sheet_exit)
                        .add(android.R.id.content, rateAppFragment!!)
                        .commit()
            }
        } else {
            if (rateAppFragment != null) {
                (rateAppFragment!!.activity as AppCompatActivity).supportFragmentManager
                        .beginTransaction()
                        .remove(rateAppFragment!!)
                        .commit()
            }
        }
    }

    /**
     * onPageSelected notifies the newly selected page. Scroll-state changes notify the current
     * page, true when dragging and false when idle, while the settling state is ignored.
     */
    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            val currentFragment = dashboardPagerAdapter.getItem(position)
            currentFragment.onPageSelected()
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                onPageStateChanged(state == ViewPager.SCROLL_STATE_DRAGGING)
            }
        }

        private fun onPageStateChanged(isScrolling: Boolean) {
            val currentFragment = dashboardPagerAdapter.getItem(dashboardPager.currentItem)
            currentFragment.onPageScrolling(isScrolling)
        }
    }
}
