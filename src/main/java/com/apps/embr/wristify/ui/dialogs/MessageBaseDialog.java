/*
 * Base dialog that inflates the message layout and, in onCreate, binds its header, text and two
 * button TextViews through ButterKnife. It sets no texts and no click handlers. The unbinder is
 * protected so subclasses can release the bindings.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.apps.embr.wristify.R;

public class MessageBaseDialog extends Dialog {

    /**
     * These package-private bound fields stay null until onCreate runs and the binding assigns
     * them.
     */
    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.text)
    TextView message;

    @BindView(R.id.positive)
    TextView positive;

    @BindView(R.id.negative)
    TextView negative;

    protected Unbinder unbinder;

    public MessageBaseDialog(Context context) {
        super(context);
    }

    public MessageBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MessageBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        // Binding follows setContentView because it searches the window's decor view.
        unbinder = ButterKnife.bind(this);
    }
}
