package com.apps.embr.wristify.ui.devicescreen.modes.radio;

import android.view.View;
import android.widget.Checkable;

/**
 * A checkable item of a ModeRadioGroup that reports its check changes to listeners.
 */
public interface RadioCheckable extends Checkable {

    void addOnCheckChangeListener(OnCheckedChangeListener onCheckedChangeListener);

    void removeOnCheckChangeListener(OnCheckedChangeListener onCheckedChangeListener);

    interface OnCheckedChangeListener {
        void onCheckedChanged(View radioGroup, boolean isChecked);
    }
}
