/*
 * Connects UsualDeviceNotFoundDialog's title and message fields, and its onRadioButtonClicked and
 * onCross methods, to views in its layout. Each of the three choice buttons gets a checked-change
 * listener that forwards the button, cast to RadioButton, to the same onRadioButtonClicked method,
 * so the dialog tells the choices apart only by which button arrives. The cross gets a debounced
 * click listener. unbind works once: it nulls the two fields and removes all four listeners, then
 * throws if called again.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class UsualDeviceNotFoundDialog_ViewBinding implements Unbinder {
    private UsualDeviceNotFoundDialog target;

    private View pairWithOtherRbView;
    private View pairNewDeviceRbView;
    private View tryAgainRbView;
    private View crossView;

    public UsualDeviceNotFoundDialog_ViewBinding(UsualDeviceNotFoundDialog target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public UsualDeviceNotFoundDialog_ViewBinding(final UsualDeviceNotFoundDialog target, View source) {
        this.target = target;

        View view;
        // Required lookups fail immediately if the layout lacks the id or the view is not a
        // TextView.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
        target.dialogMessage = Utils.findRequiredViewAsType(source, com.embrlabs.embrwave.R.id.dialog_message, "field 'dialogMessage'", TextView.class);
        // The view is cast to CompoundButton to receive checked changes. The new checked state p1
        // is ignored because onRadioButtonClicked reads isChecked again itself.
        view = Utils.findRequiredView(source, R.id.pair_with_other_rb, "method 'onRadioButtonClicked'");
        pairWithOtherRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // castParam fails with a message naming both methods if the button is not a
                // RadioButton.
                target.onRadioButtonClicked(Utils.castParam(p0, "onCheckedChanged", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.pair_new_device_rb, "method 'onRadioButtonClicked'");
        pairNewDeviceRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadioButtonClicked(Utils.castParam(p0, "onCheckedChanged", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.try_again_rb, "method 'onRadioButtonClicked'");
        tryAgainRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadioButtonClicked(Utils.castParam(p0, "onCheckedChanged", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        // Unlike the radio buttons, the cross uses ButterKnife's debouncing listener, so a rapid
        // second tap is dropped.
        view = Utils.findRequiredView(source, com.embrlabs.embrwave.R.id.cross, "method 'onCross'");
        crossView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCross();
            }
        });
    }

    @Override
    public void unbind() {
        UsualDeviceNotFoundDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw before any view is touched.
        this.target = null;

        // The dialog's fields are cleared first, then each stored view has its listener removed,
        // so the buttons no longer call into the dialog.
        target.titleTextView = null;
        target.dialogMessage = null;

        ((CompoundButton) pairWithOtherRbView).setOnCheckedChangeListener(null);
        pairWithOtherRbView = null;
        ((CompoundButton) pairNewDeviceRbView).setOnCheckedChangeListener(null);
        pairNewDeviceRbView = null;
        ((CompoundButton) tryAgainRbView).setOnCheckedChangeListener(null);
        tryAgainRbView = null;
        crossView.setOnClickListener(null);
        crossView = null;
    }
}
