/*
 * Wires GradientActivity by hand in the ButterKnife pattern. It looks up the gradient view and the
 * start and stop buttons under a root view and routes their clicks to the activity's handlers. Its
 * unbind clears all of it so the views stop pointing at the activity.
 */
package com.apps.embr.wristify.ui.base.legacy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.gradient.GradientView;

public class GradientActivity_ViewBinding implements Unbinder {
    private GradientActivity target;

    private View startView;
    private View stopView;

    @UiThread
    public GradientActivity_ViewBinding(GradientActivity target) {
        // Without an explicit root, the window's decor view is searched, so the content view must
        // be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GradientActivity_ViewBinding(final GradientActivity target, View source) {
        this.target = target;

        // Throws if no view with this id exists or it has the wrong type. The text names the field
        // in that error.
        target.gradientView = Utils.findRequiredViewAsType(source, R.id.gradient_view, "field 'gradientView'", GradientView.class);
        startView = Utils.findRequiredView(source, R.id.start, "method 'onClickStart'");
        // The debouncing listener lets one click through and ignores others until the next frame,
        // so a rapid double tap calls the handler once.
        startView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickStart();
            }
        });
        stopView = Utils.findRequiredView(source, R.id.stop, "method 'onClickReverse'");
        stopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickReverse();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GradientActivity target = this.target;
        // The target is nulled on the first call, so unbinding twice throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gradientView = null;

        // Removing the listeners stops the buttons from holding references back to the activity
        // after unbind.
        startView.setOnClickListener(null);
        startView = null;
        stopView.setOnClickListener(null);
        stopView = null;
    }
}
