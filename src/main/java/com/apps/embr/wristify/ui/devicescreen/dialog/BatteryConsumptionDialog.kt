/*
 * Shows a dialog built from the dialog_battery_consumption layout; Butter Knife binds both the
 * cross and the cancel buttons to onCross, which only dismisses it.
 */
package com.apps.embr.wristify.ui.devicescreen.dialog

import android.content.Context
import butterknife.OnClick
import com.apps.embr.wristify.R
import com.apps.embr.wristify.ui.dialogs.BaseDialog

class BatteryConsumptionDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_battery_consumption
    }

    @OnClick(R.id.btn_cross, R.id.btn_cancel)
    fun onCross() {
        this.dismiss()
    }
}
