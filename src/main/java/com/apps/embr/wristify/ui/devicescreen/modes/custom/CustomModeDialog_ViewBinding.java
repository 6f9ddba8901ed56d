/*
 * Binds the four views of a CustomModeDialog layout into the dialog's fields and clears them
 * again: the constructor fills the fields from the given root view, and unbind sets them back to
 * null and may run only once per binding.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.custom;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.apps.embr.wristify.R;
import com.google.android.material.button.MaterialButton;
import com.warkiz.tickseekbar.TickSeekBar;

public final class CustomModeDialog_ViewBinding implements Unbinder {
  private CustomModeDialog target;

  public CustomModeDialog_ViewBinding(CustomModeDialog target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so all four views must exist in the layout.
    target.applyBtn = Utils.findRequiredViewAsType(source, R.id.apply_btn, "field 'applyBtn'", MaterialButton.class);
    target.waveIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.wave_intensity_seek_bar, "field 'waveIntensitySeekBar'", TickSeekBar.class);
    target.waveIntensityImage = Utils.findRequiredViewAsType(source, R.id.wave_intensity_iv, "field 'waveIntensityImage'", AppCompatImageView.class);
    target.durationPicker = Utils.findRequiredViewAsType(source, R.id.duration_picker, "field 'durationPicker'", NumberPickerView.class);
  }

  @Override
  public void unbind() {
    CustomModeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail with the IllegalStateException above.
    this.target = null;

    target.applyBtn = null;
    target.waveIntensitySeekBar = null;
    target.waveIntensityImage = null;
    target.durationPicker = null;
  }
}
