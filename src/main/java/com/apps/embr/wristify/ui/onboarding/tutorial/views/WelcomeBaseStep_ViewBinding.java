/*
 * Copies the skip, welcome heading and description views from the welcome layout into
 * WelcomeBaseStep's fields and nulls them on unbind. Its view ids differ from those BaseStep's
 * binding looks up.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class WelcomeBaseStep_ViewBinding implements Unbinder {
    private WelcomeBaseStep target;

    /**
     * Looks up views inside the page itself, as ButterKnife.bind(this) does.
     */
    public WelcomeBaseStep_ViewBinding(WelcomeBaseStep target) {
        this(target, target);
    }

    public WelcomeBaseStep_ViewBinding(WelcomeBaseStep target, View source) {
        this.target = target;

        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
        target.heading = Utils.findRequiredViewAsType(source, R.id.welcome_tv, "field 'heading'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.description_heading, "field 'detail'", TextView.class);
    }

    public void unbind() {
        WelcomeBaseStep target = this.target;
        // Reached on a repeated unbind, after the first call cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.skip = null;
            target.heading = null;
            target.detail = null;
        }
    }
}
