/*
 * Base for the app's activities that adds shared behaviour: a ViewPump-wrapped base context, a
 * loading dialog that is recreated on demand, click debouncing, snackbars, location permission and
 * GPS prompts, and a check on resume for an update-notification intent. The lifecycle ties a
 * reminder work item to visibility. onPause enqueues a delayed unique WorkManager job under
 * AlarmWorkManager.TAG unless one is already pending, and onResume cancels a pending one. The
 * companion's logout clears sign-in, Bluetooth and stored session state without needing an
 * activity instance.
 */
package com.apps.embr.wristify.ui.base

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import butterknife.Unbinder
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.application.Session
import com.apps.embr.wristify.application.background.AlarmWorkManager
import com.apps.embr.wristify.data.firebase.UserManager
import com.apps.embr.wristify.data.model.User
import com.apps.embr.wristify.embrwave.bluetooth.BleManager
import com.apps.embr.wristify.ui.SplashActivity
import com.apps.embr.wristify.ui.devicescreen.dialog.ExtendedModesDialog
import com.apps.embr.wristify.ui.dialogs.LoadingDialog
import com.apps.embr.wristify.util.DateUtils
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.FragmentHelper
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.WristifyUtil
import com.apps.embr.wristify.util.isGpsEnabled
import com.facebook.login.LoginManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.HashMap
import java.util.concurrent.TimeUnit

abstract class BaseActivity : AppCompatActivity() {
    private var loadingDialog: LoadingDialog? = null
    protected var unbinder: Unbinder? = null
    protected lateinit var fragmentHelper: FragmentHelper
    private var extendedModesDialog: ExtendedModesDialog? = null
    private var locationDialog: AlertDialog.Builder? = null
    /**
     * Timestamp in ms of the last accepted click; the starting value of -1 makes the first click
     * pass, since the difference is then far above TIME_DIFF.
     */
    private var lastClickedTime: Long = -1
    /**
     * When true, onResume skips the intent check. It starts true when there is a saved state, so a
     * recreated activity does not reopen the store, and onNewIntent resets it.
     */
    private var launchIntentHandled = false

    /**
     * True only when the first WorkInfo of the unique reminder work is ENQUEUED, that is,
     * scheduled but not yet run; any other state gives false. get() blocks on the future, and an
     * empty list makes [0] throw, which the catch turns into false.
     */
    private val isNotificationFired: Boolean
        get() {
            val workInfos = WorkManager.getInstance().getWorkInfosForUniqueWork(AlarmWorkManager.TAG)
            return try {
                val state = workInfos.get()[0].state
                Logger.LOG_I(javaClass.name, "${AlarmWorkManager.TAG} isNotificationFired state $state")
                when (state) {
                    WorkInfo.State.ENQUEUED -> true
                    else -> false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    /**
     * Returns false without moving the timestamp if fewer than TIME_DIFF ms have passed. Example:
     * a click accepted at 1000 means a tap at 1200 gives false; a tap at 1400 gives true (400 ≥
     * 350) and moves the mark to 1400.
     */
    val isValidClick: Boolean
        get() {
            if (System.currentTimeMillis() - lastClickedTime < TIME_DIFF) {
                return false
            }
            lastClickedTime = System.currentTimeMillis()
            return true
        }

    protected fun isUserSeeWhatsNew(): Boolean {
        return EmbrPrefs.isWhatsNewVersionSeen(this, "7")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchIntentHandled = savedInstanceState != null
        // Created here; hideLoading drops it and showLoading builds a new one when needed.
        loadingDialog = LoadingDialog(this)
        fragmentHelper = FragmentHelper()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces getIntent() so onResume inspects the new extras rather than the earlier intent.
        setIntent(intent)
        launchIntentHandled = false
    }

    override fun onDestroy() {
        if (unbinder != null) {
            unbinder!!.unbind()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        Logger.LOG_I(javaClass.name, "${AlarmWorkManager.TAG} onPause")
        setAlarmForNotification()
    }

    override fun onResume() {
        super.onResume()
        // Splash is excluded. setIntent(null) below makes later resumes see no intent, so each
        // delivered intent is checked once.
        if (this !is SplashActivity && intent != null && !launchIntentHandled) {
            if (WristifyUtil.isAppUpdateNotification(intent.extras)) {
                try {
                    startActivity(WristifyUtil.getPlayStoreUrl(true))
                } catch (anf: ActivityNotFoundException) {
                    // If nothing handles the first Play Store intent, the one built with false is
                    // started instead.
                    startActivity(WristifyUtil.getPlayStoreUrl(false))
                }
            }
            setIntent(null)
        }
        Logger.LOG_I(javaClass.name, "${AlarmWorkManager.TAG} onResume")
        cancelAlarmForNotification()
    }

    private fun cancelAlarmForNotification() {
        // A pending (ENQUEUED) reminder is cancelled: the user is back before it ran.
        if (isNotificationFired) WorkManager.getInstance().cancelUniqueWork(AlarmWorkManager.TAG)
    }

    private fun setAlarmForNotification() {
        // Read once into a local, because each read of the property queries WorkManager again.
        val isNotificationFired = isNotificationFired
        Logger.LOG_I(javaClass.name, "${AlarmWorkManager.TAG} isNotificationFired fired $isNotificationFired")
        // An already pending reminder is kept, so repeated pauses do not push its delay back.
        if (isNotificationFired) {
            return
        }
        // Runs DateUtils.SEVEN_DAY days after the pause; REPLACE only matters when earlier work
        // under the tag exists but is no longer ENQUEUED.
        val myWork = OneTimeWorkRequest.Builder(AlarmWorkManager::class.java)
            .setInitialDelay(DateUtils.SEVEN_DAY, TimeUnit.DAYS)
            .build()
        WorkManager.getInstance()
            .enqueueUniqueWork(AlarmWorkManager.TAG, ExistingWorkPolicy.REPLACE, myWork)
    }

    protected fun showLoading(cancellable: Boolean) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog!!.setCancelable(cancellable)
            loadingDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.EXCEPTION(e.message)
        }
    }

    fun showLoading() {
        showLoading(true)
    }

    fun hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.EXCEPTION(e.message)
        }
        // Cleared even if dismissing threw, so the next showLoading builds a fresh dialog.
        loadingDialog = null
    }

