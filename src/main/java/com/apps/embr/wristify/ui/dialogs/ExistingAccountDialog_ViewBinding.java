/*
 * Wires ExistingAccountDialog's OK and cancel buttons to onOkBtn and onCancel through debouncing
 * listeners, and assigns the four bound TextView fields. unbind is called from the dialog's
 * dismiss. It nulls those fields, strips the listeners and refuses to run a second time.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class ExistingAccountDialog_ViewBinding implements Unbinder {
  private ExistingAccountDialog target;

  private View view2131362151;

  private View view2131361902;

  public ExistingAccountDialog_ViewBinding(ExistingAccountDialog target) {
    // Uses the decor view as the search root, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public ExistingAccountDialog_ViewBinding(final ExistingAccountDialog target, View source) {
    this.target = target;

    View view;
    // This lookup is required: a layout without ok_btn throws rather than leaving okBtn null.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onOkBtn'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", TextView.class);
    view2131362151 = view;
    // The handler runs onOkBtn, which dismisses the dialog and through that calls unbind on this
    // object.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onCancel'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    view2131361902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // The non-clickable views are only assigned, with their type checked against TextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be nulled after the target reference is cleared.
    ExistingAccountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okBtn = null;
    target.cancelBtn = null;
    target.titleTextView = null;
    target.dialogMessage = null;

    view2131362151.setOnClickListener(null);
    view2131362151 = null;
    view2131361902.setOnClickListener(null);
    view2131361902 = null;
  }
}
