/*
 * Routes two close controls of DisconnectFromOtherPhoneDialog, the cross and the done button, to
 * the same onCross method, and detaches them on unbind. It fills no fields of the dialog and only
 * attaches click listeners.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.embrlabs.embrwave.R;

public final class DisconnectFromOtherPhoneDialog_ViewBinding implements Unbinder {
  private DisconnectFromOtherPhoneDialog target;

  private View view2131361987;

  private View view2131361955;

  public DisconnectFromOtherPhoneDialog_ViewBinding(DisconnectFromOtherPhoneDialog target) {
    // The binding searches the dialog window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public DisconnectFromOtherPhoneDialog_ViewBinding(final DisconnectFromOtherPhoneDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cross, "method 'onCross'");
    view2131361955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCross();
      }
    });
    // The done button's id comes from the other R class; both controls call onCross, so either one
    // closes the dialog the same way.
    view = Utils.findRequiredView(source, com.apps.embr.wristify.R.id.done_btn, "method 'onCross'");
    view2131361987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCross();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131361955.setOnClickListener(null);
    view2131361955 = null;
    view2131361987.setOnClickListener(null);
    view2131361987 = null;
  }
}
