/*
 * Shows a bottom sheet around a ModesView list of temperature modes and passes close, apply and
 * custom-mode events on to the DeviceScreenFragment set as its target fragment. Clicks on the
 * delete, edit, rename and save views lead to a delete confirmation and soft delete through
 * CustomModesFBManager, to a CustomModeDialog, or to PresetModeNameActivity. Rename registers a
 * local broadcast receiver before starting the activity. That receiver unregisters itself on its
 * first broadcast and refreshes the list only when the result is 1. The customModeDialog reference
 * blocks a second edit dialog until closeCustomMode clears it, and the static INITIALIZED flag is
 * false from setup until 560 ms after it.
 */
package com.apps.embr.wristify.ui.devicescreen.modes

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.View.SYSTEM_UI_FLAG_VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.firebase.CustomModesFBManager
import com.apps.embr.wristify.data.model.UxProjectProperties.ModesData
import com.apps.embr.wristify.ui.base.DashboardBottomSheetFragment
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment
import com.apps.embr.wristify.ui.devicescreen.modes.custom.CustomModeDialog
import com.apps.embr.wristify.ui.devicescreen.modes.custom.CustomModeOptionsDialog
import com.apps.embr.wristify.ui.devicescreen.modes.custom.name.PresetModeNameActivity
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

