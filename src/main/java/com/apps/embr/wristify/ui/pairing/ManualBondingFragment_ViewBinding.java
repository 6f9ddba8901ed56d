/*
 * Wires the fragment's confirm and cancel views to onClickConfirm and onClickCancel through
 * debouncing listeners, failing at once if either view is missing from the layout. unbind clears
 * both listeners and view references, and a second call throws because the target is already null.
 */
package com.apps.embr.wristify.ui.pairing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class ManualBondingFragment_ViewBinding implements Unbinder {
  private ManualBondingFragment target;

  private View view7f0a008b;

  private View view7f0a006c;

  public ManualBondingFragment_ViewBinding(final ManualBondingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClickConfirm'");
    view7f0a008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view7f0a006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a008b.setOnClickListener(null);
    view7f0a008b = null;
    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
  }
}
