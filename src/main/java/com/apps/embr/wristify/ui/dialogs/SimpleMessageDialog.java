/*
 * Shows a full-width dialog with an optional heading, a message and one button. Callers store the
 * text and gravity through setters before showing; onStart then pushes the stored text into the
 * views. If a previous dismiss unbound the views, onStart rebinds them first, so the same instance
 * can be shown again. Pressing the button runs the optional listener, then dismisses, which
 * unbinds the views. Subclasses can swap the layout through getLayoutId, but the new layout must
 * contain the same view ids.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.embrlabs.embrwave.R;

public class SimpleMessageDialog extends Dialog {

  public String message;
  public String heading;
  /**
   * Applied to the message view each time showMessage runs, so setGravity takes effect only if
   * called before the message is shown.
   */
  private int gravity = Gravity.CENTER;

  @BindView(com.apps.embr.wristify.R.id.dialog_title)
  protected TextView titleTextView;

  @BindView(R.id.dialog_message)
  protected TextView dialogMessage;
  private Unbinder unbinder;
  private View.OnClickListener internetOkButtonListener;

  public static SimpleMessageDialog getInstance(Context context) {
    return new SimpleMessageDialog(context);
  }

  public SimpleMessageDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    unbinder = ButterKnife.bind(this);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // After dismiss, the unbinder is null and the view fields are cleared, so this restores them
    // when the dialog is shown again.
    if (unbinder == null) {
      unbinder = ButterKnife.bind(this);
    }
    if (message != null) {
      showMessage(message);
    }
    // An empty heading is still passed on, which hides the title view instead of showing blank
    // text.
    if (heading != null) {
      showHeading(heading);
    }
  }

  @Override
  public void dismiss() {
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }

    if (isShowing()) {
      super.dismiss();
    }
  }

  public void showMessage(String message) {
    if (dialogMessage != null) {
      dialogMessage.setText(message);
      dialogMessage.setGravity(gravity);
    }
  }

  public void showHeading(String heading) {
    // Unlike showMessage, this has no null check, so the views must be bound when it is called.
    if (TextUtils.isEmpty(heading)) {
      titleTextView.setVisibility(View.GONE);
    } else {
      titleTextView.setVisibility(View.VISIBLE);
      titleTextView.setText(heading);
    }
  }

  /**
   * Only stores the value; it reaches the view at the next onStart.
   */
  public void setMessage(String message) {
    this.message = message;
  }

  public void setHeading(String heading) {
    this.heading = heading;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public void setInternetOkButtonListener(View.OnClickListener internetOkButtonListener) {
    this.internetOkButtonListener = internetOkButtonListener;
  }

  @OnClick(com.apps.embr.wristify.R.id.success_btn)
  public void onNewClick(View view) {
    if (internetOkButtonListener != null) {
      internetOkButtonListener.onClick(view);
    }
    // Dismiss runs after the listener, so the listener still sees bound views.
    dismiss();
  }

  protected int getLayoutId() {
    return com.apps.embr.wristify.R.layout.dialog_simple_message;
  }
}
