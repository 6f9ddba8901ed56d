/*
 * Shows a bottom sheet of actions for one custom mode. It uses the saved layout when the mode's id
 * is non-empty and the unsaved layout otherwise. newInstance puts the mode into the arguments
 * bundle, onCreate reads it back into modesData, and onCreateView uses it to choose the layout.
 * Once the view exists, each action TextView present in that layout forwards the view and
 * modesData to the registered listener and then dismisses the sheet. Without a listener set
 * through setBottomSheetItemClickListener, a click only dismisses.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.apps.embr.wristify.R
import com.apps.embr.wristify.data.model.UxProjectProperties
import com.apps.embr.wristify.util.Constants
import com.apps.embr.wristify.util.Logger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CustomModeOptionsDialog : BottomSheetDialogFragment() {

    /**
     * Filled only in onCreate from the arguments; it stays null when the fragment has no
     * arguments, which makes isSavedCustomMode return false.
     */
    private var modesData: UxProjectProperties.ModesData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (isSavedCustomMode()) {
            return inflater.inflate(R.layout.bottom_sheet_saved_custom_mode, container, false)
        } else {
            return inflater.inflate(R.layout.bottom_sheet_unsaved_custom_mode, container, false)
        }
    }

    private fun isSavedCustomMode(): Boolean {
        // TextUtils.isEmpty treats a null id like an empty one, so both null data and a null or
        // empty id count as unsaved.
        modesData?.let {
            return !TextUtils.isEmpty(it.id)
        } ?: let { return false }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, ahead of the dialog being created.
        setStyle(STYLE_NORMAL, R.style.BottomSheet)
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A bundle that lacks the mode key throws here, so the fragment should be built
            // through newInstance.
            modesData =
                it.getParcelable<UxProjectProperties.ModesData>(Constants.BUNDLE_KEYS.KEY_MODES_DATA)
                    ?: throw NullPointerException()
        }
    }

    private var listener: BottomSheetItemClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(modesData: UxProjectProperties.ModesData): CustomModeOptionsDialog {
            val fragment = CustomModeOptionsDialog()
            val bundle = Bundle()
            bundle.putParcelable(Constants.BUNDLE_KEYS.KEY_MODES_DATA, modesData)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A null argument leaves any earlier listener in place rather than clearing it.
     */
    fun setBottomSheetItemClickListener(listener: BottomSheetItemClickListener?) {
        listener?.let {
            this.listener = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setItemListeners()
    }

    private fun setItemListeners() {
        // findViewById returns null for ids absent from the inflated layout, so only the buttons
        // of the chosen layout get handlers.
        requireView().findViewById<TextView>(R.id.edit)?.let {
            it.setOnClickListener {
                Logger.DEBUG_LOG(javaClass.name, "edit clicked")
                onClick(it, modesData)
            }
        }

        requireView().findViewById<TextView>(R.id.rename)?.let {
            it.setOnClickListener {
                Logger.DEBUG_LOG(javaClass.name, "rename clicked")
                onClick(it, modesData)
            }
        }

        requireView().findViewById<TextView>(R.id.delete)?.let {
            it.setOnClickListener {
                Logger.DEBUG_LOG(javaClass.name, "delete clicked")
                onClick(it, modesData)
            }
        }

        requireView().findViewById<TextView>(R.id.edit_unsave)?.let {
            it.setOnClickListener {
                onClick(it, modesData)
            }
        }

        requireView().findViewById<TextView>(R.id.save)?.let {
            it.setOnClickListener {
                onClick(it, modesData)
            }
        }
    }

    /**
     * Dismisses after forwarding even when no listener is set.
     */
    private fun onClick(view: View?, modesData: UxProjectProperties.ModesData?) {
        listener?.onClick(view, modesData)
        dismiss()
    }

    interface BottomSheetItemClickListener {
        fun onClick(view: View?, modesData: UxProjectProperties.ModesData?)

    }
}
