// Stand-in for AVLoadingIndicatorView (com.wang.avi), a UI library that the registry does not
// serve: three pulsing dots in the theme's accent colour (white when the theme has none), animated
// while the view is shown. No XML attributes of its own.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AVLoadingIndicatorView extends View {

    private static final long PERIOD_MS = 750;
    private static final long[] DELAYS_MS = {120, 240, 360};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        paint.setColor(found ? accent.data : Color.WHITE);
    }

    /**
     * Fades the indicator in and shows it.
     */
    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Each dot scales between 30 % and 100 % of its size, a little later than the one before it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float spacing = 4 * getResources().getDisplayMetrics().density;
        float radius = Math.min(width, height) / 2;
        radius = Math.min(radius, (width - 2 * spacing) / 6);
        long now = SystemClock.uptimeMillis();
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < DELAYS_MS.length; i++) {
            double phase = ((now + PERIOD_MS - DELAYS_MS[i]) % PERIOD_MS) / (double) PERIOD_MS;
            float scale = (float) (0.65 + 0.35 * Math.cos(2 * Math.PI * phase));
            float cx = getPaddingLeft() + width / 2 + (i - 1) * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius * scale, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
