/*
 * Third new-user page, created for view type 2. It supplies the step-three strings, its drawable
 * and a next label, all applied by BaseStep while the view is being constructed.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class NewUserStep3 extends BaseStep {
    public NewUserStep3(Context context) {
        super(context);
    }

    @Override
    public int getDetailText() {
        return R.string.new_user_step_3_detail;
    }

    @Override
    public int getHeadingText() {
        return R.string.new_user_step_3_heading;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.new_step_3;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
