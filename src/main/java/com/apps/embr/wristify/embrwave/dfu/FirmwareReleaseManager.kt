/*
 * Keeps a locally stored record of the firmware entry marked as released, filled from database
 * snapshots. start registers a listener through FirmwareManager and writes each change to
 * preferences on an IO coroutine. stop removes that same listener. getReleasedFirmware answers
 * from preferences first and makes a one-time fetch only when nothing is stored; the fetch saves,
 * rereads and reports the record. The listener field is shared between start and stop, so stop
 * only has an effect after start.
 */
package com.apps.embr.wristify.embrwave.dfu

import android.content.Context
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.firebase.FirmwareManager
import com.apps.embr.wristify.data.model.FirmwareUpdateData
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.common.ResultCallback
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirmwareReleaseManager {


    companion object {
        private const val TAG ="FirmwareReleaseManager"

        @JvmStatic
        fun isReleasedFirmWare(properties : HashMap<*, *>?) : Boolean {
            if (properties != null && properties.containsKey("android_status")){
                val status = properties["android_status"]!!.toString()
               return status.equals("Released", ignoreCase = true)
            }
            return false
        }
        @JvmStatic
        fun saveReleasedFirmware(context: Context, dataSnapshot: DataSnapshot) {
            if (!dataSnapshot.exists()) return
            for (ds in dataSnapshot.children){
                if (ds.value is HashMap<*, *>){
                    val properties = ds.value as HashMap<*, *>
                    if (isReleasedFirmWare(properties)){
                        var firmwareUpdateData = FirmwareUpdateData()
                        firmwareUpdateData.url = properties["download_url"]!!.toString()
                        firmwareUpdateData.firmWareVersion = properties["version"]!!.toString()
                        val whatsNews = properties[Constants.BUNDLE_KEYS.WHATS_NEW]
                        // Unlike url and version, whatsNew is allowed to be absent and then stays
                        // null.
                        firmwareUpdateData.whatsNew = whatsNews?.toString()

                        Logger.LOG_E(TAG, "Firmware version ${firmwareUpdateData.firmWareVersion}")
                        Logger.FILE_LOG(TAG,"url ${firmwareUpdateData.url} \nversion  ${firmwareUpdateData.firmWareVersion}\n whats new ${firmwareUpdateData.whatsNew}")
                        EmbrPrefs.saveFirmwareUpdateData(context, firmwareUpdateData)

                        break
                    }
                }
            }

        }

    }

    private val firmwareManager = FirmwareManager()
    /**
     * Held so stop can detach the exact listener start attached; it stays null until start runs.
     */
    private var firmwareListener : ValueEventListener? = null
    fun start() {
        firmwareListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A new scope is created for each change and moves saving off the callback thread;
                // stop does not cancel these coroutines.
                CoroutineScope(Dispatchers.IO).launch {
                    val context = EmbrApplication.getContext()
                    saveReleasedFirmware(context, snapshot)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                Logger.FILE_LOG(TAG, "onCancelled ${error.message}")
                Logger.LOG_E("Error", "${error.message} ")

            }
        }
        firmwareManager.observeFirmwares(firmwareListener!!)
    }

    fun stop() {
        firmwareListener?.let {
            firmwareManager.removeListener(it)
        }
    }

    /**
     * After saving, the record is reread from preferences, so the listener gets the stored value.
     * If no released entry was found and nothing was stored earlier, or the read is cancelled, the
     * listener is never called.
     */
    private fun update(listener: ResultCallback<FirmwareUpdateData>?) {

        firmwareManager.getFirmware(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                var context = EmbrApplication.getContext()
                saveReleasedFirmware(context, snapshot)
                val firmwareUpdateData = EmbrPrefs.getFirmwareUpdateData(EmbrApplication.getContext())
                if (firmwareUpdateData != null) listener?.onSuccess(firmwareUpdateData)

            }

            override fun onCancelled(error: DatabaseError) {
                Logger.FILE_LOG(TAG, "Updated onCancelled ${error.message}")
                Logger.LOG_E("Error", "${error.message} ")

            }
        })
    }

    /**
     * Last  version of firmware
     */
    fun getReleasedFirmware(listener: ResultCallback<FirmwareUpdateData>) {
        val firmwareUpdateData = EmbrPrefs.getFirmwareUpdateData(EmbrApplication.getContext())
        // A stored record is returned at once without asking the server, so it is only replaced
        // when a snapshot is saved again.
        if (firmwareUpdateData == null){
            update(listener)
        }else {
            listener.onSuccess(firmwareUpdateData)
        }

    }


}
