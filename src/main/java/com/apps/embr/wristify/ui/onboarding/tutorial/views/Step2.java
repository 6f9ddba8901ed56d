/*
 * Final existing-user page, created for view type 2. It supplies the step-two strings and drawable
 * and labels the skip button done instead of next.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class Step2 extends BaseStep {
    public Step2(Context context) {
        super(context);
    }

    public int getDetailText() {
        return R.string.tutorial_step_2_detail;
    }

    public int getHeadingText() {
        return R.string.tutorial_step_2_header;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.step2;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.done;
    }
}
