/*
 * Bottom sheet dialog fragment whose dialog is always built with the rounded-corner style, because
 * getTheme is final and returns that style for every subclass.
 */
package com.apps.embr.wristify.ui.widgets

import android.app.Dialog
import android.os.Bundle

import androidx.annotation.StyleRes

import com.apps.embr.wristify.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Customized [BottomSheetDialogFragment]
 * with rounded corners (defined via theme overlay).
 */
abstract class RoundBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes theme, which resolves through getTheme(), so the BottomSheetDialog takes the
        // rounded style.
        return BottomSheetDialog(requireContext(), theme)
    }

    @StyleRes
    final override fun getTheme(): Int {
        return R.style.BottomSheet_RoundedDialog
    }
}
