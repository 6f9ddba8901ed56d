/*
 * A dialog for editing the user's birth year. It prefills the PIN-style field from the session
 * user. On ok it checks the text with WristifyUtil.isValidBirthYear, then passes it to the
 * BaseEditDialog callback and closes. An invalid year shows a toast and keeps the dialog open so
 * the user can correct it.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.ui.widgets.PinEntryEditText;
import com.apps.embr.wristify.util.WristifyUtil;

public class EditBirthYearDialog extends BaseEditDialog{

    @BindView(R.id.birthyear_et)
    PinEntryEditText birthYearEt;

    public static EditBirthYearDialog newInstance(Context context) {
        return new EditBirthYearDialog(context);
    }

    public EditBirthYearDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_birthyear);
        setUnbinder(ButterKnife.bind(this));
        // An empty or null year, or no session user, leaves the field blank.
        String currentBirth = getCurrentBirthYear();
        if(!TextUtils.isEmpty(currentBirth)){
            birthYearEt.setText(currentBirth);
        }
    }

    private String getCurrentBirthYear(){
        User user = Session.getInstance().getUser();
        // No session user gives "", which onCreate skips.
        if(user == null){
            return "";
        }
        return user.getBirthyear();
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        // With no callback, ok just closes the dialog without validating, because there is nowhere
        // to send the value.
        if(getCallback() != null){
            if (isValidBirthYear()) {
                String birthYear = birthYearEt.getText().toString();
                // The raw field text is passed on unchanged.
                getCallback().onOkClicked(birthYear);
                dismiss();
            }
        }
        else {
            dismiss();
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        // Cancel dismisses first and then notifies the callback, if there is one.
        dismiss();
        if(getCallback() != null){
            getCallback().onCancelClicked();
        }
    }

    private boolean isValidBirthYear() {
        // The rule itself lives in WristifyUtil; on failure the user sees the age-limit error and
        // false keeps the dialog open.
        if(!WristifyUtil.isValidBirthYear(birthYearEt.getText().toString())){
            EmbrApplication.toast(getContext().getString(R.string.error_age_limit));
            return false;
        }
        return true;
    }
}
