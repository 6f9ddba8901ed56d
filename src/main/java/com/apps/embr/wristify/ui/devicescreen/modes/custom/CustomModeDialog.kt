/*
 * Lets the user edit a custom mode's wave intensity with a tick seek bar and its duration with a
 * number picker, then sends both values through CustomModeViewModel. Views are bound and the view
 * model is set up in onDialogCreated, using the ModesData from the fragment arguments. Any user
 * edit enables the apply button and marks the dialog as changed. Closing while changed asks
 * whether to apply, then whether to save. Saving registers a local broadcast receiver and opens
 * the preset-naming activity, and the integer it broadcasts back either repeats the save prompt
 * (0) or closes the dialog on resume (1). A true value from the view model's LiveData shows a
 * toast, disables apply and refreshes the target ModesDialog.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.BindView
import butterknife.ButterKnife
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.data.model.UxProjectProperties
import com.apps.embr.wristify.ui.base.DashboardBottomSheetFragment
import com.apps.embr.wristify.ui.devicescreen.modes.ModesDialog
import com.apps.embr.wristify.ui.devicescreen.modes.custom.name.PresetModeNameActivity
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.Logger
import com.google.android.material.button.MaterialButton
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

class CustomModeDialog : DashboardBottomSheetFragment(R.layout.custom_mode_dialog) {

    /**
     * Filled in onCreate from the arguments; because it is lateinit, any read before onCreate
     * throws.
     */
    private lateinit var modesData: UxProjectProperties.ModesData

    @BindView(R.id.apply_btn)
    lateinit var applyBtn: MaterialButton

    @BindView(R.id.duration_picker)
    lateinit var durationPicker: NumberPickerView

    @BindView(R.id.wave_intensity_seek_bar)
    lateinit var waveIntensitySeekBar: TickSeekBar

    @BindView(R.id.wave_intensity_iv)
    lateinit var waveIntensityImage: AppCompatImageView

    private lateinit var customModeViewModel: CustomModeViewModel

    /**
     * Decides whether the cross button asks to apply first; it is set only by real user edits,
     * never by the initial progress set in initDataAndViews.
     */
    private var isChangesMade = false
    /**
     * Mirrors the apply button state so that applyCurrentChanges does nothing while the button is
     * disabled, even when called from the confirmation alert.
     */
    private var isApplyEnable = false
    /**
     * Set by the left and right text taps so the next onSeeking call counts their programmatic
     * setProgress as a user change; onSeeking clears it again.
     */
    private var isTappedOnText = false

    /**
     * Both alerts are kept so onDismiss can close them together with the sheet.
     */
    private var saveAlert: AlertDialog? = null
    private var applyAlert: AlertDialog? = null

    /**
     * Reads the preset-name result, defaulting to 0 when the extra is missing, and unregisters
     * itself before handling it, so each registration handles one broadcast.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                val receivedData = intent.getIntExtra(Constants.BUNDLE_KEYS.MODES_LOCAL_BROADCAST_DATA_KEY, 0)
                Logger.DEBUG_LOG(javaClass.name, "receivedData $receivedData")
                unregister()
                presetNameSaveStatus(receivedData)
            }
        }
    }

    /**
     * -1 means no naming result has arrived yet; onResume closes the dialog only when this is 1.
     */
    private var presetNameAction = -1

    companion object {
        /**
         * The ModesData goes into the arguments Bundle, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(modesData: UxProjectProperties.ModesData): CustomModeDialog {
            return CustomModeDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(Constants.BUNDLE_KEYS.KEY_MODES_DATA, modesData)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The double-bang throws if the arguments lack the ModesData parcel.
            modesData = it.getParcelable(Constants.BUNDLE_KEYS.KEY_MODES_DATA)!!
        }
    }

    override fun onDialogCreated(dialog: Dialog, view: View, savedInstanceState: Bundle?) {
        // Binding must happen first, because every step below touches the bound views.
        unbinder = ButterKnife.bind(this, view)

        val isSessionInactive = !DeviceScreenStateHandler.isSessionActive()
        val window: Window = dialog.window!!

        // On O and above only the light-status-bar bit is set or cleared and the other flags are
        // kept; on M to N_MR1 the whole flag set is overwritten, so the inactive case leaves only
        // that bit and 0 clears every flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Dark status bar icons while no session is running
            window.decorView.apply {
                systemUiVisibility = if (isSessionInactive) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.apply {
                systemUiVisibility = if (isSessionInactive) {
                    // Set the status bar to dark icons
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    0
                }
            }
        }

        hideDialogTitleBar()
        // The view model is scoped to this fragment and initialised before the calls below, since
        // they read isCoolingSession and isWarmingSession from it.
        customModeViewModel = ViewModelProviders.of(this).get(CustomModeViewModel::class.java)
        customModeViewModel.initModel(modesData)
        addListenerOnApplyButton(view)
        applyColors()
        // Starts unchanged before listeners are attached; applyColors, just above, has already
        // disabled the apply button.
        changesMade(false)
        setSeekBarView()
        initDataAndViews(view)
        setUpPicker()
    }

    private fun addListenerOnApplyButton(view: View) {
        applyBtn.setOnClickListener {
            applyCurrentChanges()
        }

        // The side labels jump the bar to its ends, 0 or 100, and rely on isTappedOnText because
        // that change is not marked as coming from the user.
        view.findViewById<TextView>(R.id.text_view_left).setOnClickListener {
            isTappedOnText = true
            waveIntensitySeekBar.setProgress(0f)
        }
        view.findViewById<TextView>(R.id.text_view_right).setOnClickListener {
            isTappedOnText = true
            waveIntensitySeekBar.setProgress(100f)
        }
    }

    private fun applyCurrentChanges() {
        if (isApplyEnable) {
            // The raw seek bar progress is passed as is, and the picker's index is turned into a
            // duration by getDuration.
            customModeViewModel.setWaveIntensity(waveIntensitySeekBar.progress)
            customModeViewModel.setDuration(getDuration())
            customModeViewModel.applyValues()
        }
    }

    /**
     * Hides the title bar at the top of the DialogBox
     */
    private fun hideDialogTitleBar() {
        // The title bar is removed only below M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Remove title bar
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * Set the format to display number within the Picker
     */
    private fun setUpPicker() {
        // Picker values are indexes into the displayed label array, so an array of 5 labels gives
        // the range 0 to 4; with wrapping off the wheel stops at both ends.
        durationPicker.setMinValue(0)
        durationPicker.setWrapSelectorWheel(false)
        // If the session is neither cooling nor warming, no labels or maximum are set here.
        when {
            isCoolingSession() -> {
                durationPicker.setDisplayedValues(Constants.coolingWaveIntensities)
                durationPicker.setMaxValue(Constants.coolingWaveIntensities.size - 1)
            }
            isWarmingSession() -> {
                durationPicker.setDisplayedValues(Constants.warmingWaveIntensities)
                durationPicker.setMaxValue(Constants.warmingWaveIntensities.size - 1)
            }
        }
        val index=customModeViewModel.getPickerIndex()
        // A picker index of -1 from the view model falls back to the first entry.
        durationPicker.setValue(if (index==-1)0 else index)
        durationPicker.postInvalidate()
        // Any picker change enables apply and marks the dialog changed.
        durationPicker.setOnValueChangedListener { picker: NumberPickerView?, oldVal: Int, newVal: Int ->
            this.enableApplyButton(true)
            this.changesMade(true)
        }
    }

    /**
     * Only the thumb colour is set here; with no context, or in a session that is neither cooling
     * nor warming, nothing changes.
     */
    private fun setSeekBarView() {
        context?.let {
            when {
                isCoolingSession() -> waveIntensitySeekBar.thumbColor(
                    ContextCompat.getColor(
                        it,
                        R.color.cooling_color
                    )
                )
                isWarmingSession() -> waveIntensitySeekBar.thumbColor(
                    ContextCompat.getColor(
                        it,
                        R.color.warming_color
                    )
                )
                else -> return
            }
        }
    }

    /**
     * Updates colors dynamically on every occurrence
     */
    private fun applyColors() {
        // Unlike setSeekBarView, anything that is not cooling gets the warming colours.
        when {
            isCoolingSession() -> {
                // seek bar color was changed dynamically so not applied here...

                // temp image color
                waveIntensityImage.imageTintList =
                    ContextCompat.getColorStateList(context!!, R.color.cooling_color)

                //apply button color
                applyBtn.backgroundTintList =
                    ContextCompat.getColorStateList(context!!, R.color.cooling_button_state)

                // picker selected value
                durationPicker.setSelectedTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.cooling_color
                    )
                )
            }
            else -> {
                // seek bar color was changed dynamically so not applied here...

                // temp image color
                waveIntensityImage.imageTintList =
                    ContextCompat.getColorStateList(context!!, R.color.warming_color)

                //apply button color
                applyBtn.backgroundTintList =
                    ContextCompat.getColorStateList(context!!, R.color.warming_button_state)

                // picker selected value
                durationPicker.setSelectedTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.warming_color
                    )
                )
            }
        }
        enableApplyButton(false)
    }

    /**
     * Can enable/disable apply button by passing enable as true/false
     */
    private fun enableApplyButton(enable: Boolean) {
        // When detached, this returns before isApplyEnable is updated, so the flag and the button
        // stay as they were.
        if (context == null) {
            return
        }
        isApplyEnable = enable
        if (enable) {
            applyBtn.isEnabled = true
            applyBtn.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        } else {
            applyBtn.isEnabled = false
            applyBtn.setTextColor(ContextCompat.getColor(context!!, R.color.greyDark))
        }
    }

    private fun changesMade(changesMade: Boolean) {
        isChangesMade = changesMade
    }

    private fun isCoolingSession(): Boolean {
        return customModeViewModel.isCoolingSession()
    }

    private fun isWarmingSession(): Boolean {
        return customModeViewModel.isWarmingSession()
    }

    /**
     * Returns the duration from the durationPicker
     */
    private fun getDuration(): Int {
        // The picker's value is an index, which the view model maps to a duration.
        return customModeViewModel.getDurationFromPickerIndex(durationPicker.value)
    }

    private fun initDataAndViews(view: View) {
        val cross: ImageView = view.findViewById(R.id.cross)
        cross.setOnClickListener {
            // Closing after a change asks whether to apply it (and then to save it) first.
            if (isChangesMade) askToApplyChanges() else closeDialog()
        }
        // onSeeking also fires for programmatic progress, so the intensity image follows every
        // change, while only user moves or text taps enable apply.
        waveIntensitySeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                seekParams?.let {
                    setWaveIntensityViews(it.progress)
                    //This check is to fix an issue that arises when we tap the "<" sign i.e. progress must be set to 0
                    //Currently, the seekBar sets the progress properly but does not call the function that is supposed to
                    //enable the duration and apply button.
                    if (it.fromUser || isTappedOnText) {
                        isTappedOnText = false
                        enableApplyButton(true)
                        changesMade(true)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        // The initial progress is set after the listener is attached; it updates the image without
        // marking any change.
        waveIntensitySeekBar.setProgress(customModeViewModel.convertWaveIntensityToSeekBarProgress())

        // Stops a second observer from being added while one is still registered; onDismiss
        // removes it, so the next creation can observe again.
        if (customModeViewModel.customValueLiveData.hasObservers()) return
        customModeViewModel.customValueLiveData.observe(this, Observer {
            // The value is a nullable Boolean; only true triggers the success handling.
            if (it!!) {
                targetFragment?.let { fragment ->
                    val modesDialog = fragment as ModesDialog
                    // The message is chosen from the wristifyState values 19, 21 and 22 together
                    // with the session type; any other state gets the generic applied message.
                    val msg= when (modesDialog.wristifyState) {
                        19 -> {
                            if (isCoolingSession()) {
                                getString(R.string.custom_cooling_updated)
                            } else {
                                getString(R.string.custom_warming_updated)
                            }
                        }

                        21 -> {
                            if (isCoolingSession()) {
                                getString(R.string.custom_changes_applied)
                            } else {
                                getString(R.string.custom_warming_updated)
                            }
                        }

                        22 -> {
                            if (isWarmingSession()) {
                                getString(R.string.custom_changes_applied)
                            } else {
                                getString(R.string.custom_cooling_updated)
                            }
                        }
                        else -> getString(R.string.custom_changes_applied)
                    }
                    EmbrApplication.toast(msg, Toast.LENGTH_LONG)
                // disabled apply btn...
                enableApplyButton(false)
                    // The ModesDialog is told to refresh its temperature mode popup after the
                    // toast and after apply is disabled.
                    modesDialog.updateTemperatureModePopup()
                }
            }
        })
    }

    /**
     * Save registers the receiver before starting the naming activity, so its broadcast is not
     * missed; Discard closes without saving.
     */
    private fun askToSaveChanges() {
        if (context == null) {
            return
        }
        saveAlert = context?.let {
            AlertDialog.Builder(it)
                .setMessage(getString(R.string.confirmation_setting_save_msg))
                .setPositiveButton(
                    getString(R.string.save)
                ) { _: DialogInterface?, _: Int ->
                    registerLocalBroadcastReceiver()
                    // Fires only after registerLocalBroadcastReceiver, from the Save button.
                    openPresetNameScreen()
                }.setNegativeButton(
                    getString(R.string.discard)
                ) { _: DialogInterface?, _: Int -> closeDialog() }.show()
        }
    }

    /**
     * Listens on the local broadcast action MODES_LOCAL_BROADCAST_RECEIVER_KEY, which is only
     * delivered within this app's process.
     */
    private fun registerLocalBroadcastReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                receiver,
                IntentFilter(Constants.BUNDLE_KEYS.MODES_LOCAL_BROADCAST_RECEIVER_KEY)
            )
        }
    }

    private fun unregister() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }
    }

    /**
     * The naming activity gets the same ModesData this dialog was created with.
     */
    private fun openPresetNameScreen() {
        context?.let {
            val intent = Intent(context, PresetModeNameActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(Constants.BUNDLE_KEYS.KEY_MODES_DATA, modesData)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * A result of 0 (also the default for a missing extra) shows the save prompt again; other
     * values are only stored for onResume to check.
     */
    fun presetNameSaveStatus(value: Int) {
        presetNameAction = value
        when (value) {
            0 ->
                askToSaveChanges()
        }
    }

    /**
     * Runs when the user returns from the naming activity, which is when a stored result of 1
     * closes the dialog.
     */
    override fun onResume() {
        Logger.DEBUG_LOG(CustomModeDialog::class.java.name, "onResume presetNameAction $presetNameAction")
        super.onResume()
        if (1 == presetNameAction) {
           closeDialog()
        }
    }

    /**
     * Closing goes through the target ModesDialog; with no target nothing happens, and any
     * exception, including a failed cast, is caught and printed.
     */
    private fun closeDialog() {
        targetFragment?.let {
            try {
                (it as ModesDialog).closeCustomMode()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Apply applies the values (only if the apply button is enabled) and then asks about saving;
     * No closes without applying.
     */
    private fun askToApplyChanges() {
        if (context == null) {
            return
        }
        applyAlert = context?.let {
            AlertDialog.Builder(it)
                .setMessage(getString(R.string.confirmation_apply_msg))
                .setPositiveButton(
                    getString(R.string.apply)
                ) { _: DialogInterface?, _: Int ->
                    applyCurrentChanges()
                    askToSaveChanges()
                }.setNegativeButton(
                    getString(R.string.no)
                ) { _: DialogInterface?, _: Int -> closeDialog() }.show()
        }
    }

    /**
     * Removing the observers here is what lets the guard in initDataAndViews register again next
     * time; open alerts are dismissed so they do not outlive the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        customModeViewModel.customValueLiveData.removeObservers(this)
        closeAlert(applyAlert)
        closeAlert(saveAlert)
        super.onDismiss(dialog)
    }

    private fun closeAlert(dialog: AlertDialog?) {
        dialog?.dismiss()
    }

    /**
     * Progress is turned into an intensity, then into a drawable resource id, both by the view
     * model, and the image shows that drawable.
     */
    private fun setWaveIntensityViews(progress: Int) {
        getWaveIntensity(progress).also {
            updateWaveIntensityImage(customModeViewModel.getWaveIntensityRId(it))
        }
    }

    private fun getWaveIntensity(progress: Int): Int {
        return customModeViewModel.convertSeekBarProgressIntoWaveIntensity(progress)
    }

    private fun updateWaveIntensityImage(image: Int) {
        // Needs an attached fragment, because of the double-bang on context.
        waveIntensityImage.setImageDrawable(
            AppCompatResources.getDrawable(context!!, image)
        )
    }
}
