package com.apps.embr.wristify.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ready-made view animations; the caller starts them.
 */
public class WristifyAnimations {

    /**
     * Moves the view vertically from fromY to toY (translation in pixels) over duration ms.
     */
    public static Animator getBottomUpAnimation(View view, int duration, int fromY, int toY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
        animator.setDuration(duration);
        return animator;
    }
}
