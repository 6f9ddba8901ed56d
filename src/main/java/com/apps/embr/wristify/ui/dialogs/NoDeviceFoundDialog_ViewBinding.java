/*
 * Wires a NoDeviceFoundDialog to its layout. The constructor finds the success button, title,
 * message and cross views in the given root and stores them on the dialog. It also attaches
 * debounced click handlers that call the dialog's onNewClick and onCross. unbind reverses this
 * once: it clears the dialog's fields and detaches both listeners, and a second call throws.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class NoDeviceFoundDialog_ViewBinding implements Unbinder {
  private NoDeviceFoundDialog target;

  private View successBtnView;

  /**
   * The dialog keeps no field for the cross view, so this is the only reference unbind has for
   * detaching its listener.
   */
  private View crossView;

  public NoDeviceFoundDialog_ViewBinding(NoDeviceFoundDialog target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public NoDeviceFoundDialog_ViewBinding(final NoDeviceFoundDialog target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view fails with an
    // IllegalStateException that says which binding broke.
    view = Utils.findRequiredView(source, R.id.success_btn, "field 'successBtn' and method 'onNewClick'");
    target.successBtn = Utils.castView(view, R.id.success_btn, "field 'successBtn'", TextView.class);
    successBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewClick(clickedView);
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
    view = Utils.findRequiredView(source, com.embrlabs.embrwave.R.id.cross, "method 'onCross'");
    crossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCross();
      }
    });
  }

  @Override
  public void unbind() {
    NoDeviceFoundDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call throws instead of touching fields that
    // are already cleared.
    this.target = null;

    target.successBtn = null;
    target.titleTextView = null;
    target.dialogMessage = null;

    successBtnView.setOnClickListener(null);
    successBtnView = null;
    crossView.setOnClickListener(null);
    crossView = null;
  }
}
