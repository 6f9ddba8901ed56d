/*
 * Binds a ConfirmMessageDialog's title, message, ok and cancel text views. The ok and cancel
 * buttons get debounced listeners that call onOkClicked and onCancelClicked. The one-argument
 * constructor searches the dialog's window decor view. unbind clears the fields and listeners and
 * may run only once.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class ConfirmMessageDialog_ViewBinding implements Unbinder {
  private ConfirmMessageDialog target;

  private View okBtnView;

  private View cancelBtnView;

  public ConfirmMessageDialog_ViewBinding(ConfirmMessageDialog target) {
    // The decor view is searched right away, so this must run after setContentView, as
    // ConfirmMessageDialog.onCreate does. Otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmMessageDialog_ViewBinding(final ConfirmMessageDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTv'", TextView.class);
    // This id comes from a different R class than the others, but the dialog's layout must still
    // contain it.
    target.messageTv = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'messageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onOkClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", TextView.class);
    // Kept so unbind can remove the listener after the dialog's okBtn field is nulled.
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onCancelClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmMessageDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.messageTv = null;
    target.okBtn = null;
    target.cancelBtn = null;

    // Removing the listeners drops the views' references to the dialog through the anonymous
    // classes.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
