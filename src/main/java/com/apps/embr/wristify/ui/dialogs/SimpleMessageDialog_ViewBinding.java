/*
 * Binds SimpleMessageDialog's title and message views from a root view and routes debounced clicks
 * on the success button to onNewClick. unbind clears those two fields and detaches the listener.
 * The button has no dialog field, so its view is held here only for that purpose. Calling unbind
 * twice throws.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class SimpleMessageDialog_ViewBinding implements Unbinder {
  private SimpleMessageDialog target;

  private View successBtnView;

  public SimpleMessageDialog_ViewBinding(SimpleMessageDialog target) {
    // Searches the decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  public SimpleMessageDialog_ViewBinding(final SimpleMessageDialog target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.success_btn, "method 'onNewClick'");
    successBtnView = view;
    // The debounced listener drops taps that arrive before its posted re-enable runs, so a quick
    // double tap reaches onNewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SimpleMessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dialogMessage = null;

    successBtnView.setOnClickListener(null);
    successBtnView = null;
  }
}
