/*
 * ButterKnife binding for the weight dialog. The constructor looks up the views, attaches a text
 * watcher and two debounced click listeners, then loads the error string. unbind() reverses this:
 * it nulls the dialog's fields, removes the same watcher instance and clears both click listeners.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the weight field, its error layout, the range label, the missing-weight message and both
 * button clicks.
 */
public class EditWeightDialog_ViewBinding implements Unbinder {
    private EditWeightDialog target;

    private View weightEditTextView;
    /**
     * Kept so unbind() removes the same watcher instance that was added.
     */
    private TextWatcher weightEditTextWatcher;
    private View okBtn;
    private View cancelBtn;

    public EditWeightDialog_ViewBinding (EditWeightDialog target) {
        // Looks up views in the dialog window's decor view. The dialog's content must already be
        // set, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public EditWeightDialog_ViewBinding (final EditWeightDialog target, View source) {
        this.target = target;

        View view;
        // The description string appears in the exception that is thrown when weight_et is absent.
        view = Utils.findRequiredView(source, R.id.weight_et, "field 'weightEditText' and method 'onWeightEnter'");
        target.weightEditText = Utils.castView(view, R.id.weight_et, "field 'weightEditText'", TextInputEditText.class);
        weightEditTextView = view;
        // Attached before initView's prefill, so that setText also reaches onWeightEnter.
        weightEditTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Runs on every text change, typed or set from code.
                target.onWeightEnter();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(weightEditTextWatcher);
        target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weight_layout, "field 'weightLayout'", TextInputLayout.class);
        target.weightRange = Utils.findRequiredViewAsType(source, R.id.weight_range, "field 'weightRange'", TextView.class);

        okBtn = Utils.findRequiredView(source, R.id.ok_btn, "method 'onOkClicked'");
        // The debouncing listener drops a second click that arrives before the first has been
        // posted back to the main thread. This keeps a double tap from running onOkClicked twice.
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

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resolved once at bind time from the source view's resources, so a later configuration
        // change does not update it.
        target.invalidWeight = res.getString(R.string.error_weight_missing);
    }

    @Override
    public void unbind() {
        EditWeightDialog target = this.target;
        // A second unbind throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.weightEditText = null;
        target.weightLayout = null;
        target.weightRange = null;

        ((TextView) weightEditTextView).removeTextChangedListener(weightEditTextWatcher);
        weightEditTextWatcher = null;
        weightEditTextView = null;

        // Clearing the listeners keeps the buttons from holding a reference to the dialog after
        // unbind.
        okBtn.setOnClickListener(null);
        okBtn = null;
        cancelBtn.setOnClickListener(null);
        cancelBtn = null;
    }
}
