package com.apps.embr.wristify.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.apps.embr.wristify.util.ExtensionsKt;

/**
 * Builder for a speech-bubble tooltip pointing at a view. show() adds the bubble to the
 * activity's decor view next to the view, with an arrow towards it unless the tip is turned off;
 * close() takes it away again.
 * <p>
 * TOP places the bubble above the view and RIGHT to its right. CENTER_TOP and CENTER_BOTTOM
 * point at the view's centre instead of its edge, with the bubble above or below that centre.
 * The bubble stays inside the decor view, and the arrow keeps pointing at the view.
 */
public class ViewTooltip {
    private static final int MARGIN_DP = 8;
    private static final int PADDING_DP = 12;
    private static final int ARROW_DP = 10;

    public enum Position {
        TOP, RIGHT, CENTER_TOP, CENTER_BOTTOM
    }

    public enum ALIGN {
        CENTER
    }

    private final View view;
    private final TooltipView tooltipView;
    private boolean autoHide;
    private long autoHideDuration;
    private FadeTooltipAnimation animation;

    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private ViewTooltip(View view) {
        this.view = view;
        tooltipView = new TooltipView(view.getContext());
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    /**
     * When on, the tooltip closes itself the given number of milliseconds after it is shown.
     */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.autoHideDuration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        tooltipView.setOnClickListener(clickToHide ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        } : null);
        tooltipView.setClickable(clickToHide);
        return this;
    }

    /**
     * Centre is the one alignment: the bubble is centred on the view's axis.
     */
    public ViewTooltip align(ALIGN align) {
        return this;
    }

    public ViewTooltip position(Position position) {
        tooltipView.position = position;
        return this;
    }

    /**
     * The text is read as HTML, so &lt;br&gt; breaks lines.
     */
    public ViewTooltip text(String text) {
        tooltipView.textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        return this;
    }

    /**
     * Extra space between lines, in dp.
     */
    public ViewTooltip setLineSpacing(int spacing) {
        tooltipView.textView.setLineSpacing(ExtensionsKt.toDP(spacing, view.getContext()), 1f);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltipView.textView.setTextColor(color);
        return this;
    }

    public ViewTooltip setTextGravity(int gravity) {
        tooltipView.textView.setGravity(gravity);
        return this;
    }

    public ViewTooltip textTypeFace(Typeface typeface) {
        tooltipView.textView.setTypeface(typeface);
        return this;
    }

    /**
     * Bubble colour.
     */
    public ViewTooltip color(int color) {
        tooltipView.bubblePaint.setColor(color);
        return this;
    }

    /**
     * Corner radius of the bubble, in dp.
     */
    public ViewTooltip corner(int corner) {
        tooltipView.corner = ExtensionsKt.toDP(corner, view.getContext());
        return this;
    }

    public ViewTooltip setTipNeeded(boolean tipNeeded) {
        tooltipView.tipNeeded = tipNeeded;
        return this;
    }

    public ViewTooltip animation(FadeTooltipAnimation animation) {
        this.animation = animation;
        return this;
    }

    /**
     * Does nothing when the view's context is not an activity's or the tooltip is showing.
     */
    public void show() {
        Activity activity = findActivity(view.getContext());
        if (activity == null || tooltipView.getParent() != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tooltipView.place(view, decor);
        // The measured size is kept, so the decor cannot re-measure the bubble wider.
        decor.addView(tooltipView, new FrameLayout.LayoutParams(
                tooltipView.getMeasuredWidth(), tooltipView.getMeasuredHeight()));
        if (animation != null) {
            animation.animateEnter(tooltipView);
        }
        if (autoHide) {
            tooltipView.postDelayed(autoClose, autoHideDuration);
        }
    }

    /**
     * Fades out first when an animation is set. Does nothing when the tooltip is not showing.
     */
    public void close() {
        tooltipView.removeCallbacks(autoClose);
        if (tooltipView.getParent() == null) return;
        if (animation != null) {
            animation.animateExit(tooltipView, new Runnable() {
                @Override
                public void run() {
                    removeFromParent();
                }
            });
        } else {
            removeFromParent();
        }
    }

    private void removeFromParent() {
        if (tooltipView.getParent() != null) {
            ((ViewGroup) tooltipView.getParent()).removeView(tooltipView);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Fades the tooltip in from transparent and out to transparent over the given time.
     */
    public static class FadeTooltipAnimation {
        private final long fadeDuration;

        public FadeTooltipAnimation(long fadeDuration) {
            this.fadeDuration = fadeDuration;
        }

        void animateEnter(View view) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(fadeDuration).setListener(null);
        }

        void animateExit(View view, final Runnable onEnd) {
            view.animate().alpha(0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
    }

    /**
     * The bubble: a text view in a frame that draws the rounded body and the arrow behind it.
     * The arrow takes ARROW_DP of padding on the side that faces the view.
     */
    private static class TooltipView extends FrameLayout {
        final TextView textView;
        final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        final Path tip = new Path();
        final RectF body = new RectF();
        Position position = Position.TOP;
        boolean tipNeeded = true;
        float corner;
        /**
         * Where the arrow meets the body, along the side that faces the view.
         */
        float arrowCenter;
        final int margin;
        final int arrowSize;

        TooltipView(Context context) {
            super(context);
            setWillNotDraw(false);
            margin = ExtensionsKt.toDP(MARGIN_DP, context);
            arrowSize = ExtensionsKt.toDP(ARROW_DP, context);
            int padding = ExtensionsKt.toDP(PADDING_DP, context);
            textView = new TextView(context);
            textView.setPadding(padding, padding, padding, padding);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private int arrow() {
            return tipNeeded ? arrowSize : 0;
        }

        /**
         * Measures the bubble within the room beside the anchor and sets its position in the
         * decor view.
         */
        void place(View anchor, ViewGroup decor) {
            int[] decorLocation = new int[2];
            int[] anchorLocation = new int[2];
            decor.getLocationOnScreen(decorLocation);
            anchor.getLocationOnScreen(anchorLocation);
            Rect target = new Rect(anchorLocation[0] - decorLocation[0], anchorLocation[1] - decorLocation[1], 0, 0);
            target.right = target.left + anchor.getWidth();
            target.bottom = target.top + anchor.getHeight();

            int arrow = arrow();
            int maxWidth = position == Position.RIGHT
                    ? decor.getWidth() - target.right - margin
                    : decor.getWidth() - 2 * margin;
            setPadding(position == Position.RIGHT ? arrow : 0, position == Position.CENTER_BOTTOM ? arrow : 0,
                    0, position == Position.TOP || position == Position.CENTER_TOP ? arrow : 0);
            measure(MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            float x;
            float y;
            switch (position) {
                case RIGHT:
                    x = target.right;
                    y = clamp(target.centerY() - height / 2f, margin, decor.getHeight() - height - margin);
                    arrowCenter = target.centerY() - y;
                    break;
                case CENTER_TOP:
                    x = clamp(target.centerX() - width / 2f, margin, decor.getWidth() - width - margin);
                    y = target.centerY() - height;
                    arrowCenter = target.centerX() - x;
                    break;
                case CENTER_BOTTOM:
                    x = clamp(target.centerX() - width / 2f, margin, decor.getWidth() - width - margin);
                    y = target.centerY();
                    arrowCenter = target.centerX() - x;
                    break;
                case TOP:
                default:
                    x = clamp(target.centerX() - width / 2f, margin, decor.getWidth() - width - margin);
                    y = target.top - height;
                    arrowCenter = target.centerX() - x;
                    break;
            }
            setX(x);
            setY(y);
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(value, max));
        }

        /**
         * The arrow is kept clear of the rounded corners.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            body.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path.reset();
            path.addRoundRect(body, corner, corner, Path.Direction.CW);
            int arrow = arrow();
            if (arrow > 0) {
                boolean vertical = position == Position.RIGHT;
                float min = (vertical ? body.top : body.left) + corner + arrow;
                float max = (vertical ? body.bottom : body.right) - corner - arrow;
                float center = max < min ? (min + max) / 2 : clamp(arrowCenter, min, max);
                tip.reset();
                if (vertical) {
                    tip.moveTo(body.left, center - arrow);
                    tip.lineTo(0, center);
                    tip.lineTo(body.left, center + arrow);
                } else if (position == Position.CENTER_BOTTOM) {
                    tip.moveTo(center - arrow, body.top);
                    tip.lineTo(center, 0);
                    tip.lineTo(center + arrow, body.top);
                } else {
                    tip.moveTo(center - arrow, body.bottom);
                    tip.lineTo(center, getHeight());
                    tip.lineTo(center + arrow, body.bottom);
                }
                tip.close();
                canvas.drawPath(tip, bubblePaint);
            }
            canvas.drawPath(path, bubblePaint);
            super.onDraw(canvas);
        }
    }
}
