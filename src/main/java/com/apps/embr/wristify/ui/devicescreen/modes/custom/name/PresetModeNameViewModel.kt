/*
 * Holds the mode being named and the list of known names for the naming screen. Names come first
 * from a local JSON file and then from Firebase, whose result is written back to the file; both
 * reach the screen through nameLiveData. saveData gives the mode an id and an update time and
 * writes its fields to Firebase through CustomModesFBManager. New or selected modes are also
 * stored in preferences and marked last selected. Without mode data from initModel, saveData does
 * nothing and name is null.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom.name

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.firebase.CustomModeNamesManager
import com.apps.embr.wristify.data.firebase.CustomModesFBManager
import com.apps.embr.wristify.data.model.UxProjectProperties
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class PresetModeNameViewModel(application: Application) : AndroidViewModel(application) {
    private val customModesNameManager = CustomModeNamesManager()
    /**
     * Set with postValue, so if the file and Firebase results land close together an observer may
     * only see the later one.
     */
    val nameLiveData = MutableLiveData<ArrayList<String>>()
    private var data: ArrayList<String>? = null
    private var modes: UxProjectProperties.ModesData? = null

    fun initModel(bundle: Bundle?) {
        if (bundle != null) {
            // A bundle given here must hold the mode under this key; the non-null cast fails on a
            // missing value.
            modes = bundle[Constants.BUNDLE_KEYS.KEY_MODES_DATA] as UxProjectProperties.ModesData
        }
    }

    fun fetchNames() {
        fetchNamesLocally()
    }

    private fun fetchNamesLocally() {
        val list = CustomModeNamesJsonHandler.getFromJson(getApplication<Application>())
        if (list != null) {
            Logger.LOG_E(" fetchNamesLocally $list")
            setNames(list)
        }
        // Runs even when a local list was found, so the file gives a fast first answer that
        // Firebase then overrides.
        fetchNamesFromFireBase()
    }

    private fun setNames(list: ArrayList<String>) {
        data = list
        nameLiveData.postValue(list)
    }

    private fun saveInFile(list: ArrayList<String>) {
        CustomModeNamesJsonHandler.saveDataInFile(getApplication<Application>(), list)
    }

    private fun fetchNamesFromFireBase() {
        customModesNameManager.fetchNames(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Logger.LOG_E(" fetchNamesFromFireBase onCancelled " + error.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing node leaves the local list in place. Otherwise the remote list is
                // cached to the file before being published.
                if (dataSnapshot.exists()) {
                    val list: ArrayList<String> = dataSnapshot.value as ArrayList<String>
                    saveInFile(list)
                    setNames(list)
                }
            }
        })
    }

    /**
     * Ids and timestamps are in seconds, e.g. 12345678 ms gives 12345. Edit (type 1) keeps an
     * existing id. Create (type 0) always gets a new one. Any other type saves nothing and never
     * calls the listener.
     */
    fun saveData(nameString: String, listener: () -> Unit) {
        modes?.let {
            it.name = nameString
            val timeStamp = System.currentTimeMillis() / 1000
            if (isEditMode(it.action_type)) {
                if (TextUtils.isEmpty(it.id)) {
                    it.id = timeStamp.toString()
                }
                generateHashMapAndInsertNode(timeStamp, it, listener)
            } else if (isCreateMode(it.action_type)) {
                it.id = timeStamp.toString()
                generateHashMapAndInsertNode(timeStamp, it, listener)
            }
        }
    }

    private fun generateHashMapAndInsertNode(
        timeStamp: Long,
        modesData: UxProjectProperties.ModesData,
        listener: () -> Unit
    ) {
        val data: HashMap<String, Any> = HashMap()
        modesData.updated_at = "$timeStamp"

        // Only sessionType 2 maps to "warming"; every other value maps to "cooling".
        val sessionType =  if (modesData.sessionType == 2) {
            "warming"
        } else {
            "cooling"
        }

        data["name"] = modesData.name
        data["id"] = modesData.id
        data["updated_at"] = modesData.updated_at
        data["duration"] = modesData.duration
        data["wave_intensity"] = modesData.wave_intensity

        // An edited mode that is not currently selected skips the preference write and the
        // last-selected update.
        if (isCreateMode(modesData.action_type)) {
            EmbrPrefs.setCustomModeData(EmbrApplication.getContext(), modesData)
            CustomModesFBManager.getInstance().updateLastSelected(modesData.id, modesData.sessionType)

        } else if (modesData.isModeSelected) {


            EmbrPrefs.setCustomModeData(EmbrApplication.getContext(), modesData)
            CustomModesFBManager.getInstance()
                .updateLastSelected(modesData.id, modesData.sessionType)
        }

        // The id must parse as a Long, which ids made from the timestamp do; the listener runs
        // only on save success.
        CustomModesFBManager.getInstance().insertMode(modesData.id.toLong(), sessionType, data, object : CustomModesFBManager.OnSaveListener {
            override fun onSaveSuccess() {
                listener()
            }

            override fun onSaveFailure() {
            }
        })

        Logger.LOG_E(" savedData  nameString ${modesData.name}")
        Logger.LOG_E(" savedData  action_type ${modesData.action_type}")
    }

    val name: String?
        get() =
            modes?.let {
                if (TextUtils.isEmpty(it.id)) {
                    ""
                } else  {
                    it.name
                }
            }

    private fun isCreateMode(action_type: Int): Boolean {
        return action_type == 0
    }

    private fun isEditMode(action_type: Int): Boolean {
        return 1 == action_type
    }
}
