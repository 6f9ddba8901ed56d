/*
 * Wires an EditNameDialog to its layout. The constructor finds both name fields and both buttons
 * under a root view and assigns the fields on the dialog. It routes button clicks, debounced
 * against rapid repeats, to the dialog's OK and cancel handlers. unbind clears those fields and
 * listeners so the views stop referring to the dialog. It must run only once, since the first call
 * nulls target and a later call throws.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class EditNameDialog_ViewBinding implements Unbinder {
    private EditNameDialog target;

    private View okBtn;
    private View cancelBtn;

    public EditNameDialog_ViewBinding (EditNameDialog target) {
        // Defaults the lookup root to the dialog window's decor view, so a content view must be
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public EditNameDialog_ViewBinding (final EditNameDialog target, View source) {
        this.target = target;

        target.firstnameEt = Utils.findRequiredViewAsType(source, R.id.firstname_et, "field 'firstnameEt'", EditText.class);
        target.lastnameEt = Utils.findRequiredViewAsType(source, R.id.lastname_et, "field 'lastnameEt'", EditText.class);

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
        EditNameDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstnameEt = null;
        target.lastnameEt = null;

        okBtn.setOnClickListener(null);
        okBtn = null;
        cancelBtn.setOnClickListener(null);
        cancelBtn = null;
    }
}
