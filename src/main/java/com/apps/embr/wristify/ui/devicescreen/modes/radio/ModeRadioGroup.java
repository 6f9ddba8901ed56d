package com.apps.embr.wristify.ui.devicescreen.modes.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical list of RadioCheckable rows in which at most one row is checked: checking a row
 * unchecks the one checked before it. Rows are watched from the moment they are added, so a row
 * that checks itself while binding its data is tracked too.
 */
public class ModeRadioGroup extends LinearLayout {

    private View checkedView;

    private final RadioCheckable.OnCheckedChangeListener childCheckListener = new RadioCheckable.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            if (isChecked) {
                setCheckedView(view);
            } else if (view == checkedView) {
                checkedView = null;
            }
        }
    };

    public ModeRadioGroup(Context context) {
        super(context);
        init();
    }

    public ModeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof RadioCheckable) {
                    ((RadioCheckable) child).addOnCheckChangeListener(childCheckListener);
                    if (((RadioCheckable) child).isChecked()) {
                        setCheckedView(child);
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (child instanceof RadioCheckable) {
                    ((RadioCheckable) child).removeOnCheckChangeListener(childCheckListener);
                }
                if (child == checkedView) {
                    checkedView = null;
                }
            }
        });
    }

    /**
     * The new row is recorded before the previous one is unchecked, so the previous row's
     * unchecked callback does not clear it.
     */
    private void setCheckedView(View view) {
        View previous = checkedView;
        checkedView = view;
        if (previous != null && previous != view) {
            ((RadioCheckable) previous).setChecked(false);
        }
    }

    /**
     * Once laid out, scrolls so the checked row sits in the middle of the scroll view, as far as
     * the content allows. Does nothing when no row is checked.
     */
    public void scrollToChecked(final ScrollView scrollView) {
        if (scrollView == null || checkedView == null) return;
        final View target = checkedView;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int top = target.getTop();
                View parent = (View) target.getParent();
                while (parent != null && parent != scrollView) {
                    top += parent.getTop();
                    parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
                }
                scrollView.smoothScrollTo(0, top - (scrollView.getHeight() - target.getHeight()) / 2);
            }
        });
    }
}
