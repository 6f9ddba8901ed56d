/*
 * Shows a confirmation dialog with delete and cancel buttons; each button closes the dialog and
 * then notifies a DialogListener. Instances come from getInstance. The caller sets heading,
 * message and listener before showing, because onCreate applies the texts once, right after
 * ButterKnife fills the bound views. dismiss releases the bindings before closing, so the bound
 * view fields are null afterwards.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apps.embr.wristify.R;

public class DeleteExistingAccountDialog extends Dialog {

    private DialogListener dialogListener;

    Context context;


    private Unbinder unbinder;


    @BindView(R.id.delete_account_btn)
    protected TextView deleteAccountBtn;

    @BindView(R.id.cancel_btn)
    protected TextView cancelBtn;

    @BindView(R.id.dialog_title)
    protected TextView titleTextView;

    @BindView(com.embrlabs.embrwave.R.id.dialog_message)
    protected TextView dialogMessage;


    /**
     * A null value leaves the layout's text in place; set these before the first show().
     */
    private String message;
    private String heading;

    public static DeleteExistingAccountDialog getInstance(Context context){
        return new DeleteExistingAccountDialog(context);
    }

    private DeleteExistingAccountDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_dialog_exisitng_account);

        // Fills the four @BindView fields and wires the two buttons; it needs the content view set
        // just above.
        unbinder = ButterKnife.bind(this);

        if (message != null){
            showMessage(message);
        }

        if (heading != null){
            showHeading(heading);
        }
        // Makes the dialog span the full width, with its height wrapping the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void dismiss() {
        // unbind throws if it is called twice, so the unbinder is cleared after use; a second
        // dismiss then goes straight to the isShowing check.
        if (unbinder !=null){
            unbinder.unbind();
            unbinder = null;
        }

        if (isShowing()){
            super.dismiss();
        }
    }

    private void showMessage(String message){
        if (dialogMessage != null ){
            dialogMessage.setText(message);
        }
    }

    private void showHeading(String heading){
        // An empty string hides the title row: setHeading("") gives GONE, while "Delete?" shows
        // the title with that text. A null heading never reaches this method.
        if (TextUtils.isEmpty(heading)){
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(heading);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @OnClick(R.id.cancel_btn)
    void onCancel(){
        dismiss();
        if (dialogListener !=null){
            dialogListener.onClickCancel();
        }
    }


    @OnClick(R.id.delete_account_btn)
    void onDeleteBtn(){
        dismiss();
        if (dialogListener !=null){
            dialogListener.onClickDeleteAccount();
        }
    }

    /**
     * Receives the button choice after the dialog has closed.
     */
    public interface DialogListener{
        void onClickDeleteAccount();
        void onClickCancel();
    }


}
