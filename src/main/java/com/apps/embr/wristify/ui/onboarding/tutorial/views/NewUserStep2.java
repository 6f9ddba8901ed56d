/*
 * Second new-user page, created for view type 1. It supplies the step-two heading and detail
 * strings, the inside-wrist drawable and a next label, which BaseStep applies during construction.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class NewUserStep2 extends BaseStep {
    public NewUserStep2(Context context) {
        super(context);
    }

    @Override
    public int getDetailText() {
        return R.string.new_user_step_2_detail;
    }

    @Override
    public int getHeadingText() {
        return R.string.new_user_step_2_heading;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.inside_wrist;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