@SuppressLint("WrongConstant")
class ModesDialog : DashboardBottomSheetFragment(R.layout.modes_dialog), ModesDialogCallback,
    CustomModeOptionsDialog.BottomSheetItemClickListener {
    /**
     * Filled from the arguments in onCreate and later by updateWristifyState; only the value 19
     * gives the light status bar in onDialogCreated.
     */
    var wristifyState:Int = 0
        private set
    /**
     * Registered only by onRename. A broadcast without the extra yields 0, which
     * presetNameSaveStatus ignores.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                val receivedData = it.getIntExtra(Constants.BUNDLE_KEYS.MODES_LOCAL_BROADCAST_DATA_KEY, 0)
                Logger.DEBUG_LOG(javaClass.name,"receivedData $receivedData")
                // Unregisters before handling the result, so each rename is answered by at most
                // one broadcast.
                unregister()
                presetNameSaveStatus(receivedData)
            }
        }
    }
    /**
     * Holds the last rename result; only 1 causes a list refresh.
     */
    private var presetNameAction = -1
    private lateinit var modesView: ModesView
    /**
     * Non-null while an edit dialog is open, which makes openCustomModePopup return early; only
     * closeCustomMode sets it back to null.
     */
    private var customModeDialog: CustomModeDialog? = null
    private var customModeOptionsDialog: CustomModeOptionsDialog? = null

    companion object {
        private const val WRISITFY_STATE = "wristifyState"
        private const val CUSTOM_MODE_DIALOG = "customModeDialog"
        /**
         * Shared by every instance; cleared at the start of onDialogCreated and set true by a
         * delayed post.
         */
        @JvmField
        var INITIALIZED = false
        const val MODES_SCROLL_DELAY = 550
        const val VISIBLE_MODE_ITEMS = 3
        @JvmStatic
        fun newInstance(wristifyState: Int) = ModesDialog()
            .apply {
                arguments = Bundle().apply {
                    putInt(WRISITFY_STATE, wristifyState)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the state stays at its default of 0.
        arguments?.let {
            wristifyState = it.getInt(WRISITFY_STATE)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onDialogCreated(dialog: Dialog, view: View, savedInstanceState: Bundle?) {
        // State 19 selects the light status bar with dark icons; every other value, including the
        // default 0, selects the dark variant.
        val useDarkTheme = if (wristifyState == 19) {
            false
        } else {
            true
        }
        with(dialog.window!!) {
            // On O and later only the light-status-bar bit is set or cleared, so other flags are
            // kept. On M to N_MR1 the whole value is overwritten, and below M nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!useDarkTheme) {
                    decorView.systemUiVisibility = decorView.systemUiVisibility or SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    decorView.systemUiVisibility = decorView.systemUiVisibility and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!useDarkTheme) {
                    decorView.systemUiVisibility = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    decorView.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE
                }
            }
        }
        modesView = view.findViewById(R.id.modes_view)
        view.findViewById<ImageView>(com.embrlabs.embrwave.R.id.cross).setOnClickListener { onClose() }
        // Cleared before initModesView so setup work sees false; the post below sets it true after
        // 560 ms, which is 10 ms past MODES_SCROLL_DELAY.
        INITIALIZED = false
        initModesView()
        val description = view.findViewById<TextView>(R.id.modes_body_description)
        setDescription(description)
        // The posted runnable is never removed, so the flag still turns true if the sheet is
        // dismissed within the delay.
        Handler().postDelayed({
            INITIALIZED = true
        }, 560)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The options sheet is shown on its own through fragmentManager, so it is dismissed here
        // along with this sheet.
        customModeOptionsDialog?.dismiss()
        super.onDismiss(dialog)
    }

    private fun initModesView() {
        modesView.setCallback(this)
        modesView.updateWristifyState(wristifyState)
    }

    private fun setDescription(description: TextView) {
        val start = getString(R.string.temperature_mode_header_text)
        val spanBuilder = SpannableStringBuilder(start)
        // Example: for a header of length 5, noteStart is 5, appending " Note" makes noteEnd 10,
        // and the bold span covers indices 5 to 9.
        val noteStart = spanBuilder.length
        spanBuilder.append(" Note")
        val noteEnd = spanBuilder.length
        spanBuilder.append(" — ")
        spanBuilder.append(getString(R.string.temperature_mode_note_text))
        // Only the " Note" label is shown in bold
        spanBuilder.setSpan(CalligraphyTypefaceSpan(
                TypefaceUtils.load(EmbrApplication.getContext().assets, "fonts/CenturyGothicPro-Bold.otf")),
            noteStart, noteEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        description.text = spanBuilder
    }

    fun isCustomModeOpened(): Boolean {
        return customModeDialog != null
    }

    /**
     * Returns null when there is no target or the target is not a DeviceScreenFragment; every
     * forwarded callback then does nothing.
     */
    private fun getTemperatureModeCallBack(): ModesDialogCallback? {
        return if (targetFragment is DeviceScreenFragment) {
            return (targetFragment as DeviceScreenFragment).modesDialogCallback
        } else {
            null
        }
    }

    /**
     * modesView is lateinit, so calling this before onDialogCreated throws
     * UninitializedPropertyAccessException.
     */
    fun updateWristifyState(state: Int) {
        this.wristifyState = state
        modesView.updateWristifyState(state)
    }

    override fun onClose() {
        getTemperatureModeCallBack()?.onClose()
    }

    /**
     * The target is notified even when openCustomModePopup returned early because an edit dialog
     * was already open.
     */
    override fun onCustomMode(waveFormData: ModesData) {
        openCustomModePopup(waveFormData)
        getTemperatureModeCallBack()?.onCustomMode(waveFormData)
    }

    override fun onApply(waveFormData: ModesData?) {
        // Null data is dropped and never reaches the target.
        if (waveFormData == null)
            return
        getTemperatureModeCallBack()?.onApply(waveFormData)
    }

    override fun onClick(view: View?, modesData: ModesData?) {
        when (view?.id) {
            // Both edit and edit_unsave go to onEdit, and save takes the same path as rename.
            com.embrlabs.embrwave.R.id.delete -> {
                Logger.DEBUG_LOG(javaClass.name,"delete clicked")
                showDeleteConfirmation(modesData)
            }
            com.embrlabs.embrwave.R.id.edit -> {
                Logger.DEBUG_LOG(javaClass.name,"edit clicked")
                modesData?.let {
                    onEdit(it)
                }
            }
            com.embrlabs.embrwave.R.id.edit_unsave -> {
                Logger.DEBUG_LOG(javaClass.name,"edit clicked")
                modesData?.let {
                    onEdit(it)
                }
            }
            com.embrlabs.embrwave.R.id.rename -> {
                Logger.DEBUG_LOG(javaClass.name,"rename clicked")
                onRename(modesData)
            }
            com.embrlabs.embrwave.R.id.save -> onRename(modesData)
        }
    }

    private fun onEdit(modesData: ModesData) {
        // Changes the passed object itself before it is handed to the edit dialog.
        modesData.action_type = 1
        onCustomMode(modesData)
    }

    private fun onRename(modesData: ModesData?) {
        // Registered before the activity starts so its result broadcast can be received.
        registerLocalBroadcastReceiver()
        modesData?.action_type = 1
        openPresetNameScreen(modesData)
    }

    private fun registerLocalBroadcastReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver,
                IntentFilter(Constants.BUNDLE_KEYS.MODES_LOCAL_BROADCAST_RECEIVER_KEY)
            )
        }
    }

    private fun unregister() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }
    }

    private fun openPresetNameScreen(modesData: ModesData?) {
        val intent = Intent(context, PresetModeNameActivity::class.java)
        val bundle = Bundle()
        // modesData may be null here and is passed along as a null parcelable.
        bundle.putParcelable(Constants.BUNDLE_KEYS.KEY_MODES_DATA, modesData)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun presetNameSaveStatus(value: Int) {
        this.presetNameAction = value
        // 0 and any value other than 1 leave the list unchanged.
        when (this.presetNameAction) {
            0 -> {}
            1 -> updateTemperatureModePopup()
        }
    }

    /**
     * Returns null and shows nothing when the fragment has no context; Cancel only closes the
     * alert.
     */
    private fun showDeleteConfirmation(modesData: ModesData?) = context?.let {
        AlertDialog.Builder(it)
            .setTitle(getString(R.string.confirmation_delete_title))
            .setMessage(getString(R.string.confirmation_delete_message))
            .setPositiveButton(getString(R.string.delete)) { _, _ ->
                softDeleteMode(modesData)
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->

            }
            .show()
    }

    private fun softDeleteMode(modesData: ModesData?) {
        if (modesData == null)
            return
        // The mode is only flagged with is_deleted = 1 through insertMode, not removed.
        val updateData = HashMap<String, Any?>()
        updateData["is_deleted"] = 1
        // sessionType 2 maps to "warming" and any other value to "cooling"; for example,
        // sessionType 1 gives "cooling".
        val session = if(modesData.sessionType == 2) {
                         "warming"
                      } else {
                         "cooling"
                      }
        CustomModesFBManager.getInstance().insertMode(modesData.id.toLong(), session, updateData,
            object : CustomModesFBManager.OnSaveListener {
                override fun onSaveSuccess() {
                    val modeType = modesData.sessionType
                    // set default mode if currently selected mode is deleted
                    Logger.DEBUG_LOG(javaClass.name, "isModeSelected " + modesData.isModeSelected())
                    // If the deleted mode was the selected one, the default mode of the same
                    // session type replaces it, keeping the deleted mode's duration and intensity.
                    // It is saved in EmbrPrefs and reported as last selected.
                    if (modesData.isModeSelected()) {
                        val modeData = EmbrPrefs.getDefaultCustomModeData(modesData.sessionType)
                        modeData.sessionType = modesData.sessionType
                        modeData.duration = modesData.duration
                        modeData.wave_intensity = modesData.wave_intensity
                        EmbrPrefs.setCustomModeData(EmbrApplication.getContext(), modeData)
                        CustomModesFBManager.getInstance().updateLastSelected(modeData.id, modeData.sessionType)
                    }
                    // The list is refreshed after every successful save, whether or not the
                    // selection changed.
                    updateTemperatureModePopup()
                }

                // On failure the list is not refreshed and still shows the mode.
                override fun onSaveFailure() {
                }
            })
    }

    override fun showBottomSheet(waveFormData: ModesData) {
        fragmentManager?.let {
            // Each call makes a new options sheet and replaces the reference; item clicks come
            // back through onClick.
            customModeOptionsDialog = CustomModeOptionsDialog.newInstance(waveFormData)
            customModeOptionsDialog?.setBottomSheetItemClickListener(this)
            customModeOptionsDialog?.show(it, customModeOptionsDialog?.tag)
        }
    }

    private fun openCustomModePopup(waveFormData: ModesData) {
        // Only one edit dialog at a time: this returns until closeCustomMode clears the reference.
        if (customModeDialog != null)
            return
        customModeDialog = CustomModeDialog.newInstance(waveFormData)
        // Request code 2 makes this fragment the edit dialog's target. Because it is not
        // cancelable, it closes only from code.
        customModeDialog!!.setTargetFragment(this, 2)
        customModeDialog!!.isCancelable = false
        // fragmentManager!! throws if this fragment is no longer attached.
        val fragmentTransaction = fragmentManager!!.beginTransaction()
        val previousFragment = fragmentManager!!
            .findFragmentByTag(CUSTOM_MODE_DIALOG)
        if (previousFragment != null) {
            // Any leftover fragment with the same tag is removed in the same transaction that
            // shows the new one and adds it to the back stack.
            fragmentTransaction.remove(previousFragment)
        }
        fragmentTransaction.addToBackStack(null)
        customModeDialog!!.show(fragmentTransaction, CUSTOM_MODE_DIALOG)
    }

    fun updateTemperatureModePopup() {
        modesView.refreshAdapter()
    }

    fun closeCustomMode() {
        customModeDialog?.let {
            // dismissAllowingStateLoss still works after state has been saved; the reference is
            // then cleared so editing can open again.
            it.dismissAllowingStateLoss()
            customModeDialog = null
        }
        // The target's onClose is called even when no edit dialog was open.
        onClose()
    }
}
