/*
 * Animator listener for the fragment's battery consumption view: when the animation ends, it
 * detaches itself and clears the fragment's stored animator reference, but only while the fragment
 * is added and the view is still bound.
 */
package com.apps.embr.wristify.ui.devicescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.apps.embr.wristify.util.Logger;

class TimeBatteryConsumptionAnimatorListener extends AnimatorListenerAdapter {

    final DeviceScreenFragment device;

    TimeBatteryConsumptionAnimatorListener(DeviceScreenFragment deviceScreenFragment) {
        this.device = deviceScreenFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (device.isAdded()) {
            // The view field is nulled when the view bindings are cleared, so an animation that
            // ends after that must not touch it.
            if (device.timeBatteryConsumption != null) {
                //animation completed, remove the listener
                device.timeBatteryConsumption.animate().setListener(null);
                //drop the animator reference
                device.timerAndBatteryConsumptionAnimator = null;
                Logger.DEBUG_LOG(this.getClass().getName(), "TimerAndCooling translateTimer   onAnimationEnd");
            }
        }
    }
}
