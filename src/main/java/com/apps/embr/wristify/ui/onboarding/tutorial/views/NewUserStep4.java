/*
 * Fourth new-user page, created for view type 3. It returns the step-four heading, detail and
 * drawable ids and a next label for BaseStep to set during construction.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class NewUserStep4 extends BaseStep {
    public NewUserStep4(Context context) {
        super(context);
    }

    @Override
    public int getDetailText() {
        return R.string.new_user_step_4_detail;
    }

    @Override
    public int getHeadingText() {
        return R.string.new_user_step_4_heading;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.new_step_4;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
