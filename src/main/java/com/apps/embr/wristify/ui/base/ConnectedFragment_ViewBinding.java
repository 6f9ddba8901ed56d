/*
 * Binds ConnectedFragment's continue button and sends its clicks to onConnected. The button is
 * kept so unbind can detach the listener and clear the field. A second unbind throws because the
 * target has already been cleared.
 */
package com.apps.embr.wristify.ui.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class ConnectedFragment_ViewBinding implements Unbinder {
  private ConnectedFragment target;

  /**
   * Holds the bound button so unbind can remove its click listener.
   */
  private View view7f0a0097;

  @UiThread
  public ConnectedFragment_ViewBinding(final ConnectedFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onConnected'");
    target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", TextView.class);
    view7f0a0097 = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks before onConnected is
    // called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectedFragment target = this.target;
    // Clearing target first makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueBtn = null;

    view7f0a0097.setOnClickListener(null);
    view7f0a0097 = null;
  }
}
