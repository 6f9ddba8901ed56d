/*
 * Welcome page built on WelcomeBaseStep that supplies ids for the welcome heading, the
 * app-introduction detail and a next label. The tutorial adapter's view type mappings do not
 * include it.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;

import com.apps.embr.wristify.R;

public class WelcomeStep extends WelcomeBaseStep {
    public WelcomeStep(Context context) {
        super(context);
    }

    @Override
    protected int getDetailText() {
        return R.string.the_embr_wave_mobile_app_lets_you_take_control_of_your_device;
    }

    @Override
    protected int getHeadingText() {
        return R.string.welcome;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
