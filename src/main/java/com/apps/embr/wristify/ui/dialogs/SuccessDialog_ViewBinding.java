/*
 * Binds SuccessDialog's six views from a root view and routes debounced clicks. The show-more view
 * calls showMore with itself cast to TextView, and the success button calls onNewClick. unbind
 * clears all six fields and detaches both listeners, using private references to the two clickable
 * views. A second unbind call throws.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class SuccessDialog_ViewBinding implements Unbinder {
  private SuccessDialog target;

  private View showMoreView;

  private View successBtnView;

  public SuccessDialog_ViewBinding(SuccessDialog target) {
    // Searches the dialog's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SuccessDialog_ViewBinding(final SuccessDialog target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
    target.versionNumberTv = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'versionNumberTv'", TextView.class);
    // The show-more view is both a field and a click target, so it is looked up once and then
    // cast; the cast throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.show_more, "field 'showMoreTv' and method 'showMore'");
    target.showMoreTv = Utils.castView(view, R.id.show_more, "field 'showMoreTv'", TextView.class);
    showMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam converts the clicked view to showMore's TextView parameter type and fails with
        // a message naming both methods if the type does not match.
        target.showMore(Utils.castParam(clickedView, "doClick", 0, "showMore", 0, TextView.class));
      }
    });
    target.whatsNewTextTv = Utils.findRequiredViewAsType(source, R.id.whats_new_text, "field 'whatsNewTextTv'", AppCompatTextView.class);
    target.translucentBg = Utils.findRequiredViewAsType(source, R.id.translucent_bg, "field 'translucentBg'", ImageView.class);
    // The success button has no dialog field, so only its listener is attached, and the view is
    // kept here for unbind.
    view = Utils.findRequiredView(source, R.id.success_btn, "method 'onNewClick'");
    successBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SuccessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any further unbind throw instead of touching the cleared
    // fields.
    this.target = null;

    target.titleTextView = null;
    target.dialogMessage = null;
    target.versionNumberTv = null;
    target.showMoreTv = null;
    target.whatsNewTextTv = null;
    target.translucentBg = null;

    showMoreView.setOnClickListener(null);
    showMoreView = null;
    successBtnView.setOnClickListener(null);
    successBtnView = null;
  }
}
