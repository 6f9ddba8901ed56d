/*
 * Base for the text-only welcome pages. Each constructor inflates the welcome layout into this
 * frame, binds the heading, detail and skip views, and fills them from string ids the subclass
 * returns. Unlike BaseStep it has no image, and its heading and detail use different view ids.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.embr.wristify.R;

public abstract class WelcomeBaseStep extends FrameLayout {
    @BindView(R.id.welcome_tv)
    TextView heading;
    @BindView(R.id.description_heading)
    TextView detail;
    @BindView(R.id.skip)
    TextView skip;
    public WelcomeBaseStep(Context context) {
        super(context);
        init(context);
    }
    public WelcomeBaseStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public WelcomeBaseStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called during construction, so subclass getters must not rely on subclass fields. Binding
     * must happen before the setters that use the views.
     */
    public void init(Context context) {
        // While unattached, getRootView is this view, so the layout becomes this frame's child.
        inflate(context, R.layout.tutorial_welcome, (ViewGroup)getRootView());
        ButterKnife.bind(this);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHeading();
        setDetail();
        setSkipButtonText();
    }

    private void setSkipButtonText() {
        skip.setText(getSkipButtonText());
    }

    protected abstract int getSkipButtonText();



    public void setDetail() {
        detail.setText(getDetailText());
    }

    public void setHeading() {
        heading.setText(getHeadingText());
    }



    protected abstract int getDetailText();

    protected abstract int getHeadingText();

}
