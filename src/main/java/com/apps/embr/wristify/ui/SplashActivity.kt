/*
 * Decides which screen follows the launch screen after checking device support, connectivity and
 * the remotely configured minimum app version. The path runs onCreate, then a background
 * connectivity check, then a Firebase Remote Config fetch, then an optional update dialog, and
 * finally resumeLoginFlow. Every branch that does not stop or finish the activity ends in
 * resumeLoginFlow: a failed fetch, a config that does not parse, a version that is not newer, a
 * dialog button, or the OK button of the no-network dialog. The intent extras, the app-update
 * notification extras and isSoftUpdate are shared between these callbacks and are read at the end
 * to build the next Intent.
 */
package com.apps.embr.wristify.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.application.Session
import com.apps.embr.wristify.data.firebase.UserManager
import com.apps.embr.wristify.data.model.FirmwareUpdateData
import com.apps.embr.wristify.data.model.RemoteConfig
import com.apps.embr.wristify.data.model.User
import com.apps.embr.wristify.ui.base.BaseActivity
import com.apps.embr.wristify.ui.dashboard.DashboardActivity
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.ui.dialogs.UpdateAvailableDialog
import com.apps.embr.wristify.ui.dialogs.rateapp.RateAppManager
import com.apps.embr.wristify.ui.onboarding.LoginActivity
import com.apps.embr.wristify.ui.onboarding.OnboardingActivity
import com.apps.embr.wristify.ui.onboarding.tutorial.TutorialActivity
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.RemoteConfigJsonHandler
import com.apps.embr.wristify.util.WristifyUtil
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.wang.avi.AVLoadingIndicatorView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    /**
     * Raw launch extras, set in onCreate. The firmware notification data is read from here.
     */
    private var bundle: Bundle? = null
    /**
     * Set only when the launch extras are an app-update notification. Its extras are then
     * forwarded to the login, onboarding or dashboard intent.
     */
    private var notificationBundle: Bundle? = null
    /**
     * Defaults to true, so the dialog listeners behave as a soft update unless
     * proceedWithRemoteConfig sets it from the config.
     */
    private var isSoftUpdate = true

    private lateinit var firebaseAuth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        findViewById<AVLoadingIndicatorView>(R.id.loader).smoothToShow()

        // Returns before any field is set or any check starts. The activity only shows a toast and
        // then finishes itself two seconds later.
        if (!EmbrApplication.isSupported()) {
            EmbrApplication.toast("Embr Wave is not supported on your device. Bluetooth not found.", Toast.LENGTH_LONG)
            Completable.timer(2000, TimeUnit.MILLISECONDS).subscribe {
                finish()
            }
            return
        }

        RateAppManager.updateUsedApp(this)
        // Must be assigned before handleNotification, which reads it.
        bundle = intent.extras
        firebaseAuth = FirebaseAuth.getInstance()

        handleNotification()
        Logger.LOG_I(javaClass.name, "onCreate $bundle")

        checkNetworkStatus()
    }

    /**
     * Copies bundle into notificationBundle only for app-update notifications. It does nothing
     * when there are no extras.
     */
    private fun handleNotification(): Unit? {
        return bundle?.let {
            if (WristifyUtil.isAppUpdateNotification(it)) {
                notificationBundle = bundle
            }
        }
    }

    private fun checkNetworkStatus() {
        // defer makes getObservable, and so the blocking isConnected call, run at subscription
        // time on the io thread. Only the result is handled on the main thread.
        Observable.defer { getObservable() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<Boolean> {

                override fun onNext(value: Boolean) {
                    Logger.LOG_E(TAG, " onNext : value : $value")
                    when (value) {
                        true -> checkRemoteConfig()
                        else -> {
                            // Showing a dialog on a finishing activity would fail, so nothing is
                            // shown then.
                            if (this@SplashActivity.isFinishing) {
                                return
                            }
                            val internetAlert = SimpleMessageDialog.getInstance(this@SplashActivity)
                            internetAlert.setCancelable(false)
                            internetAlert.setHeading(getString(R.string.error_net_not_connected_heading))
                            internetAlert.setMessage(getString(R.string.error_net_not_connected_message_app_resume))
                            internetAlert.show()
                            // With no connection the OK button goes straight to resumeLoginFlow,
                            // which skips remote config entirely. The dialog is not cancelable, so
                            // this button is the only way on.
                            internetAlert.setInternetOkButtonListener(internetOkButtonListener)
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    Logger.LOG_E(TAG, " onSubscribe : ${d.isDisposed}")
                }

                override fun onError(e: Throwable) {
                    Logger.LOG_E(TAG, " onError : ${e.message}")
                }

                override fun onComplete() {
                    Logger.LOG_E(TAG, " onComplete")
                }
            })
    }

    private fun getObservable(): Observable<Boolean> {
        return Observable.just(isConnected())
    }

    /**
     * Checks the local network state first. Only when that reports a connection does it do a DNS
     * lookup, which needs the io thread.
     */
    private fun isConnected(): Boolean {
        return if (!WristifyUtil.isNetworkConnected()) false else isInternetAvailable()
    }

    private fun isInternetAvailable(): Boolean {
        return try {
            // Any lookup failure, such as an unknown host while offline, lands in the catch and
            // counts as not connected.
            !TextUtils.isEmpty(InetAddress.getByName("www.google.com").toString())
        } catch (e: Exception) {
            false
        }
    }

    private fun checkRemoteConfig(): Task<Void> {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        return firebaseRemoteConfig.let { remoteConfig ->
            remoteConfig.fetch(7200).addOnCompleteListener { task ->
                Logger.LOG_E(TAG, " checkRemoteConfig onComplete ")
                if (task.isSuccessful) {
                    // Makes the fetched values active before they are written to the local JSON
                    // file and parsed.
                    remoteConfig.activateFetched()
                    RemoteConfigJsonHandler.updateLocalJsonFile(this, remoteConfig)
                    val parsedRemoteConfig = RemoteConfigJsonHandler.parseRemoteConfig(remoteConfig)
                    task.result
                    parsedRemoteConfig?.let {
                        proceedWithRemoteConfig(it)
                    } ?: resumeLoginFlow()
                } else {
                    resumeLoginFlow()
                }
            }
        }
    }

    /**
     * Compares the configured Android version with CURRENT_VERSION_CODE. A null or empty value
     * keeps appVersion at 63, so no popup is shown. For example, "64" parses to 64 > 63 and opens
     * the update dialog, while "63" or "60" resume the login flow.
     */
    internal fun proceedWithRemoteConfig(remoteConfigModel: RemoteConfig) {
        isSoftUpdate = remoteConfigModel.isSoftUpdateAndroid
        var appVersion = CURRENT_VERSION_CODE
        remoteConfigModel.androidCurrentVersion?.let {
            if (!TextUtils.isEmpty(it)) {
                appVersion = Integer.parseInt(it)
            }
        }
        Logger.LOG_E(TAG, remoteConfigModel.androidCurrentVersion + " :: $isSoftUpdate")
        if (appVersion > CURRENT_VERSION_CODE) {
            showUpdateAppPopup()
        } else {
            resumeLoginFlow()
        }
    }

    /**
     * For a soft update, the Update button continues the login flow and also opens the store. For
     * a hard update, it opens the store and then finishes, so the app cannot be used without
     * updating.
     */
    private val updateButtonListener = View.OnClickListener {
        if (isSoftUpdate) {
            resumeLoginFlow()
        }
        // Falls back to getPlayStoreUrl(false) when no activity can handle the first intent.
        try {
            startActivity(WristifyUtil.getPlayStoreUrl(true))
        } catch (anf: ActivityNotFoundException) {
            startActivity(WristifyUtil.getPlayStoreUrl(false))
        }
        if (!isSoftUpdate) {
            finish()
        }
    }

    /**
     * Later continues only for a soft update. Otherwise it closes the activity.
     */
    private val laterButtonListener = View.OnClickListener {
        if (isSoftUpdate) {
            resumeLoginFlow()
        } else {
            finish()
        }
    }

    internal var internetOkButtonListener = View.OnClickListener { resumeLoginFlow() }

    private fun showUpdateAppPopup() {
        val updateAvailableDialog = UpdateAvailableDialog(this, getString(R.string.update_require_header),
                getString(R.string.update_require_message), isSoftUpdate,
                updateButtonListener, laterButtonListener)
        // Not cancelable, so one of the two buttons decides the outcome.
        updateAvailableDialog.setCancelable(false)
        updateAvailableDialog.show()
    }

    /**
     * Reads from the raw launch extras, not notificationBundle. It stores firmware data whenever a
     * non-empty firmware URL is present.
     */
    private fun saveDataIfActivityOpenedFromNotification() {
        if (isFirmwareDataAvailable()) {
            Logger.DEBUG_LOG(javaClass.name, "bundle not null")
            val firmwareUpdateData = FirmwareUpdateData()
            saveFirmwareUrl(firmwareUpdateData)
            saveFirmwareVersion(firmwareUpdateData)
            saveWhatsNewInFirmware(firmwareUpdateData)
            // Sets the update-available flag and saves the collected data. Version and what's-new
            // are only filled when present, so their FirmwareUpdateData defaults remain otherwise.
            saveFirmwareInPref(firmwareUpdateData)
        } else {
            Logger.DEBUG_LOG(javaClass.name, "bundle is null")
        }
    }

    private fun isFirmwareDataAvailable(): Boolean {
        val firmwareUrl = bundle?.getString(Constants.BUNDLE_KEYS.FIRMWARE_URL_KEY, null)
        return !TextUtils.isEmpty(firmwareUrl)
    }

    private fun saveFirmwareUrl(firmwareUpdateData: FirmwareUpdateData) {
        val firmwareUrl = bundle?.getString(Constants.BUNDLE_KEYS.FIRMWARE_URL_KEY, null)
        if (!TextUtils.isEmpty(firmwareUrl)) {
            firmwareUpdateData.url = firmwareUrl
        }
    }

    private fun saveFirmwareVersion(firmwareUpdateData: FirmwareUpdateData) {
        val firmwareVersion = bundle?.getString(Constants.BUNDLE_KEYS.FIRMWARE_VERSION_KEY, null)
        if (!TextUtils.isEmpty(firmwareVersion)) {
            firmwareUpdateData.firmWareVersion = firmwareVersion
        }
    }

    private fun saveFirmwareInPref(firmwareUpdateData: FirmwareUpdateData) {
        EmbrPrefs.setUpdateFirmwareAvailable(this@SplashActivity, true)
        EmbrPrefs.saveFirmwareUpdateData(this@SplashActivity, firmwareUpdateData)
    }

    private fun saveWhatsNewInFirmware(firmwareUpdateData: FirmwareUpdateData) {
        val whatsNew = bundle?.getString(Constants.BUNDLE_KEYS.WHATS_NEW, null)
        if (!TextUtils.isEmpty(whatsNew)) {
            firmwareUpdateData.whatsNew = whatsNew
        }
    }

    /**
     * The single exit point of every splash branch. Firmware data is saved before navigation so
     * the next screen can read it from prefs.
     */
    private fun resumeLoginFlow() {
        saveDataIfActivityOpenedFromNotification()
        decideNextActivity()
    }

    private fun decideNextActivity() {
        if (isUserSeeWhatsNew()) {
            decideUserBasedIntent()
        } else {
            val tutorialBundle = Bundle()
            // TutorialActivity receives comingFrom = 4 when the what's-new check fails.
            tutorialBundle.putInt("comingFrom", 4)
            startNextActivity(Intent(this@SplashActivity, TutorialActivity::class.java).putExtras(tutorialBundle))
        }
    }

    /**
     * Uses the fade transition when the splash is the task root and no animation otherwise. It
     * finishes in both cases so the splash is not left on the back stack.
     */
    private fun startNextActivity(intent: Intent) {
        startActivity(intent)
        if (isTaskRoot) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.fade_splash)
        } else {
            overridePendingTransition(0, 0)
        }
        finish()
    }

    private fun decideUserBasedIntent() {
        // With no signed-in Firebase user, the login screen opens without any database read.
        if (firebaseAuth?.currentUser == null) {
            startNextActivity(getLoginIntent())
        } else {
            // Navigation waits for the user record. On cancel only hideLoading runs, so no next
            // screen is started.
            UserManager().getUser(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    startNextActivity(handleUserDataFirebase(dataSnapshot))
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    hideLoading()
                }
            })
            // Runs right after the read is requested, with a newly constructed User, without
            // waiting for the record.
            updateUserAndroidMobileData(User())
        }
    }

    /**
     * Returns the login intent if the snapshot is missing, does not map to User, or the auth user
     * is gone by the time data arrives. Otherwise the record gets the auth uid as its uuid.
     */
    private fun handleUserDataFirebase(dataSnapshot: DataSnapshot): Intent {
        return if (dataSnapshot.exists()) {
            val user = dataSnapshot.getValue(User::class.java)
            val firebaseUser = firebaseAuth?.currentUser
            if (user == null || firebaseUser == null) {
                getLoginIntent()
            } else {
                user.uuid = firebaseUser.uid
                openNextActivityBasedUser(user)
            }
        } else {
            getLoginIntent()
        }
    }

    /**
     * A non-empty birthyear counts as a finished profile. That user is stored in the Session and
     * goes to the dashboard, while a user without one goes to onboarding with the user parcelled
     * in.
     */
    private fun openNextActivityBasedUser(user: User): Intent {
        return if (!TextUtils.isEmpty(user.birthyear)) {
            Session.getInstance().user = user
            updateUserAndroidMobileData((user))
            getDashBoardIntent()
        } else {
            getOnBoardingIntent(getUserBundleForOnboarding(user))
        }
    }

    private fun getOnBoardingIntent(onBoardBundle: Bundle): Intent {
        val intent = Intent(this, OnboardingActivity::class.java).putExtras(onBoardBundle)
        notificationBundle?.let {
            // Setting flags replaces any earlier flags. NO_HISTORY keeps this screen out of the
            // back stack when it was opened from an update notification.
            intent.putExtras(it).flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        }
        return intent
    }

    private fun getUserBundleForOnboarding(user: User): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("user", user)
        return bundle
    }

    private fun getLoginIntent(): Intent {
        val intent = Intent(this, LoginActivity::class.java)
        notificationBundle?.let {
            intent.putExtras(it).flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        }
        return intent
    }

    /**
     * Unlike login and onboarding, the dashboard intent gets the notification extras but no
     * NO_HISTORY flag.
     */
    private fun getDashBoardIntent(): Intent {
        val intent = Intent(this, DashboardActivity::class.java)
        notificationBundle?.let {
            intent.putExtras(it)
        }
        return intent
    }

    companion object {
        private val TAG = "Splash"

        // Version code of this build, compared against the remotely configured one
        private const val CURRENT_VERSION_CODE = 63
    }

}
