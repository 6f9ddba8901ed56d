/*
 * Shows a full-width dialog that writes fixed version name and code texts into two views each time
 * it starts, and closes when its button is pressed. Views are bound in onCreate and unbound on
 * dismiss. onStart does not rebind, so setData needs the views still bound.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apps.embr.wristify.R;

public class SystemInfoDialog extends Dialog {

  @BindView(R.id.app_version_value)
  protected TextView appVersionNameTv;

  @BindView(R.id.app_version_code_value)
  protected TextView appVersionCodeTv;

  private Unbinder unbinder;
  private int gravity = Gravity.CENTER;

  public SystemInfoDialog(Context context) {
    super(context);
  }

  public static SystemInfoDialog getInstance(Context context) {
    return new SystemInfoDialog(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_system_info);
    unbinder = ButterKnife.bind(this);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs after super.onStart, each time the dialog is shown.
    setData();
  }

  private void setData() {
    appVersionNameTv.setText("1.1.27");
    // The code is an int, so it is turned into text before being set; an int passed directly to
    // setText would be read as a string resource id.
    appVersionCodeTv.setText(String.valueOf(63));
  }

  @Override
  public void dismiss() {
    // The null check stops a second dismiss from unbinding twice, which would throw.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }

    if (isShowing()) {
      super.dismiss();
    }
  }

  @OnClick(R.id.success_btn)
  public void onNewClick() {
    dismiss();
  }
}
