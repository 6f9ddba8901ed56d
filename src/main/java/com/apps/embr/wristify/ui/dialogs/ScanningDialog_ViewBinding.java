/*
 * Binds ScanningDialog's progress bar and title view from a root view and clears them again in
 * unbind. It sets no click handlers. A second unbind throws, because the first one clears the
 * target reference.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class ScanningDialog_ViewBinding implements Unbinder {
  private ScanningDialog target;

  public ScanningDialog_ViewBinding(ScanningDialog target) {
    // Searches the dialog's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ScanningDialog_ViewBinding(ScanningDialog target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanningDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.titleTextView = null;
  }
}
