/*
 * Binds a BatteryConsumptionDialog's close controls: the cross view and the done button both call
 * the dialog's onCross through debouncing click listeners. The single-argument constructor
 * searches the dialog window's decor view. unbind detaches both listeners and may run only once.
 */
package com.apps.embr.wristify.ui.devicescreen.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.embrlabs.embrwave.R;

public final class BatteryConsumptionDialog_ViewBinding implements Unbinder {
  private BatteryConsumptionDialog target;

  private View view7f0a00a3;

  private View view7f0a00c3;

  public BatteryConsumptionDialog_ViewBinding(BatteryConsumptionDialog target) {
    // Needs the dialog's window to exist, since the lookup starts from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BatteryConsumptionDialog_ViewBinding(final BatteryConsumptionDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cross, "method 'onCross'");
    view7f0a00a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCross();
      }
    });
    // The two ids come from two different R classes; both views are required, and findRequiredView
    // throws if either is missing.
    view = Utils.findRequiredView(source, com.apps.embr.wristify.R.id.done_btn, "method 'onCross'");
    view7f0a00c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCross();
      }
    });
  }

  @Override
  public void unbind() {
    BatteryConsumptionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a00a3.setOnClickListener(null);
    view7f0a00a3 = null;
    view7f0a00c3.setOnClickListener(null);
    view7f0a00c3 = null;
  }
}
