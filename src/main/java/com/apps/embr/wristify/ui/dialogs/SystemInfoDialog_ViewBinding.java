/*
 * Binds SystemInfoDialog's version name and version code text views from a root view. It routes
 * debounced clicks on the success button to the no-argument onNewClick, so the clicked view is not
 * passed on. unbind clears both fields, detaches the listener and throws on a second call.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class SystemInfoDialog_ViewBinding implements Unbinder {
  private SystemInfoDialog target;

  private View successBtnView;

  public SystemInfoDialog_ViewBinding(SystemInfoDialog target) {
    // Searches the decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  public SystemInfoDialog_ViewBinding(final SystemInfoDialog target, View source) {
    this.target = target;

    View view;
    target.appVersionNameTv = Utils.findRequiredViewAsType(source, R.id.app_version_value, "field 'appVersionNameTv'", TextView.class);
    target.appVersionCodeTv = Utils.findRequiredViewAsType(source, R.id.app_version_code_value, "field 'appVersionCodeTv'", TextView.class);
    // This lookup is required: a layout without success_btn fails here with an
    // IllegalStateException naming onNewClick.
    view = Utils.findRequiredView(source, R.id.success_btn, "method 'onNewClick'");
    successBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewClick();
      }
    });
  }

  @Override
  public void unbind() {
    SystemInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appVersionNameTv = null;
    target.appVersionCodeTv = null;

    // Detaching the listener drops its reference to the dialog, so the button no longer calls into
    // it.
    successBtnView.setOnClickListener(null);
    successBtnView = null;
  }
}
