/*
 * A dialog for editing the user's email. It prefills the field from the session user with the
 * cursor at the end. On ok it checks the text with WristifyUtil.isValidEmailAddress, then passes
 * it to the BaseEditDialog callback and closes. An invalid address shows a toast and keeps the
 * dialog open.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.util.WristifyUtil;

public class EditEmailDialog extends BaseEditDialog{

    @BindView(R.id.email_et)
    EditText emailEt;

    public static EditEmailDialog newInstance(Context context) {
        return new EditEmailDialog(context);
    }

    public EditEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_email);
        // Binding must follow setContentView, since emailEt is looked up in the window content.
        setUnbinder(ButterKnife.bind(this));
        String currentEmail = getCurrentEmail();
        if(!TextUtils.isEmpty(currentEmail)){
            emailEt.setText(currentEmail);
            // Puts the cursor after the last character; for a 16-character address, the selection
            // is 16.
            emailEt.setSelection(currentEmail.length());
        }
    }

    private String getCurrentEmail(){
        User user = Session.getInstance().getUser();
        // No session user gives "", which onCreate skips, leaving the field empty.
        if(user == null){
            return "";
        }
        return user.getEmail();
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        // With no callback, ok closes the dialog without validating the entry.
        if(getCallback() != null){
            if (isValidEmail()) {
                String email = emailEt.getText().toString();
                // The text is sent exactly as typed, without trimming.
                getCallback().onOkClicked(email);
                dismiss();
            }
        }
        else {
            dismiss();
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        // Dismissed before the callback's onCancelClicked runs.
        dismiss();
        if(getCallback() != null){
            getCallback().onCancelClicked();
        }
    }

    private boolean isValidEmail() {
        // On failure the invalid-email toast is shown and false keeps the dialog open for
        // correction.
        if(!WristifyUtil.isValidEmailAddress(emailEt.getText().toString())){
            EmbrApplication.toast(getContext().getString(R.string.error_invalid_email));
            return false;
        }
        return true;
    }
}
