/*
 * Edits first and last name in two text fields prefilled from the session user. It returns both
 * raw strings to a callback of its own interface, set through setEditDialogCallBack, rather than
 * to the base dialog's callback. Views are bound in onCreate before the prefill, and each
 * prefilled field gets its cursor placed after the text.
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
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;

public class EditNameDialog extends BaseEditDialog {

    public static EditNameDialog newInstance(Context context){
        return new EditNameDialog(context);
    }

    public EditNameDialog(Context context) {
        super(context);
    }

    @BindView(R.id.firstname_et)
    EditText firstnameEt;

    @BindView(R.id.lastname_et)
    EditText lastnameEt;

    /**
     * Stays null unless setEditDialogCallBack is called; in that case both buttons only dismiss.
     */
    EditNameDialogCallBack callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_name);
        setUnbinder(ButterKnife.bind(this));
        String firstname = getCurrentFirstName();
        String lastname = getCurrentLastName();
        // A missing user gives empty strings, and a null name from the user also counts as empty,
        // so that field stays blank.
        if (!TextUtils.isEmpty(firstname)){
            firstnameEt.setText(firstname);
            firstnameEt.setSelection(firstname.length());
        }

        if (!TextUtils.isEmpty(lastname)){
            lastnameEt.setText(lastname);
            lastnameEt.setSelection(lastname.length());
        }
    }

    public void setEditDialogCallBack(EditNameDialogCallBack callBack){
        this.callback = callBack;
    }

    private String getCurrentFirstName(){
        User user = Session.getInstance().getUser();
        if (user == null) return "";
        return user.getFirstname();
    }

    private String getCurrentLastName(){
        User user = Session.getInstance().getUser();
        if (user == null) return "";
        return user.getLastname();
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        // Text is passed untrimmed and unchecked, so empty names reach the callback. The dialog is
        // dismissed whether or not a callback exists.
        if (callback != null) {
            String firstname = firstnameEt.getText().toString();
            String lastname = lastnameEt.getText().toString();
            callback.onOkClicked(firstname, lastname);
            dismiss();
        } else dismiss();
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        dismiss();
        if (callback != null)
            callback.onCancelClicked();
    }

    /**
     * Receives the two edited names on OK, or a notice on cancel after the dialog is dismissed.
     */
    public interface EditNameDialogCallBack{
        void onOkClicked(String firstname, String lastname);
        void onCancelClicked();
    }
}
