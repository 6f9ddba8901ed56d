/*
 * Extends MessageBaseDialog's binding with debounced click listeners on the positive and negative
 * views, which call VerificationCodeDialog's onClickPositive and onClickNeg. The base binding runs
 * first through super. unbind removes these two listeners and then hands over to the base.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class VerificationCodeDialog_ViewBinding extends MessageBaseDialog_ViewBinding {
    private VerificationCodeDialog target;

    private View positiveView;
    private View negativeView;

    public VerificationCodeDialog_ViewBinding(VerificationCodeDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public VerificationCodeDialog_ViewBinding(final VerificationCodeDialog target, View source) {
        // Base fields are bound before this class adds its own listeners.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.positive, "method 'onClickPositive'");
        positiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPositive();
            }
        });
        view = Utils.findRequiredView(source, R.id.negative, "method 'onClickNeg'");
        negativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNeg();
            }
        });
    }

    @Override
    public void unbind() {
        // This class keeps its own target, so a second unbind throws here before the base is
        // reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        positiveView.setOnClickListener(null);
        positiveView = null;
        negativeView.setOnClickListener(null);
        negativeView = null;

        // Base unbinding comes last, after this class's listeners are detached.
        super.unbind();
    }
}
