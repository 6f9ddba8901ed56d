/*
 * Builds a dark, padded TextView with an elevation and places it at the top of the window's
 * content view. make turns the duration code into milliseconds, and the constructor styles the bar
 * and pads it below any status bar. show replaces any earlier bar, slides this one down, then
 * slides it back up and removes it.
 */
package com.apps.embr.wristify.ui.widgets.topsnackbar;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.apps.embr.wristify.util.ExtensionsKt;

/**
 * A message bar that slides in at the top of the window holding the given view, stays for the
 * duration and slides out again. A newer bar in the same window replaces the one showing.
 */
public class TSnackbar {
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;
    private static final long SHORT_DURATION_MS = 1500;
    private static final long LONG_DURATION_MS = 2750;
    private static final long ANIMATION_DURATION_MS = 250;
    private static final String TAG = "TSnackbar";

    private final ViewGroup parent;
    private final TextView barView;
    private final long durationMs;

    private TSnackbar(ViewGroup parent, CharSequence text, long durationMs) {
        this.parent = parent;
        this.durationMs = durationMs;
        barView = new TextView(parent.getContext());
        int horizontal = ExtensionsKt.toDP(16, parent.getContext());
        int vertical = ExtensionsKt.toDP(14, parent.getContext());
        // The status bar inset is added to the top padding so the text starts below the status bar
        // when the window draws behind it.
        barView.setPadding(horizontal, vertical + getTopInset(parent), horizontal, vertical);
        barView.setBackgroundColor(Color.parseColor("#323232"));
        barView.setTextColor(Color.WHITE);
        barView.setMaxLines(2);
        barView.setText(text);
        // show() finds an earlier bar in the same parent by this tag.
        barView.setTag(TAG);
        ViewCompat.setElevation(barView, ExtensionsKt.toDP(6, parent.getContext()));
    }

    /**
     * Duration is LENGTH_SHORT (-1), LENGTH_LONG (0) or a time in milliseconds.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        View root = view.getRootView();
        View content = root.findViewById(android.R.id.content);
        // Without a ViewGroup content view, the root view is used as the parent.
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) root;
        // For example, -1 becomes 1500 ms, 0 becomes 2750 ms, and 4000 stays 4000 ms.
        long durationMs = duration == LENGTH_SHORT ? SHORT_DURATION_MS
                : duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
        return new TSnackbar(parent, text, durationMs);
    }

    /**
     * Part of the status bar that covers the top of the parent, when the window draws behind it.
     * The insets can only be read from API 23.
     */
    private static int getTopInset(ViewGroup parent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 0;
        WindowInsets insets = parent.getRootWindowInsets();
        if (insets == null) return 0;
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // The parent's own distance from the window top is subtracted from the inset. For example,
        // an inset of 72 with the parent at y = 72 gives 0, and with the parent at y = 0 gives 72.
        return Math.max(0, insets.getSystemWindowInsetTop() - location[1]);
    }

    public void show() {
        View previous = parent.findViewWithTag(TAG);
        if (previous != null) {
            parent.removeView(previous);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        parent.addView(barView, params);
        // The slide-in is posted so it runs after layout. Before layout, getHeight() is 0 and the
        // bar would not start above the screen.
        barView.post(new Runnable() {
            @Override
            public void run() {
                barView.setTranslationY(-barView.getHeight());
                barView.animate().translationY(0).setDuration(ANIMATION_DURATION_MS).start();
            }
        });
        // The delay includes the slide-in time, so the bar is fully shown for durationMs. For a
        // short bar, the slide-out starts 250 + 1500 = 1750 ms after show().
        barView.postDelayed(new Runnable() {
            @Override
            public void run() {
                barView.animate().translationY(-barView.getHeight()).setDuration(ANIMATION_DURATION_MS)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The bar is removed only after the slide-out ends, so the
                                // animation is not cut off.
                                parent.removeView(barView);
                            }
                        }).start();
            }
        }, ANIMATION_DURATION_MS + durationMs);
    }
}
