/*
 * First page for returning users, created for view type 0. It uses the welcome layout, which has
 * no image, and supplies a heading, a detail string and a next label.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class WelcomeBackStep extends WelcomeBaseStep {
    public WelcomeBackStep(Context context) {
        super(context);
    }

    @Override
    protected int getDetailText() {
        return R.string.welcome_back_detail;
    }

    @Override
    protected int getHeadingText() {
        return R.string.welcome_back;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
