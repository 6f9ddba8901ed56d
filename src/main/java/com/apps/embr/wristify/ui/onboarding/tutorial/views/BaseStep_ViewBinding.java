/*
 * Copies the four page views from the inflated tutorial layout into BaseStep's fields and clears
 * them on unbind. ButterKnife.bind(this) in BaseStep.init reaches this class with the page itself
 * as the source.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class BaseStep_ViewBinding implements Unbinder {
    private BaseStep target;

    /**
     * Uses the page as both target and source, so the views are looked up inside the page.
     */
    public BaseStep_ViewBinding(BaseStep target) {
        this(target, target);
    }

    public BaseStep_ViewBinding(BaseStep target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type, so a layout
        // that lacks any of these ids fails during construction.
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
        target.heading = Utils.findRequiredViewAsType(source, R.id.heading, "field 'heading'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.text, "field 'detail'", TextView.class);
        target.primaryImage = Utils.findRequiredViewAsType(source, R.id.primary_image, "field 'primaryImage'", ImageView.class);
    }

    public void unbind() {
        BaseStep target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.skip = null;
            target.heading = null;
            target.detail = null;
            target.primaryImage = null;
        }
    }
}
