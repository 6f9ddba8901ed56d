/*
 * Edits the user's weight as a whole number of pounds in one text field, prefilled from the
 * session user and accepted only from 50 to 350. A valid entry such as 180 dismisses the dialog
 * and sends "180 lbs" to the base dialog's callback. Any invalid entry keeps the dialog open and
 * shows one shared error message, which the next keystroke clears.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.util.Logger;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EditWeightDialog extends BaseEditDialog {

    @BindView(R.id.weight_et)
    TextInputEditText weightEditText;

    @BindView(R.id.weight_layout)
    TextInputLayout weightLayout;

    @BindView(R.id.weight_range)
    TextView weightRange;

    @BindString(R.string.error_weight_missing)
    String invalidWeight;

    /**
     * Inclusive bounds, used both in the hint text and in isValidWeight.
     */
    private int MIN_WEIGHT = 50;
    private int MAX_WEIGHT = 350;

    public EditWeightDialog(Context context) {
        super(context);
    }

    public static EditWeightDialog newInstance(Context context){
        return new EditWeightDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_weight);
        setUnbinder(ButterKnife.bind(this));
        initView();
    }

    private void initView(){
        String weight = getWeight();
        if (!TextUtils.isEmpty(weight)){
            weightEditText.setText(weight);
            weightEditText.setSelection(weight.length());
        }

        weightRange.setText(getContext().getString(R.string.weight_range, MIN_WEIGHT, MAX_WEIGHT));
    }

    private String getWeight(){
        User user = Session.getInstance().getUser();
        // Null here, like an empty stored weight, leaves the field blank, since TextUtils.isEmpty
        // treats both as empty.
        if (user == null) return null;
        return user.excludeWeightUnit();
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        if (!isValidWeight()) weightLayout.setError(invalidWeight);
        else {
            // Unlike the height dialog, this one dismisses even when no callback is set.
            dismiss();
            if (getCallback() != null){
                String weight = weightEditText.getText().toString() + " lbs";
                getCallback().onOkClicked(weight);
            }
        }
    }

    @OnTextChanged(R.id.weight_et)
    void onWeightEnter(){
        weightLayout.setError(null);
    }

    private boolean isValidWeight(){
        boolean validWeight = false;
        String weight = weightEditText.getText().toString();
        boolean emptyWeight = TextUtils.isEmpty(weight);
        // Returns false at once for empty text. Parsing then rejects non-integers such as "180.5",
        // which are logged, and the range check rejects values like 40 or 400, while 50 and 350
        // themselves pass.
        if (emptyWeight) return validWeight;

        try {
            int weightValue = Integer.parseInt(weight);
            if (weightValue == -1) validWeight = false;
            else if (weightValue < MIN_WEIGHT || weightValue > MAX_WEIGHT) validWeight = false;
            else validWeight = true;
        } catch (Exception ex){
            ex.printStackTrace();
            Logger.EXCEPTION(ex.getMessage());
            validWeight = false;
        }

        return validWeight;
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        dismiss();
        if (getCallback() != null)
            getCallback().onCancelClicked();
    }

}
