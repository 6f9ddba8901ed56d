/*
 * Attaches an EditGenderDialog to its views. The constructor finds the gender picker and both
 * buttons under a root view and stores the picker in the dialog. It routes button clicks to the
 * dialog's OK and cancel handlers through debouncing listeners that drop rapid repeat taps. unbind
 * clears the dialog's field and both listeners, and it throws on a second call because target is
 * nulled on the first.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.apps.embr.wristify.R;

public class EditGenderDialog_ViewBinding implements Unbinder {
    private EditGenderDialog target;

    private View okBtn;
    private View cancelBtn;

    public EditGenderDialog_ViewBinding (EditGenderDialog target) {
        // Without an explicit root, views are looked up from the dialog window's decor view, so
        // the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public EditGenderDialog_ViewBinding (final EditGenderDialog target, View source) {
        this.target = target;

        target.genderNumberPicker = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderNumberPicker'", NumberPickerView.class);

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
        EditGenderDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.genderNumberPicker = null;
        okBtn.setOnClickListener(null);
        okBtn = null;
        cancelBtn.setOnClickListener(null);
        cancelBtn = null;
    }
}
