/*
 * Binds DeleteExistingAccountDialog's views and clicks. It finds the delete and cancel buttons,
 * stores them in the dialog's fields and attaches debouncing listeners, then fills the title and
 * message fields. unbind reverses this by nulling the dialog's fields and removing the listeners;
 * the dialog calls it from dismiss.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class DeleteExistingAccountDialog_ViewBinding implements Unbinder {
  private DeleteExistingAccountDialog target;

  private View view2131361967;

  private View view2131361902;

  public DeleteExistingAccountDialog_ViewBinding(DeleteExistingAccountDialog target) {
    // The root is the decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteExistingAccountDialog_ViewBinding(final DeleteExistingAccountDialog target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; a missing id throws with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.delete_account_btn, "field 'deleteAccountBtn' and method 'onDeleteBtn'");
    // castView throws if the found view is not a TextView.
    target.deleteAccountBtn = Utils.castView(view, R.id.delete_account_btn, "field 'deleteAccountBtn'", TextView.class);
    view2131361967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtn();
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
    // Title and message are field-only bindings, so they get no click listener and no saved view
    // reference.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the dialog's fields can still be cleared after this.target is nulled; a
    // second call throws.
    DeleteExistingAccountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteAccountBtn = null;
    target.cancelBtn = null;
    target.titleTextView = null;
    target.dialogMessage = null;

    // Only the two clickable views need their listeners removed.
    view2131361967.setOnClickListener(null);
    view2131361967 = null;
    view2131361902.setOnClickListener(null);
    view2131361902 = null;
  }
}
