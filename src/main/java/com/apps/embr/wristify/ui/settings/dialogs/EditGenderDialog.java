/*
 * Shows a wheel picker of fixed gender labels, preselects the session user's stored gender, and
 * returns the chosen label through the base dialog's callback. onCreate sets the layout and binds
 * views before it fills the picker, because the picker field is null until binding. The picker
 * value is an index into Constants.genderOptions, both when it is shown and when it is read back
 * on OK.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.util.Constants;

public class EditGenderDialog extends BaseEditDialog {

    @BindView(R.id.gender)
    NumberPickerView genderNumberPicker;

    public static EditGenderDialog getInstance(Context context){
        return new EditGenderDialog(context);
    }

    public EditGenderDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_gender);
        setUnbinder(ButterKnife.bind(this));
        initGenderPicker();
    }

    /**
     * Bounds run from 0 to the last index with wrapping off, so the value read in onOkClicked
     * stays a valid index into the same array.
     */
    private void initGenderPicker() {
        genderNumberPicker.setWrapSelectorWheel(false);
        genderNumberPicker.setDisplayedValues(Constants.genderOptions);
        genderNumberPicker.setMinValue(0);
        genderNumberPicker.setMaxValue(Constants.genderOptions.length - 1);

        String selectedGender = getGender();
        // An empty or unmatched stored gender leaves the picker at its default position. Matching
        // ignores case, so a stored value that differs only in letter case still selects its
        // label.
        if (!TextUtils.isEmpty(selectedGender)){
            int index = getIndexOf(selectedGender);
            if (index != -1){
                genderNumberPicker.setValue(index);
                genderNumberPicker.postInvalidate();
            }
        }
    }

    private int getIndexOf(String item) {
        for (int i = 0; i < Constants.genderOptions.length; i++) {
            if (item.equalsIgnoreCase(Constants.genderOptions[i]))
                return i;
        }

        return -1;
    }

    private String getGender() {
        User user = Session.getInstance().getUser();
        if (user == null) return "";
        return user.getGender();
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        dismiss();
        if (getCallback() != null) {
            String selectedGender = Constants.genderOptions[genderNumberPicker.getValue()];
            getCallback().onOkClicked(selectedGender);
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        dismiss();
        if (getCallback() != null)
            getCallback().onCancelClicked();
    }
}
