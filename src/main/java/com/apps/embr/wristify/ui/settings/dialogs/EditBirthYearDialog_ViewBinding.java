/*
 * Binds an EditBirthYearDialog's birth year field and sends ok and cancel clicks to its handlers
 * through debounced listeners. The buttons are not fields on the dialog; they are kept here only
 * so unbind can detach their listeners.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.PinEntryEditText;

public class EditBirthYearDialog_ViewBinding implements Unbinder {
  private EditBirthYearDialog target;

  private View okBtnView;

  private View cancelBtnView;

  public EditBirthYearDialog_ViewBinding(EditBirthYearDialog target) {
    // The window's decor view is searched right away, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditBirthYearDialog_ViewBinding(final EditBirthYearDialog target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout has no birthyear_et or it is not a PinEntryEditText.
    target.birthYearEt = Utils.findRequiredViewAsType(source, R.id.birthyear_et, "field 'birthYearEt'", PinEntryEditText.class);
    // Only the click handler is bound, so the dialog holds no reference to the ok button itself.
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onOkClicked'");
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelClicked'");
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
    EditBirthYearDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.birthYearEt = null;

    // Detaching the listeners drops the views' references to the dialog.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
