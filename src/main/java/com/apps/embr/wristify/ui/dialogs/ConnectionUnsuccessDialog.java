/*
 * Shows a dialog with yes, cancel and contact-support buttons. The caller can override each of its
 * four texts, and every press goes to an OnDialogClickOk listener before the dialog closes. The
 * setters only store the texts, and onStart copies them into the views, so values set before a
 * show() appear on that show. onCreate looks up the views after setting the layout. The click
 * methods are wired through ButterKnife.bind, which the matching ViewBinding class carries out.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apps.embr.wristify.R;

public class ConnectionUnsuccessDialog extends Dialog {

    private Unbinder unbinder;

    /**
     * These override texts are optional; a null or empty value keeps the layout's own text for
     * that view.
     */
    private String header;
    private String message;
    private String yes;
    private String no;
    private OnDialogClickOk dialogClickOk;

    private TextView headerTv;
    private TextView messageTv;
    private TextView positiveBtn;
    private TextView negativeBtn;

    public ConnectionUnsuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connection_unsuccess);

        // This must follow setContentView, because the binding searches the window's decor view
        // for the yes, cancel and contact_support ids and attaches their click handlers.
        unbinder = ButterKnife.bind(this);

        headerTv = findViewById(R.id.dialog_title);
        messageTv = findViewById(com.embrlabs.embrwave.R.id.dialog_message);
        positiveBtn = findViewById(R.id.yes);
        negativeBtn = findViewById(R.id.cancel);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A view is null when its id is absent from the layout; the empty check means
        // setHeader("") leaves the layout's title in place rather than blanking it.
        if (headerTv != null){
            if (!TextUtils.isEmpty(header)){
                headerTv.setText(header);
            }
        }

        if (messageTv != null){
            if (!TextUtils.isEmpty(message)){
                messageTv.setText(message);
            }
        }

        if (positiveBtn != null){
            if (!TextUtils.isEmpty(yes)){
                positiveBtn.setText(yes);
            }
        }

        if (negativeBtn != null){
            if (!TextUtils.isEmpty(no)){
                negativeBtn.setText(no);
            }
        }


    }

    /**
     * The listener is called before dismiss, and dialogClickOk is used without a null check, so
     * setDialogResult must come before any button press.
     */
    @OnClick(R.id.yes)
    void onClickYes(){
        dialogClickOk.okClicked();
        dismiss();
    }

    @OnClick(R.id.cancel)
    void onClickCancel(){
        dialogClickOk.onCancelClicked();
        dismiss();
    }

    @OnClick(R.id.contact_support)
    void onContactSupport(){
        dialogClickOk.contactSupportClicked();
        dismiss();
    }

    /**
     * All three buttons report to this listener.
     */
    public void setDialogResult(OnDialogClickOk dialogClickOk){
        this.dialogClickOk = dialogClickOk;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getYes() {
        return yes;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Receives the three button outcomes; each call is followed by the dialog dismissing itself.
     */
    public interface OnDialogClickOk {
        void okClicked();
        void onCancelClicked();
        void contactSupportClicked();
    }
}
