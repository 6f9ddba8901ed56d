/*
 * Shows the verification-code message dialog, filling in the header, message and positive-button
 * texts inherited from MessageBaseDialog after the base creation step. Each of its two buttons
 * shows a short fixed toast.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.content.Context;
import android.os.Bundle;

import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;

public class VerificationCodeDialog extends MessageBaseDialog {

    public VerificationCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setText follows super.onCreate, so any text the base class sets during creation is
        // overwritten by these strings.
        setText();
    }


    private void setText() {
        Context context = getContext();
        // Without a context no string resources can be read, so the texts are left as they are.
        if (context == null) return;

        header.setText(context.getText(R.string.verification_code));
        message.setText(context.getText(R.string.verification_code_dialog_message));
        positive.setText(context.getText(R.string.send_code));
    }


    @OnClick(R.id.positive)
    void onClickPositive() {
        EmbrApplication.toast("POS");
    }

    @OnClick(R.id.negative)
    void onClickNeg() {
        EmbrApplication.toast("NEG");
    }
}
