/*
 * Connects an EditEmailDialog to its layout. The constructor looks up the email field and the two
 * buttons under a root view, writes the field into the dialog, and wires each button to the
 * matching dialog handler. unbind reverses all of it, so the views no longer reach the dialog.
 * Binding must happen after the dialog's content view is set, because every lookup is required and
 * fails if its id is absent.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class EditEmailDialog_ViewBinding implements Unbinder {
    private EditEmailDialog target;

    private View okBtn;
    private View cancelBtn;

    /**
     * With no root given, lookups start from the dialog window's decor view.
     */
    public EditEmailDialog_ViewBinding (EditEmailDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditEmailDialog_ViewBinding (final EditEmailDialog target, View source) {
        this.target = target;

        target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);

        okBtn = Utils.findRequiredView(source, R.id.ok_btn, "method 'onOkClicked'");
        okBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOkClicked();
            }
        });

        cancelBtn = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelClicked'");
        cancelBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EditEmailDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailEt = null;

        okBtn.setOnClickListener(null);
        okBtn = null;
        cancelBtn.setOnClickListener(null);
        cancelBtn = null;
    }
}
