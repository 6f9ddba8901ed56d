/*
 * Binds the four text views of a DFUDialog from source into the dialog's fields, with no click
 * handling. unbind nulls those fields, and calling it a second time throws IllegalStateException
 * because the target reference has already been cleared.
 */
package com.apps.embr.wristify.ui.dfu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class DFUDialog_ViewBinding implements Unbinder {
  private DFUDialog target;

  public DFUDialog_ViewBinding(DFUDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    target.versionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'versionNumber'", TextView.class);
    target.messageDetail = Utils.findRequiredViewAsType(source, R.id.message_detail, "field 'messageDetail'", TextView.class);
    target.whatsNewTV = Utils.findRequiredViewAsType(source, R.id.whats_new_text, "field 'whatsNewTV'", TextView.class);
  }

  @Override
  public void unbind() {
    DFUDialog target = this.target;
    // The null target doubles as the record that unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.versionNumber = null;
    target.messageDetail = null;
    target.whatsNewTV = null;
  }
}
