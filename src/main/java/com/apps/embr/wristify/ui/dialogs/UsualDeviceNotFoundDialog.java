/*
 * Shows a dialog saying the usual device was not found, with three radio-button choices and a
 * close cross. Before showing, callers set the public message, the heading, the text gravity and a
 * radio listener. onStart then writes the message and heading into the title and message views.
 * Picking a choice dismisses the dialog and passes the chosen button to the listener, while the
 * cross only dismisses.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.embrlabs.embrwave.R;

public class UsualDeviceNotFoundDialog extends BaseDialog {

    @BindView(com.apps.embr.wristify.R.id.dialog_title)
    protected TextView titleTextView;

    @BindView(R.id.dialog_message)
    protected TextView dialogMessage;

    /**
     * Applied to the message text; it stays centred unless setGravity is called before onStart.
     */
    private int gravity = Gravity.CENTER;
    public String message, heading;
    private RadioButtonClickListener radioButtonClickListener;
    private View.OnClickListener internetOkButtonListener;


    public UsualDeviceNotFoundDialog(Context context) {
        super(context);
    }

    public static UsualDeviceNotFoundDialog getInstance(Context context) {
        return new UsualDeviceNotFoundDialog(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so values changed while the dialog is hidden appear the next time
        // it is shown; a null value leaves the layout text untouched.
        if (message != null) showMessage(message);
        if (heading != null) showHeading(heading);

    }

    private void showMessage(String message) {
        if (dialogMessage != null) {
            // The message passes through adjustUnpair before display, and the gravity is reapplied
            // on each call.
            SpannableStringBuilder adjustUnpair = adjustUnpair(message);
            dialogMessage.setText(adjustUnpair);
            dialogMessage.setGravity(gravity);
        }
    }


    private void showHeading(String heading) {
        if (TextUtils.isEmpty(heading)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(heading);
        }
    }


    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setInternetOkButtonListener(View.OnClickListener listener) {
        this.internetOkButtonListener = listener;
    }

    @OnClick(R.id.cross)
    void onCross() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        // The layout that BaseDialog inflates must contain the title, message, cross and all three
        // radio-button ids bound for this dialog.
        return com.apps.embr.wristify.R.layout.dialog_usual_device_not_found;
    }

    @OnCheckedChanged({com.apps.embr.wristify.R.id.pair_with_other_rb, com.apps.embr.wristify.R.id.pair_new_device_rb, com.apps.embr.wristify.R.id.try_again_rb})
    void onRadioButtonClicked(RadioButton radioButton) {
        // The annotation fires on both checking and unchecking, so only a newly checked button
        // with a listener set acts. Without a listener, a choice leaves the dialog open.
        boolean checked = radioButton.isChecked();
        if (radioButtonClickListener != null && checked) {
            dismiss();
            radioButtonClickListener.onClick(radioButton);
        }
    }

    public void setRadioButtonClickListener(RadioButtonClickListener listener) {
        this.radioButtonClickListener = listener;
    }

    public interface RadioButtonClickListener {
        void onClick(RadioButton radioButton);
    }
}
