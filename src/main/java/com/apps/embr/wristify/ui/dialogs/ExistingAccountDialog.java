/*
 * Shows an OK/cancel dialog with an optional heading and message; it closes itself and then tells
 * a DialogListener which button was pressed. It is built through getInstance and takes its texts
 * from setters. onCreate writes those texts into ButterKnife-bound views on the first show. Its
 * dismiss unbinds the views before closing the window.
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

public class ExistingAccountDialog extends Dialog {

    private DialogListener dialogListener;

    Context context;


    private Unbinder unbinder;


    @BindView(R.id.ok_btn)
    protected TextView okBtn;

    @BindView(R.id.cancel_btn)
    protected TextView cancelBtn;

    @BindView(R.id.dialog_title)
    protected TextView titleTextView;

    @BindView(com.embrlabs.embrwave.R.id.dialog_message)
    protected TextView dialogMessage;


    /**
     * Applied only in onCreate, so values set after the first show() do not appear; null keeps the
     * layout's text.
     */
    private String message;
    private String heading;

    public static ExistingAccountDialog getInstance(Context context){
        return new ExistingAccountDialog(context);
    }

    private ExistingAccountDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exisitng_account);

        // Binds okBtn, cancelBtn, the title and the message under the window's decor view, and
        // wires onOkBtn and onCancel.
        unbinder = ButterKnife.bind(this);

        if (message != null){
            showMessage(message);
        }

        if (heading != null){
            showHeading(heading);
        }
        // Full-width window with its height sized to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void dismiss() {
        // Guards against unbinding twice, which the binding rejects with an exception; the
        // isShowing check keeps super.dismiss from running on a closed dialog.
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
        // For example, "" hides the title, while "Welcome" shows it with that text.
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


    @OnClick(R.id.ok_btn)
    void onOkBtn(){
        dismiss();
        if (dialogListener !=null){
            dialogListener.onClickOk();
        }
    }

    /**
     * Called after the dialog has already been dismissed.
     */
    public interface DialogListener{
         void onClickOk();

         void onClickCancel();
    }


}
