/*
 * Shows a full-width dialog with a version line and a collapsible "what's new" text. getInstance
 * reads the version and that text from FirmwareUpdateManager and stores the button listener;
 * onStart then fills the views. After the text is laid out, a posted check decides whether it was
 * cut off. If so, the text stays limited to six lines under a translucent overlay and a show-more
 * control appears. The main button runs the listener, then dismisses.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apps.embr.wristify.embrwave.dfu.FirmwareUpdateManager;
import com.apps.embr.wristify.util.Logger;
import com.embrlabs.embrwave.R;

public class SuccessDialog extends Dialog {

  @BindView(com.apps.embr.wristify.R.id.dialog_title)
  protected TextView titleTextView;

  @BindView(R.id.dialog_message)
  protected TextView dialogMessage;

  @BindView(com.apps.embr.wristify.R.id.version_number)
  protected TextView versionNumberTv;

  @BindView(com.apps.embr.wristify.R.id.show_more)
  protected TextView showMoreTv;

  @BindView(com.apps.embr.wristify.R.id.whats_new_text)
  protected AppCompatTextView whatsNewTextTv;

  @BindView(com.apps.embr.wristify.R.id.translucent_bg)
  protected ImageView translucentBg;

  protected String message;

  private View.OnClickListener onClickListener;

  private Unbinder unbinder;

  /**
   * False while the text is collapsed; showMore flips it after each toggle.
   */
  private boolean isExpanded = false;

  private String versionNumber;
  
  private String whatsNewText;

  public static SuccessDialog getInstance(Context context, View.OnClickListener onClickListener) {
    SuccessDialog successDialog = new SuccessDialog(context);
    // The version and text are read once here, so the dialog shows the values current when it was
    // created.
    successDialog.setVersionNumber(FirmwareUpdateManager.getFirmwareVersion());
    successDialog.setWhatsNewText(FirmwareUpdateManager.getWhatsNewText());
    successDialog.onClickListener = onClickListener;
    return successDialog;
  }

  public SuccessDialog(Context context) {
    super(context);
  }

  public SuccessDialog(Context context, String message) {
    super(context);
    this.message = message;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.apps.embr.wristify.R.layout.dialog_success);
    // Binding must follow setContentView, since the lookups search the decor view. Nothing rebinds
    // later, so after dismiss the null-checked show methods skip their work.
    unbinder = ButterKnife.bind(this);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

  @Override
  protected void onStart() {
    // Fills the views before the framework start runs.
    showData();
    super.onStart();
  }

  private void showData() {
    if (message != null) {
      // The stored message goes to the title view, not the message view; setDialogMessage is the
      // way to set the message view.
      showMessage();
    }
    showVersionNumber();
    showWhatsNewText();
  }

  public View.OnClickListener getOnClickListener() {
    return onClickListener;
  }

  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  public void showMessage() {
    if (titleTextView != null) {
      titleTextView.setText(message);
    }
  }

  /**
   * Writes straight to the view, so it has effect only after onCreate has bound it, and it is not
   * replayed at onStart.
   */
  public void setDialogMessage(String message) {
    if (dialogMessage != null) {
      dialogMessage.setText(message);
    }
  }

  private void showVersionNumber() {
    if (versionNumberTv != null) {
      versionNumberTv.setText(getContext().getString(com.apps.embr.wristify.R.string.version_number, versionNumber));
    }
  }

  private void showWhatsNewText() {
    if (whatsNewTextTv != null) {
      whatsNewTextTv.setText(whatsNewText);
      // The layout is only known after the text has been laid out
      whatsNewTextTv.post(() -> {
        // The dialog may be dismissed before the posted action runs, and dismissing clears the
        // bound views.
        if (whatsNewTextTv == null) {
          return;
        }
        boolean isLineEllipsized = isEllipsesApplied();
        // If nothing was cut, the line limit is lifted and the overlay and show-more control are
        // hidden; otherwise the six-line collapsed state is kept.
        setTranslucentBoxAndTextViews(isLineEllipsized);
        setShowMoreTv(isLineEllipsized);
      });
    }
  }

  private boolean isEllipsesApplied() {
    Layout layout = whatsNewTextTv.getLayout();
    if (layout != null) {
      // Only the last laid-out line can carry an end ellipsis. For example, ten lines of text
      // under a six-line limit lay out six lines, and line index 5 reports a positive ellipsis
      // count. With no line limit set at this point, nothing is ellipsized and the result is
      // false.
      int lines = layout.getLineCount();
      if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
        Logger.DEBUG_LOG(getClass().getName(), " whats new text lines ellipsized " + whatsNewTextTv.getLineCount());
        return true;
      }
    }
    return false;
  }

  private void setVersionNumber(String versionNumber) {
    this.versionNumber = versionNumber;
  }

  private void setWhatsNewText(String whatsNewText) {
    this.whatsNewText = whatsNewText;
  }

  @OnClick(com.apps.embr.wristify.R.id.success_btn)
  public void onNewClick(View view) {
    if (onClickListener != null) {
      onClickListener.onClick(view);
    }
    dismiss();
  }

  @OnClick(com.apps.embr.wristify.R.id.show_more)
  void showMore(TextView showMoreTv) {
    // From the collapsed state, a tap lifts the line limit and hides both the overlay and this
    // control; the expanded branch restores the six-line view with the control shown.
    if (isExpanded) {
      setShowMoreTv(true);
      setTranslucentBoxAndTextViews(true);
    } else {
      setShowMoreTv(false);
      setTranslucentBoxAndTextViews(false);
    }
    isExpanded = !isExpanded;
  }

  private void setTranslucentBoxAndTextViews(boolean collapse) {
    if (collapse) {
      // Six lines is the collapsed height. END truncation makes the cut show as an ellipsis, which
      // isEllipsesApplied can detect.
      whatsNewTextTv.setMaxLines(6);
      whatsNewTextTv.setEllipsize(TextUtils.TruncateAt.END);
      translucentBg.setVisibility(View.VISIBLE);
    } else {
      whatsNewTextTv.setMaxLines(Integer.MAX_VALUE);
      whatsNewTextTv.setEllipsize(null);
      translucentBg.setVisibility(View.GONE);
    }
  }

  private void setShowMoreTv(boolean hasEllipsizedTextLeft) {
    if (hasEllipsizedTextLeft) {
      showMoreTv.setVisibility(View.VISIBLE);
    } else {
      showMoreTv.setVisibility(View.GONE);
    }
  }

  private void setShowMoreText(TextView tv, int resourceId) {
    tv.setText(getContext().getString(resourceId));
  }
}
