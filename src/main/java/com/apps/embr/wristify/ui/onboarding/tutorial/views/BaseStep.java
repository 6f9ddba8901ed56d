/*
 * Base for the image tutorial pages. Each constructor inflates the shared tutorial item layout
 * into this frame, binds the heading, detail, image and skip views, and then fills them from
 * resource ids the subclass returns. Subclasses supply string and drawable ids, and they can
 * override a setter to change how a value is shown.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.embr.wristify.R;

public abstract class BaseStep extends FrameLayout {
    @BindView(R.id.heading)
    TextView heading;
    @BindView(R.id.text)
    TextView detail;
    @BindView(R.id.primary_image)
    ImageView primaryImage;
    @BindView(R.id.skip)
    TextView skip;

    public BaseStep(Context context) {
        super(context);
        init(context);
    }

    public BaseStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the constructor, so subclass overrides are called before any subclass fields are
     * initialized and must return constants. Binding has to come before the setters, because the
     * setters dereference the bound views.
     */
    public void init(Context context) {
        // While the view is unattached, getRootView returns this view, so the layout is inflated
        // as this frame's child.
        inflate(context, R.layout.tutorial_item, (ViewGroup)getRootView());
        ButterKnife.bind(this);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHeading();
        setDetail();
        setImage();
        setSkipButtonText();
    }

    private void setSkipButtonText() {
        skip.setText(getSkipButtonText());
    }

    /**
     * String resource id for the skip label, for example next or done.
     */
    protected abstract int getSkipButtonText();

    public void setImage() {
        int resourceId = getPrimaryImageResourceId();
        // A zero or negative id leaves whatever image the layout defines.
        if (resourceId > 0) {
            primaryImage.setImageResource(resourceId);
        }
    }

    public void setDetail() {
        detail.setText(getDetailText());
    }

    public void setHeading() {
        heading.setText(getHeadingText());
    }

    protected abstract int getPrimaryImageResourceId();

    protected abstract int getDetailText();

    protected abstract int getHeadingText();
}
