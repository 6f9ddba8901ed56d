/*
 * Decides from remote configuration whether the wristband's firmware needs updating, and reports
 * the result through RemoteConfigCallback. The first connected call in the process fetches
 * Firebase Remote Config, which also rewrites the local JSON copy; every other call reads that
 * JSON. Both sources end in proceedWithRemoteConfig, which compares the configured minimum with
 * the device's firmware version.
 */
package com.apps.embr.wristify.data.firebase

import android.content.Context
import android.text.TextUtils
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.model.RemoteConfig
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel
import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.RemoteConfigJsonHandler
import com.apps.embr.wristify.util.WristifyUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigManager(private val context: Context, private val callback: RemoteConfigCallback?) {

    companion object {
        private const val TAG = "RemoteConfigManager"
        /**
         * Lives in the companion object, so all instances share it. Once it is set, later calls
         * use the local JSON even if the Firebase fetch failed.
         */
        private var REMOTE_CONFIG_FETCHED = false
    }

    fun fetchRemoteConfig(isConnected: Boolean) {
        Logger.DEBUG_LOG(
            TAG,
            " fetchRemoteConfig REMOTE_CONFIG_FETCHED $REMOTE_CONFIG_FETCHED"
        )
        if (!REMOTE_CONFIG_FETCHED && isConnected) {
            fetchRemoteConfigFromFireBase()
        } else {
            fetchRemoteConfigFromLocalJson()
        }
    }


    private fun fetchRemoteConfigFromLocalJson() {
        Logger.DEBUG_LOG(TAG, " fetchRemoteConfigFromLocalJson ")
        val remoteConfig =
            RemoteConfigJsonHandler.getPropertiesFromJson(context)
        proceedWithRemoteConfig(remoteConfig)
    }

    private fun fetchRemoteConfigFromFireBase() {
        Logger.DEBUG_LOG(TAG, " fetchRemoteConfigFromFireBase ")
        val mFirebaseRemoteConfig =
            FirebaseRemoteConfig.getInstance()
        // Set before the asynchronous fetch, so calls made while it runs also fall back to the
        // local JSON.
        REMOTE_CONFIG_FETCHED = true
        // A zero cache expiration requests fresh values. When the task fails, nothing further
        // happens.
        mFirebaseRemoteConfig.fetch(0).addOnCompleteListener { task ->
            Logger.FILE_LOG(TAG, " fetchRemoteConfigFromFireBase onComplete ")
            if (task.isSuccessful) {
                // Activated first so that both the JSON update and the parser read the newly
                // fetched values.
                mFirebaseRemoteConfig.activateFetched()
                RemoteConfigJsonHandler.updateLocalJsonFile(
                    context,
                    mFirebaseRemoteConfig
                )
                val remoteConfig =
                    RemoteConfigJsonHandler.parseRemoteConfig(
                        mFirebaseRemoteConfig
                    )
                task.result
                proceedWithRemoteConfig(remoteConfig)
            }
        }
    }

    /**
     * Returns without action when the config is null, when the device has reported no firmware
     * version, or when the app state is not normal.
     */
    private fun proceedWithRemoteConfig(remoteConfigModel: RemoteConfig?) {
        if (null == remoteConfigModel) {
            return
        }
        val configCurrentFirmwareVersionStr =
            remoteConfigModel.minFirmwareNumForceUpdate
        val wristifyDeviceModel =
            WristifyDeviceModel.getInstance()
        val currentFirmwareVersionStr = wristifyDeviceModel.firmWareVersion
        Logger.FILE_LOG(
            TAG,
            " proceedWithRemoteConfig currentFirmwareVersion $currentFirmwareVersionStr configCurrentFirmwareVersion $configCurrentFirmwareVersionStr"
        )
        if (null == currentFirmwareVersionStr) {
            return
        }
        // An empty or null minimum falls back to 1.0; otherwise the string is parsed, so "2.5"
        // gives 2.5.
        var configCurrentFirmwareVersion = 1.0
        if (!TextUtils.isEmpty(configCurrentFirmwareVersionStr)) {
            configCurrentFirmwareVersion =
                configCurrentFirmwareVersionStr.toDouble()
        }
        val currentFirmwareVersion =
            currentFirmwareVersionStr.toDouble()
        if (!WristifyUtil.isAppStateNormal()) {
            return
        }
        if (FirmwareUpdateManager.isForceFirmwareUpdateRequired(
                configCurrentFirmwareVersion,
                currentFirmwareVersion
            )
        ) {
            // A forced update needs the network, so when offline the user gets a cancelable dialog
            // and no callback runs.
            if (!EmbrApplication.isInternetConnected) {
                val heading =
                    context.getString(R.string.error_net_not_connected_heading)
                val message =
                    context.getString(R.string.error_net_not_connected_message_force_firmware)
                val instance = SimpleMessageDialog.getInstance(context)
                instance.setCancelable(true)
                instance.setHeading(heading)
                instance.setMessage(message)
                instance.show()
                return
            }
            // Nothing happens on this call if the callback says it is not ready.
            if (null != callback && callback.isReadyForFwUpgrade()) {
                callback.doForceFirmwareUpdate()
            }
        } else if (EmbrApplication.isInternetConnected) {
            if (callback != null) {
                callback.doFirmWareUpdateWithoutInteraction()
            }
        }
    }

    interface RemoteConfigCallback {
        fun doForceFirmwareUpdate()
        fun isReadyForFwUpgrade(): Boolean
        fun doFirmWareUpdateWithoutInteraction()
    }
}
