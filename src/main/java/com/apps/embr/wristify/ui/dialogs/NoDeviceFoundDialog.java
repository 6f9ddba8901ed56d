/*
 * Builds on BaseDialog with the no-device-found layout, showing an optional heading and a message
 * that passes through adjustUnpair before display. onStart applies the texts and the message
 * gravity, so values set before a show() take effect on that show. The success button calls an
 * optional caller listener and then dismisses, while the cross only dismisses.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.embrlabs.embrwave.R;

public class NoDeviceFoundDialog extends BaseDialog {

    private Unbinder unbinder;
    /**
     * Gravity for the message text; it is centered unless setGravity changes it before showing.
     */
    private int gravity = Gravity.CENTER;
    public String heading;
    private View.OnClickListener internetOkButtonListener;

    @BindView(com.apps.embr.wristify.R.id.dialog_title)
    protected TextView titleTextView;

    @BindView(com.apps.embr.wristify.R.id.success_btn)
    protected TextView successBtn;

    @BindView(R.id.dialog_message)
    protected TextView dialogMessage;

    public NoDeviceFoundDialog(Context context) {
        super(context);
    }

    public static NoDeviceFoundDialog getInstance(Context context){
        return new NoDeviceFoundDialog(context);
    }

    /**
     * Supplies the no-device-found layout through the base class's getLayoutId hook.
     */
    @Override
    public int getLayoutId() {
        return com.apps.embr.wristify.R.layout.dialog_no_device_found;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so texts set between shows are picked up; a null message or
        // heading keeps whatever the view already holds.
        if (getMessage() != null){
            showMessage(getMessage());
        }

        if (heading != null){
            showHeading(heading);
        }
    }

    private void showMessage(String message){
        if (dialogMessage != null ){
            // The message goes through adjustUnpair, and the resulting spannable is displayed with
            // the chosen gravity.
            SpannableStringBuilder spannableMessage = adjustUnpair(message);
            dialogMessage.setText(spannableMessage);
            dialogMessage.setGravity(gravity);
        }
    }

    public void showHeading(String heading){
        // An empty heading hides the title view: "" gives GONE, while "Searching" gives VISIBLE
        // with that text.
        if (TextUtils.isEmpty(heading)){
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(heading);
        }
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setInternetOkButtonListener(View.OnClickListener internetOkButtonListener) {
        this.internetOkButtonListener = internetOkButtonListener;
    }


    @OnClick(com.apps.embr.wristify.R.id.success_btn)
    void onNewClick(View view){
        // The listener receives the clicked view before the dialog closes; without a listener the
        // button only dismisses.
        if (internetOkButtonListener != null){
            internetOkButtonListener.onClick(view);
        }
        dismiss();
    }

    @OnClick(R.id.cross)
    void onCross(){
        dismiss();
    }


}
