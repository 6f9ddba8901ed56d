package com.apps.embr.wristify.ui.widgets.roundprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with fully rounded ends, from 0 to 100. The track is the progress
 * colour at low opacity, so it follows whichever colour the caller sets.
 */
public class RoundCornerProgressBar extends View {
    private static final float MAX = 100f;
    private static final int TRACK_ALPHA = 60;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clip = new Path();
    private float progress;

    public RoundCornerProgressBar(Context context) {
        super(context);
        setProgressColor(Color.WHITE);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressColor(Color.WHITE);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setProgressColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are drawn as empty or full.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        trackPaint.setColor(color);
        trackPaint.setAlpha(TRACK_ALPHA);
        invalidate();
    }

    /**
     * The progress is clipped to the track's shape, so a short bar keeps the rounded left end
     * instead of shrinking into an oval.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) return;
        float radius = (bottom - top) / 2;

        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress <= 0) return;

        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        float end = left + (right - left) * progress / MAX;
        rect.set(end - (right - left), top, end, bottom);
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        canvas.restore();
    }
}
