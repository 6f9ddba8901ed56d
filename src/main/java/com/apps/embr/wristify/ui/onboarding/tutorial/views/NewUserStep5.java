/*
 * Last new-user page, created for view type 4. Its skip label reads done rather than next, and
 * BaseStep sets its step-five heading, detail and image during construction.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class NewUserStep5 extends BaseStep {
    public NewUserStep5(Context context) {
        super(context);
    }

    @Override
    public int getDetailText() {
        return R.string.new_user_step_5_detail;
    }

    @Override
    public int getHeadingText() {
        return R.string.new_user_step_5_heading;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.new_step_5;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.done;
    }
}
