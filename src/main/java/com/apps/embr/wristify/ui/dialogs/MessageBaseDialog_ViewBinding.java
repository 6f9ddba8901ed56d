/*
 * Assigns MessageBaseDialog's four TextView fields from a root view and clears them again on
 * unbind; it attaches no listeners.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class MessageBaseDialog_ViewBinding implements Unbinder {
  private MessageBaseDialog target;

  public MessageBaseDialog_ViewBinding(MessageBaseDialog target) {
    // Uses the decor view as the root, so the dialog's content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public MessageBaseDialog_ViewBinding(MessageBaseDialog target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or is not a TextView, so the layout must contain all
    // four.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.text, "field 'message'", TextView.class);
    target.positive = Utils.findRequiredViewAsType(source, R.id.positive, "field 'positive'", TextView.class);
    target.negative = Utils.findRequiredViewAsType(source, R.id.negative, "field 'negative'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageBaseDialog target = this.target;
    // A second unbind throws; the fields are nulled through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.message = null;
    target.positive = null;
    target.negative = null;
  }
}