    /**
     * Sends only the os_version, app_version, platform and device fields of user through
     * UserManager.update.
     */
    protected fun updateUserAndroidMobileData(user: User) {
        val userManager = UserManager()
        val params: HashMap<String, String> = HashMap()
        params["os_version"] = user.os_version
        params["app_version"] = user.app_version
        params["platform"] = user.platform
        params["device"] = user.device
        userManager.update(params)
    }

    protected fun showSnackBar(view: View?, msg: String) {
        // Does nothing for a null view or an empty message.
        if (view != null && !TextUtils.isEmpty(msg)) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun requestLocationPermission() {
        // Runtime permission requests exist only from API 23; code 99 identifies the result in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (WristifyUtil.isLocationPermissionRequired()) requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                99
            )
        }
    }

    fun showLocationPermissionReasonDialog() {
        Logger.DEBUG_LOG(javaClass.name, " showLocationPermissionReasonDialog called")
        // The field is never cleared, so the explanation dialog appears at most once per activity;
        // later calls request the permission directly while it is still required.
        if (extendedModesDialog != null) {
            if (WristifyUtil.isLocationPermissionRequired()) {
                requestLocationPermission()
            }
            return
        } else if (!WristifyUtil.isLocationPermissionRequired()) {
            return
        }
        Logger.DEBUG_LOG(javaClass.name, " showLocationPermissionReasonDialog showing")
        extendedModesDialog = ExtendedModesDialog(
            this,
            6, false,
            View.OnClickListener { v ->
                when (v.id) {
                    // Both continue and close dismiss the explanation and then request the
                    // permission.
                    R.id.continue_btn, com.embrlabs.embrwave.R.id.cross -> {
                        extendedModesDialog!!.dismiss()
                        requestLocationPermission()
                    }
                }
            }
        ).apply { show() }
    }

    /**
     * Returns the current GPS state at once; the dialog does not block. A non-null locationDialog
     * stops a second dialog from stacking, and each button clears it.
     */
    @Synchronized
    fun enabledLocationForBle(): Boolean {
        val mGPSEnabled = isGpsEnabled()
        Logger.LOG_D("gpsEnabled $mGPSEnabled")
        if (!mGPSEnabled && locationDialog == null) {
            Logger.LOG_D("enabledLocationForBle showing dialog ")
            locationDialog = AlertDialog.Builder(this@BaseActivity).apply {
                // Not cancellable, so the user must press a button, which is where locationDialog
                // is reset.
                setCancelable(false)
                setMessage(resources.getString(R.string.gps_network_not_enabled))
                setPositiveButton(
                    resources.getString(R.string.open_location_settings),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(paramDialogInterface: DialogInterface, paramInt: Int) {
                            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(intent)
                            locationDialog = null
                        }
                    })
                setNegativeButton(
                    getString(R.string.cancel),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(paramDialogInterface: DialogInterface, paramInt: Int) {
                            locationEnable(false)
                            locationDialog = null
                        }
                    })
                show()
            }
        }
        return mGPSEnabled
    }

    /**
     * Hook for the user declining to open location settings; subclasses may override it, and the
     * base only shows a toast for false.
     */
    protected open fun locationEnable(isEnabled: Boolean) {
        if (!isEnabled) {
            EmbrApplication.toast(getString(R.string.error_location_from_settings))
        }
    }

    companion object {
        /**
         * Minimum gap in milliseconds between clicks that isValidClick accepts.
         */
        private const val TIME_DIFF: Long = 350

        /**
         * Signs out of Firebase and Facebook, calls BleManager's closeGat, then clears the
         * in-memory session and the stored preferences through the application context.
         */
        @JvmStatic
        fun logout() {
            FirebaseAuth.getInstance().signOut()
            LoginManager.getInstance().logOut()
            BleManager.getInstance().closeGat()
            Session.getInstance().clearSession()
            EmbrPrefs.logout(EmbrApplication.getContext())
        }
    }
}
