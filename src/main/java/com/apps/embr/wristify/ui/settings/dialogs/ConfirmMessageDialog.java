/*
 * A yes/no dialog. Its title, message and button labels are stored by setters, then copied onto
 * the views in onCreate. Empty or null strings leave the text from the layout. Ok and cancel both
 * dismiss the dialog and then notify the optional ConfirmDialogCallBack.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.dialogs.ConfirmDialogCallBack;

public class ConfirmMessageDialog extends BaseEditDialog{

    @BindView(R.id.dialog_title)
    TextView titleTv;

    @BindView(com.embrlabs.embrwave.R.id.dialog_message)
    TextView messageTv;

    @BindView(R.id.ok_btn)
    TextView okBtn;

    @BindView(R.id.cancel_btn)
    TextView cancelBtn;

    /**
     * Null until the matching setter runs. Values set after onCreate are not pushed to the views,
     * because only initViews copies them.
     */
    private String title, message, positiveButtonText,  negativeButtonText;

    private ConfirmDialogCallBack confirmDialogCallBack;

    public static ConfirmMessageDialog newInstance(Context context) {
        return new ConfirmMessageDialog(context);
    }

    public ConfirmMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_message);
        // Views are looked up in the window content, so binding has to follow setContentView. The
        // unbinder is handed to BaseEditDialog.
        setUnbinder(ButterKnife.bind(this));
        // Reads the stored strings at this moment, so the setters must be called before the dialog
        // is first shown.
        initViews();
    }

    private void initViews() {
        setHeadingText();
        setMessageText();
        setPositiveButtonTextView();
        setNegativeButtonTextView();
    }

    @OnClick(R.id.ok_btn)
    void onOkClicked(){
        // The dialog is dismissed before the callback runs; with no callback, the tap only closes
        // it.
        dismiss();
        if(confirmDialogCallBack != null){
            confirmDialogCallBack.onOkClicked();
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancelClicked(){
        dismiss();
        if(confirmDialogCallBack != null){
            confirmDialogCallBack.onCancelClicked();
        }
    }

    private void setPositiveButtonTextView() {
        if(!TextUtils.isEmpty(positiveButtonText)){
            okBtn.setText(positiveButtonText);
        }
    }

    private void setNegativeButtonTextView() {
        if(!TextUtils.isEmpty(negativeButtonText)){
            cancelBtn.setText(negativeButtonText);
        }
    }

    private void setMessageText() {
        if(!TextUtils.isEmpty(message)){
            messageTv.setText(message);
        }
    }

    private void setHeadingText() {
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * This overloads Dialog.setTitle(CharSequence). A String argument resolves here, so the text
     * is only stored for dialog_title and the window title is not set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setConfirmDialogCallBack(ConfirmDialogCallBack confirmDialogCallBack) {
        this.confirmDialogCallBack = confirmDialogCallBack;
    }
}
