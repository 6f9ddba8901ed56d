/*
 * Connects a DeviceScreenFragment to the views inside a given root view and wires the fragment's
 * handlers to them. The constructor looks up each required view by id and stores typed references
 * in fragment fields. It attaches click listeners for the message, temperature-mode and stop
 * controls, and touch listeners for plus and minus. It keeps its own references to those five
 * listener-bearing views so unbind can detach them later. unbind undoes the constructor and may
 * run only once per binding.
 */
package com.apps.embr.wristify.ui.devicescreen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.devicescreen.widgets.LightBar;
import com.apps.embr.wristify.ui.devicescreen.widgets.TimeBatteryConsumption;
import com.apps.embr.wristify.ui.devicescreen.widgets.TimerAndCoolingCapacity;
import com.apps.embr.wristify.ui.devicescreen.widgets.dial.DeviceTemperatureDial;
import com.apps.embr.wristify.ui.devicescreen.widgets.dial.DeviceTemperatureDialCenterValue;
import com.apps.embr.wristify.ui.widgets.BaseView;
import com.apps.embr.wristify.ui.widgets.ThemeTextView;
import com.google.android.material.button.MaterialButton;

public class DeviceScreenFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is also how a second unbind call is
   * detected.
   */
  private DeviceScreenFragment target;

  /**
   * Message button view, held only so unbind can remove its click listener; the next four fields
   * do the same for the stop, temperature-mode, plus and minus views.
   */
  private View view7f0a012e;

  private View view7f0a01d3;

  private View view7f0a01ed;

  private View view7f0a017d;

  private View view7f0a0135;

  public DeviceScreenFragment_ViewBinding(final DeviceScreenFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException quoting this description if the id is
    // absent from source, so every listed view must exist in the layout; castView then fails if
    // the view is not a MaterialButton.
    view = Utils.findRequiredView(source, R.id.message_button, "field 'messageButton' and method 'onMessageButton'");
    target.messageButton = Utils.castView(view, R.id.message_button, "field 'messageButton'", MaterialButton.class);
    view7f0a012e = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // them, so a quick double tap calls onMessageButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageButton();
      }
    });
    target.messageDetail = Utils.findRequiredViewAsType(source, R.id.message_detail, "field 'messageDetail'", TextView.class);
    target.messageHeader = Utils.findRequiredViewAsType(source, R.id.message_header, "field 'messageHeader'", AppCompatTextView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
    target.topHeadingTv = Utils.findRequiredViewAsType(source, R.id.top_heading_text_tv, "field 'topHeadingTv'", ThemeTextView.class);
    target.idleCenterTv = Utils.findRequiredViewAsType(source, R.id.idle_center_in_meter_tv, "field 'idleCenterTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.temperature_mode, "field 'temperatureMode' and method 'onTempClick'");
    target.temperatureMode = Utils.castView(view, R.id.temperature_mode, "field 'temperatureMode'", ThemeTextView.class);
    view7f0a01ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTempClick();
      }
    });
    target.pairingCenterText = Utils.findRequiredViewAsType(source, R.id.pairing_center_text, "field 'pairingCenterText'", TextView.class);
    target.idleLayout = Utils.findRequiredViewAsType(source, R.id.idle_layout, "field 'idleLayout'", RelativeLayout.class);
    target.timerAndCoolingCapacity = Utils.findRequiredViewAsType(source, R.id.timer_and_cooling_capacity, "field 'timerAndCoolingCapacity'", TimerAndCoolingCapacity.class);
    target.timeBatteryConsumption = Utils.findRequiredViewAsType(source, R.id.timer_and_battery_consumption, "field 'timeBatteryConsumption'", TimeBatteryConsumption.class);
    target.lightbar = Utils.findRequiredViewAsType(source, R.id.lightbar, "field 'lightbar'", LightBar.class);
    target.deviceTemperatureDial = Utils.findRequiredViewAsType(source, R.id.temperature_dial, "field 'deviceTemperatureDial'", DeviceTemperatureDial.class);
    target.deviceTemperatureDialCenterValue = Utils.findRequiredViewAsType(source, R.id.temperature_data_center_in_meter_tv, "field 'deviceTemperatureDialCenterValue'", DeviceTemperatureDialCenterValue.class);
    // The stop, plus and minus buttons are not stored on the fragment; only their listeners are
    // attached.
    view = Utils.findRequiredView(source, R.id.stop_button, "method 'onStopClick'");
    view7f0a01d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_button, "method 'onTouchPlus'");
    view7f0a017d = view;
    // Touch rather than click: the fragment handler sees every MotionEvent, and its boolean return
    // tells the view whether the event was consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam casts the touched view to BaseView and throws with a message naming
        // onTouchPlus if the plus button is some other type.
        return target.onTouchPlus(Utils.castParam(p0, "onTouch", 0, "onTouchPlus", 0, BaseView.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.minus_button, "method 'onTouchMinus'");
    view7f0a0135 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchMinus(Utils.castParam(p0, "onTouch", 0, "onTouchMinus", 0, BaseView.class), p1);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceScreenFragment target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields means the fragment no longer holds the views once its view hierarchy is
    // gone.
    target.messageButton = null;
    target.messageDetail = null;
    target.messageHeader = null;
    target.messageLayout = null;
    target.topHeadingTv = null;
    target.idleCenterTv = null;
    target.temperatureMode = null;
    target.pairingCenterText = null;
    target.idleLayout = null;
    target.timerAndCoolingCapacity = null;
    target.timeBatteryConsumption = null;
    target.lightbar = null;
    target.deviceTemperatureDial = null;
    target.deviceTemperatureDialCenterValue = null;

    // The anonymous listeners capture target, so removing them cuts the path from the views back
    // to the fragment; each view field is then cleared too.
    view7f0a012e.setOnClickListener(null);
    view7f0a012e = null;
    view7f0a01ed.setOnClickListener(null);
    view7f0a01ed = null;
    view7f0a01d3.setOnClickListener(null);
    view7f0a01d3 = null;
    view7f0a017d.setOnTouchListener(null);
    view7f0a017d = null;
    view7f0a0135.setOnTouchListener(null);
    view7f0a0135 = null;
  }
}
