/*
 * Shows a full-width dialog built from dialog_scanning, with a progress bar and a title line. The
 * message given at construction goes into the title once the views are bound in onCreate.
 * setMessage can change it later, but does nothing while the views are unbound, that is, before
 * onCreate or after dismiss.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.apps.embr.wristify.R;

public class ScanningDialog extends Dialog {

  protected String message;

  @BindView(R.id.progress)
  protected ProgressBar progressBar;

  @BindView(R.id.dialog_title)
  protected TextView titleTextView;

  private Unbinder unbinder;

  public static ScanningDialog getInstance(Context context) {
    // The factory always uses the downloading_firmware string as the initial message.
    return new ScanningDialog(context, context.getString(R.string.downloading_firmware));
  }

  public ScanningDialog(Context context) {
    super(context);
  }

  public ScanningDialog(Context context, String message) {
    super(context);
    this.message = message;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_scanning);
    // Binding must follow setContentView, because the lookups search the window's decor view.
    unbinder = ButterKnife.bind(this);
    if (message != null) {
      setMessage(message);
    }
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void dismiss() {
    // Unbinding nulls the bound views, so later setMessage calls do nothing. The null check stops
    // a second dismiss from unbinding twice, which would throw.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }

    // Calls the framework dismiss only while showing, so dismissing a hidden dialog has no effect.
    if (isShowing()) {
      super.dismiss();
    }
  }

  public void setMessage(String message) {
    if (titleTextView != null) {
      titleTextView.setText(message);
    }
  }
}
