/*
 * Connects BLEActivity to its layout: the constructor finds the view with id scan, stores it as
 * the activity's tvScan and routes its clicks to onClickScan through a debouncing listener. The
 * one-argument constructor searches the window's decor view. unbind reverses all of it and may be
 * called only once.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class BLEActivity_ViewBinding implements Unbinder {
  private BLEActivity target;

  private View view7f0a01a1;

  public BLEActivity_ViewBinding(BLEActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BLEActivity_ViewBinding(final BLEActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout has no view with that id.
    view = Utils.findRequiredView(source, R.id.scan, "field 'tvScan' and method 'onClickScan'");
    target.tvScan = Utils.castView(view, R.id.scan, "field 'tvScan'", TextView.class);
    view7f0a01a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScan();
      }
    });
  }

  @Override
  public void unbind() {
    BLEActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScan = null;

    view7f0a01a1.setOnClickListener(null);
    view7f0a01a1 = null;
  }
}
