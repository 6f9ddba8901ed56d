/*
 * Shows a dialog offering an app update, with an update button and, for soft updates only, a later
 * button. The constructor only stores the heading, message, update kind and two optional
 * listeners. onCreate inflates the layout, binds the views through ButterKnife and applies the
 * stored values. Either button first dismisses the dialog, which releases the bindings, and then
 * calls its listener with the clicked view. Dismissing clears the unbinder, so later dismiss calls
 * skip unbinding.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.embrlabs.embrwave.R;

public class UpdateAvailableDialog extends Dialog {

    Context context;

    @BindView(com.apps.embr.wristify.R.id.cancel_btn)
    protected TextView laterBtn;

    @BindView(com.apps.embr.wristify.R.id.ok_btn)
    protected TextView updateBtn;

    @BindView(com.apps.embr.wristify.R.id.dialog_title)
    protected TextView titleTextView;

    @BindView(R.id.dialog_message)
    protected TextView dialogMessage;


    private View.OnClickListener updateButtonListener, laterButtonListener;

    private Unbinder unbinder;
    private boolean isSoftUpdate;
    private String heading, message;

    /**
     * Only stores its arguments, because no views exist yet; nothing is shown until onCreate runs.
     * Either listener may be null.
     */
    public UpdateAvailableDialog(Context context, String heading, String message, boolean isSoftUpdate, View.OnClickListener updateButtonListener, View.OnClickListener laterButtonListener) {
        super(context);
        this.context = context;
        this.heading = heading;
        this.message = message;
        this.isSoftUpdate = isSoftUpdate;
        this.updateButtonListener = updateButtonListener;
        this.laterButtonListener = laterButtonListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.apps.embr.wristify.R.layout.dialog_update_availble);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout; the returned unbinder is kept for dismiss.
        unbinder = ButterKnife.bind(this);
        // A null message or heading leaves the layout's own text in place, while an empty heading
        // still reaches showHeading and hides the title.
        if (message != null)
            showMessage(message);

        if (heading != null)
            showHeading(heading);

        // A hard update hides the later button and its divider, so only the update button remains.
        if (!isSoftUpdate) {
            laterBtn.setVisibility(View.GONE);
            findViewById(com.apps.embr.wristify.R.id.btn_divider).setVisibility(View.GONE);
        }

        laterBtn.setText(com.apps.embr.wristify.R.string.later);
        updateBtn.setText(com.apps.embr.wristify.R.string.update);
        // Width fills the parent while height follows the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // The unbinder is nulled after use because a second unbind throws. dismiss can run more
        // than once, for example from a button handler and again from the caller.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // super.dismiss is called only while the dialog is on screen.
        if (isShowing())
            super.dismiss();
    }


    private void showMessage(String message) {
        if (dialogMessage != null)
            dialogMessage.setText(message);
    }

    private void showHeading(String heading) {
        // isEmpty covers both null and "", though onCreate never passes null here.
        if (TextUtils.isEmpty(heading)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(heading);
        }
    }

    @OnClick(com.apps.embr.wristify.R.id.cancel_btn)
    public void onLaterClicked(View view) {
        // Because dismissal comes first, the listener runs after the bound fields have already
        // been cleared.
        dismiss();
        if (laterButtonListener != null)
            laterButtonListener.onClick(view);
    }

    @OnClick(com.apps.embr.wristify.R.id.ok_btn)
    public void onUpdateClicked(View view) {
        dismiss();
        if (updateButtonListener != null)
            updateButtonListener.onClick(view);
    }

}
