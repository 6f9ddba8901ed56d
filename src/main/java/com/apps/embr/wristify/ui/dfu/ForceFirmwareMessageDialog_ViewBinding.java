/*
 * Extends the base message-dialog binding with one click listener on the success button that calls
 * onNewClick. The base constructor binds the inherited views first; unbind removes this listener
 * and then lets the base class clear its own bindings.
 */
package com.apps.embr.wristify.ui.dfu;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog_ViewBinding;

public final class ForceFirmwareMessageDialog_ViewBinding extends SimpleMessageDialog_ViewBinding {
  private ForceFirmwareMessageDialog target;

  private View view7f0a01d7;

  public ForceFirmwareMessageDialog_ViewBinding(ForceFirmwareMessageDialog target) {
    // Uses the dialog window's decor view as the lookup root, so an id anywhere in the dialog's
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ForceFirmwareMessageDialog_ViewBinding(final ForceFirmwareMessageDialog target,
      View source) {
    // The base class binds its fields before the success button is looked up here.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.success_btn, "method 'onNewClick'");
    view7f0a01d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onNewClick receives the clicked view without any cast.
        target.onNewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Checks this class's own target, so a second call throws before super.unbind runs again.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a01d7.setOnClickListener(null);
    view7f0a01d7 = null;

    // Called last so that the base bindings are cleared only after this class's listener is
    // removed.
    super.unbind();
  }
}
