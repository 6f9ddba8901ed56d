/*
 * Connects an EditHeightDialog to its layout. It finds the two text fields, their input layouts,
 * the range label and the two buttons, stores them in the dialog's fields, and forwards text
 * changes and clicks to the dialog's handlers. The TextWatcher instances are kept in fields,
 * because removing a watcher in unbind needs the very instance that was added. unbind nulls every
 * field it set on the dialog and detaches all watchers and click listeners. A second call throws,
 * since target is cleared first.
 */
package com.apps.embr.wristify.ui.settings.dialogs;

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

public class EditHeightDialog_ViewBinding implements Unbinder {
    private EditHeightDialog target;

    private View inchesEtView;
    private TextWatcher inchesEtWatcher;
    private View feetEtView;
    private TextWatcher feetEtWatcher;
    private View okBtn;
    private View cancelBtn;

    public EditHeightDialog_ViewBinding (EditHeightDialog target) {
        // The single-argument form searches from the dialog window's decor view, which holds
        // content only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public EditHeightDialog_ViewBinding (final EditHeightDialog target, View source) {
        this.target = target;

        View view;
        // The view is looked up once, cast for the dialog field, and also kept as a plain View for
        // later watcher removal. The description text names both the field and the handler it
        // serves.
        view = Utils.findRequiredView(source, R.id.inches_et, "field 'inchesEt' and method 'onInchesEntered'");
        target.inchesEt = Utils.castView(view, R.id.inches_et, "field 'inchesEt'", TextInputEditText.class);
        inchesEtView = view;
        inchesEtWatcher = new TextWatcher() {
            // Only onTextChanged forwards to the dialog, so onInchesEntered runs on every edit,
            // including programmatic setText calls.
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onInchesEntered();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(inchesEtWatcher);
        view = Utils.findRequiredView(source, R.id.feet_et, "field 'feetEt' and method 'onFeetEntered'");
        target.feetEt = Utils.castView(view, R.id.feet_et, "field 'feetEt'", TextInputEditText.class);
        feetEtView = view;
        feetEtWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onFeetEntered();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(feetEtWatcher);
        // These three views only back fields and get no listeners, so unbind just nulls them on
        // the dialog.
        target.inchesLayout = Utils.findRequiredViewAsType(source, R.id.inches_layout, "field 'inchesLayout'", TextInputLayout.class);
        target.feetLayout = Utils.findRequiredViewAsType(source, R.id.feet_layout, "field 'feetLayout'", TextInputLayout.class);
        target.heightRange = Utils.findRequiredViewAsType(source, R.id.height_range, "field 'heightRange'", TextView.class);

        okBtn = Utils.findRequiredView(source, R.id.ok_btn, "method 'onOkClicked'");
        // Debounced listeners drop a tap that arrives before the re-enable posted by the previous
        // click has run, so one tap on OK calls onOkClicked once.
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
        EditHeightDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dialog fields are nulled first. Then each watcher is removed from the same view it was
        // added to, before both references are dropped.
        target.inchesEt = null;
        target.feetEt = null;
        target.inchesLayout = null;
        target.feetLayout = null;
        target.heightRange = null;

        ((TextView) inchesEtView).removeTextChangedListener(inchesEtWatcher);
        inchesEtWatcher = null;
        inchesEtView = null;
        ((TextView) feetEtView).removeTextChangedListener(feetEtWatcher);
        feetEtWatcher = null;
        feetEtView = null;

        okBtn.setOnClickListener(null);
        okBtn = null;
        cancelBtn.setOnClickListener(null);
        cancelBtn = null;
    }
}
