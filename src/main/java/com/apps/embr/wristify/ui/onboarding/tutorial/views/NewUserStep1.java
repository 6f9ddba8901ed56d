/*
 * First new-user page, created for view type 0 and for any unlisted type when the user type is 1.
 * It gives BaseStep its heading, detail and image ids and a next label.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class NewUserStep1 extends BaseStep {
    public NewUserStep1(Context context) {
        super(context);
    }

    @Override
    public int getDetailText() {
        return R.string.new_user_step_1_detail;
    }

    @Override
    public int getHeadingText() {
        return R.string.new_user_step_1_heading;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.new_step_1;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
