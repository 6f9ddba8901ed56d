/*
 * Connects ConnectionUnsuccessDialog's three buttons to its click methods and later detaches them.
 * The constructor finds each view by id under a root view and installs a debouncing listener that
 * calls the matching dialog method. unbind clears those listeners and may run only once.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class ConnectionUnsuccessDialog_ViewBinding implements Unbinder {
  private ConnectionUnsuccessDialog target;

  private View view2131362378;

  private View view2131361900;

  private View view2131361937;

  public ConnectionUnsuccessDialog_ViewBinding(ConnectionUnsuccessDialog target) {
    // Uses the dialog window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectionUnsuccessDialog_ViewBinding(final ConnectionUnsuccessDialog target, View source
      ) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, so all three buttons are required; the string
    // names the target method for the error text.
    view = Utils.findRequiredView(source, R.id.yes, "method 'onClickYes'");
    view2131362378 = view;
    // The debouncing listener ignores clicks on debounced views until a post to the main thread
    // re-enables them, so a quick double tap does not dismiss or notify twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickYes();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view2131361900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_support, "method 'onContactSupport'");
    view2131361937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactSupport();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners releases the anonymous classes that hold a reference to the dialog.
    view2131362378.setOnClickListener(null);
    view2131362378 = null;
    view2131361900.setOnClickListener(null);
    view2131361900 = null;
    view2131361937.setOnClickListener(null);
    view2131361937 = null;
  }
}
