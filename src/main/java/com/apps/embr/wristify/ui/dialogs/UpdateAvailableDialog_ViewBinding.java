/*
 * Connects UpdateAvailableDialog's annotated fields and click methods to the views of its layout.
 * Construction looks up each required view, checks its type, stores it in the dialog and installs
 * debounced click listeners that call onLaterClicked and onUpdateClicked. unbind reverses this
 * once: it nulls the dialog's fields, removes the listeners and refuses a second call.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class UpdateAvailableDialog_ViewBinding implements Unbinder {
    private UpdateAvailableDialog target;

    private View laterBtnView;
    private View updateBtnView;

    public UpdateAvailableDialog_ViewBinding(UpdateAvailableDialog target) {
        // Searches from the window's decor view, so the dialog's content must already be set
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    public UpdateAvailableDialog_ViewBinding(final UpdateAvailableDialog target, View source) {
        this.target = target;

        View view;
        // A missing view fails here with an error naming the field and method that needed it;
        // castView likewise fails if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'laterBtn' and method 'onLaterClicked'");
        target.laterBtn = Utils.castView(view, R.id.cancel_btn, "field 'laterBtn'", TextView.class);
        // Kept so unbind can detach the listener later.
        laterBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLaterClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'updateBtn' and method 'onUpdateClicked'");
        target.updateBtn = Utils.castView(view, R.id.ok_btn, "field 'updateBtn'", TextView.class);
        updateBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateClicked(p0);
            }
        });
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
        target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        UpdateAvailableDialog target = this.target;
        // Clearing target first makes a repeated unbind throw instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.laterBtn = null;
        target.updateBtn = null;
        target.titleTextView = null;
        target.dialogMessage = null;

        laterBtnView.setOnClickListener(null);
        laterBtnView = null;
        updateBtnView.setOnClickListener(null);
        updateBtnView = null;
    }
}
