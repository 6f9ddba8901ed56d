/*
 * Lets the user edit height in separate feet and inch text fields, prefilled from the session
 * user's stored height and checked against fixed bounds before the combined value goes to the base
 * dialog's callback. Binding in onCreate comes before initView because the prefill writes to bound
 * fields, and the bound text watchers react to that prefill too. On OK, validation sets at most
 * one field error and stops, and typing in a field clears its error. A valid entry of 5 feet and 7
 * inches is sent as 5'7''.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.StringUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EditHeightDialog extends BaseEditDialog {
    /**
     * These labels span 3 to 8 feet and 0 to 11 inches, the same bounds that the MIN and MAX
     * fields below enforce on typed input.
     */
    public static final String[] feetOptions = new String[]{"3'", "4'", "5'", "6'", "7'", "8'"};
    public static final String[] inchesOptions = new String[]{"0''", "1''", "2''", "3''", "4''", "5''", "6''", "7''", "8''", "9''", "10''", "11''"};

    @BindView(R.id.inches_et)
    TextInputEditText inchesEt;

    @BindView(R.id.feet_et)
    TextInputEditText feetEt;

    @BindView(R.id.inches_layout)
    TextInputLayout inchesLayout;

    @BindView(R.id.feet_layout)
    TextInputLayout feetLayout;

    @BindView(R.id.height_range)
    TextView heightRange;

    private User user;

    private int MIN_FEET = 3;
    private int MAX_FEET = 8;

    private int MIN_INCHES = 0;
    private int MAX_INCHES = 11;

    public EditHeightDialog (Context context){
        super(context);
    }

    public static EditHeightDialog newInstance(Context context){
        return new EditHeightDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_height);
        setUnbinder(ButterKnife.bind(this));
        initView();
    }

    private void initView(){
        user = Session.getInstance().getUser();
        // With no session user, both fields stay blank and the range hint is not set.
        if (user == null) return;
        initFeet();
        initInches();
        // The format arguments are min feet, min inches, max feet and max inches, here 3, 0, 8 and
        // 11.
        heightRange.setText(getContext().getString(R.string.height_range, MIN_FEET, MIN_INCHES, MAX_FEET, MAX_INCHES));
    }

    private void initFeet(){
        String feet = StringUtil.getHeightFeet(user.getHeight());
        Logger.DEBUG_LOG("currentHeightFeet", " feet " + feet);
        if (!TextUtils.isEmpty(feet)){
            // Setting the text fires onFeetEntered, which moves focus to the inches field.
            feetEt.setText(feet);
            feetEt.setSelection(feet.length());
        }
    }

    private void initInches(){
        String inches = StringUtil.getHeightInches(user.getHeight());
        Logger.DEBUG_LOG("currentHeightInches", " inches " + inches);
        if (!TextUtils.isEmpty(inches)){
            inchesEt.setText(inches);
        }
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        // Without a callback, or with invalid input, the dialog stays open; it is dismissed only
        // after the value is delivered.
        if (getCallback() == null) return;
        if (!isValidHeight()) return;
        String feet = feetEt.getText().toString() + "'";
        String inches = inchesEt.getText().toString() + "''";
        getCallback().onOkClicked(feet + inches);
        dismiss();
    }

    private boolean isValidHeight(){
        String feet = feetEt.getText().toString();
        String inches = inchesEt.getText().toString();
        // Checks run in this order: empty feet, empty inches, feet range, inches range. An empty
        // feet field therefore hides any inches problem until it is filled.
        if (TextUtils.isEmpty(feet)){
            feetLayout.setError(getContext().getString(R.string.error_missing_feet));
            return false;
        }

        if (TextUtils.isEmpty(inches)){
            inchesLayout.setError(getContext().getString(R.string.error_missing_inches));
            return false;
        }

        if (!isFeetInRange()){
            feetLayout.setError(getContext().getString(R.string.error_invalid_feet));
            return false;
        }

        if (!isInchesInRange()) {
            inchesLayout.setError(getContext().getString(R.string.error_invalid_inches));
            return false;
        }

        return true;
    }

    private boolean isFeetInRange(){
        String feetStr = feetEt.getText().toString();
        try {
            // Non-numeric or overflowing text such as "5.5" throws, is printed, and counts as out
            // of range.
            int feet = Integer.parseInt(feetStr);
            if (feet >= MIN_FEET && feet <= MAX_FEET)
                return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private boolean isInchesInRange(){
        String inchesStr = inchesEt.getText().toString();
        try {
            int inches = Integer.parseInt(inchesStr);
            if (inches >= MIN_INCHES && inches <= MAX_INCHES)
                return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @OnTextChanged(R.id.feet_et)
    void onFeetEntered(){
        feetLayout.setError(null);
        // Any non-empty feet text, even a single digit, sends focus on to the inches field.
        if (!TextUtils.isEmpty(feetEt.getText().toString()))
            inchesEt.requestFocus();
    }

    @OnTextChanged(R.id.inches_et)
    void onInchesEntered(){
        inchesLayout.setError(null);
        // Keeps the cursor at the end of the inches text after each change.
        if (!TextUtils.isEmpty(inchesEt.getText().toString()))
        inchesEt.setSelection(inchesEt.getText().toString().length());
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        dismiss();
        if (getCallback() != null)
            getCallback().onCancelClicked();
    }

}
