/*
 * Replaces the fragment shown in a container and picks its transition animations from a string
 * constant. replaceFragment first checks what the container currently holds. Only when that
 * differs in class does it build a transaction through getFragmentTransaction, swap in the new
 * fragment, optionally record a back stack entry, and commit.
 */
package com.apps.embr.wristify.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apps.embr.wristify.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FragmentHelper {

    public FragmentHelper() {

    }

    /**
     * Accepted values for the animation argument of replaceFragment; getFragmentTransaction
     * matches them by exact string.
     */
    public static final String NONE = "NONE";
    public static final String FADE = "FADE";
    public static final String SLIDE = "SLIDE";
    public static final String SLIDE_OUT = "SLIDE_OUT";
    public static final String SLIDE_IN_BOTTOM = "SLIDE_IN_BOTTOM";

    private static final int NO_ANIM = 0;

    @Retention(RetentionPolicy.SOURCE)
    private @interface ANIMATION {}

    /**
     * @param newFragmentObject       The fragment instance.
     * @param container               The container in which the fragment will be added.
     * @param fragmentManager         The fragment manager.
     * @param addFragmentToBackStack  boolean whether to be added to backStack or not.
     * @param animation               string of animation to use.
    * */
    public void replaceFragment(Fragment newFragmentObject, int container, FragmentManager fragmentManager, boolean addFragmentToBackStack, String animation) {
        Fragment currentFragment = fragmentManager.findFragmentById(container);

        // Skips the replace when the container already shows a fragment of the same class,
        // compared by class name ignoring case, so repeated navigation to the same screen adds no
        // duplicate transaction or back stack entry.
        if (currentFragment == null || !(currentFragment.getClass().getName().equalsIgnoreCase(newFragmentObject.getClass().getName()))) {
            FragmentTransaction ft = getFragmentTransaction(fragmentManager, animation);
            ft.replace(container, newFragmentObject);
            if (addFragmentToBackStack) {
                // The back stack entry is named after the new fragment's class, so it can later be
                // found by that name.
                ft.addToBackStack(newFragmentObject.getClass().getName());
            }
            // commitAllowingStateLoss does not throw when run after the activity saved its state,
            // at the cost of the change possibly being lost if that state is restored.
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * The animation argument must not be null, because a switch on a null String throws
     * NullPointerException; an unrecognized string gets a plain transaction, the same as NONE.
     */
    private FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager, String animation) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (animation) {
            case FragmentHelper.NONE:
                return fragmentTransaction;
            case FragmentHelper.FADE:
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                return fragmentTransaction;
            // The four resources are enter, exit, pop-enter and pop-exit, and 0 means no animation
            // for that slot, so SLIDE_OUT animates only the outgoing fragment and SLIDE_IN_BOTTOM
            // only the incoming one.
            case FragmentHelper.SLIDE_OUT:
                fragmentTransaction.setCustomAnimations(0, R.anim.slide_out_left, 0, 0);
                return fragmentTransaction;
            case FragmentHelper.SLIDE_IN_BOTTOM:
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, 0, 0, 0);
                return fragmentTransaction;
            case FragmentHelper.SLIDE:
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                return fragmentTransaction;
        }
        return fragmentTransaction;
    }
}
