/*
 * Draws one stroked circle centred in the view and animates it as a pulse. The radius grows from
 * 60 to 90 while the circle fades in, then the stroke repeatedly widens from 3 to 17 and narrows
 * back; once a stop is requested the radius contracts to 60 and a listener is told. The animator
 * callbacks change circleRadius and the paint, which onDraw reads, while isAnimationCancel decides
 * whether the stroke loop continues. A view tag keyed by EXPAND_TAG holds "TRUE" while a cycle
 * runs so startAnimation will not restart it, and nothing animates until onSizeChanged has
 * recorded a non-zero size.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class SpinningCircleView extends View {

    ValueAnimator radiusCircleAnimator;
    ValueAnimator stokeCircleAnimator;
    private Paint circlePaint;
    private int width;
    private int height;
    private long pressDownAt;
    private int circleColor;
    private int circleColorFromXML;
    private float circleStroke;
    private float circleRadius;
    private int startingRadius;
    private int endingRadius;
    private float startingStroke;
    private float endingStroke;
    private int startingAlpha = 0;
    private int endingAlpha = 255;
    private float currentStroke;
    private int currentAlpha;
    private OnAnimationStatus onAnimationStatus;
    private int selectedMode = -1;
    /**
     * Resource id used as the key for setTag/getTag, as View requires for keyed tags; the value is
     * "TRUE" during a cycle and "FALSE" after it ends or is cancelled.
     */
    private int EXPAND_TAG = R.id.plus_button;
    private int lastButtonAction = MotionEvent.ACTION_UP;
    private boolean enable = true;
    /**
     * Set by both stop methods and cleared by startAnimation; read at the end of each
     * stroke-narrowing and radius phase to choose between looping and winding down.
     */
    boolean isAnimationCancel = false;

    /**
     * Here the paint is built before initAttributes sets the white colour, so it takes
     * circleColor's default of 0 until initPoints or reDraw rebuilds it.
     */
    public SpinningCircleView(Context context) {
        super(context);
        initPaints();
        initAttributes(context, null);
    }

    public SpinningCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initPaints();
    }

    /**
     * Delegates to the three-argument constructor, so initAttributes runs twice; it only assigns
     * fields, so the repeat changes nothing.
     */
    public SpinningCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public OnAnimationStatus getOnAnimationStatus() {
        return onAnimationStatus;
    }

    public void setOnAnimationStatus(OnAnimationStatus onAnimationStatus) {
        this.onAnimationStatus = onAnimationStatus;
    }

    public static final int WARMING = 0;
    public static final int COOLING = 1;
    public static final int IDLE = 2;
    public static final int STANDARD = 3;

    @Retention(RetentionPolicy.SOURCE)
    private @interface PlusMinusButtonModes {
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        circleColor = getResources().getColor(R.color.white);
        circleColorFromXML = circleColor;
        selectedMode = STANDARD;
    }

    public void startAnimation() {
        // A zero width or height means onSizeChanged has not run yet, so the call is ignored.
        if (width != 0 && height != 0) {
            // Refuses when disabled or when the tag already reads "TRUE", so a running cycle is
            // not started twice.
            if (!isCircleExpandable()) {
                return;
            }
            setTag(EXPAND_TAG, "TRUE");
            Logger.DEBUG_LOG(getClass().getName(), " startAnimation ");
            // Resets radius to 60, stroke to 3 and alpha to 0 and rebuilds the paint before the
            // radius grows.
            initPoints();
            setPressDownAt();
            isAnimationCancel = false;
            expandRadiusCircle();
        }
    }


    /**
     * Only requests a graceful stop: the current phase runs on, the stroke finishes narrowing, the
     * radius contracts from 90 to 60, and only then is the given listener called. If the request
     * comes during the first radius growth, one full widen and narrow of the stroke still runs
     * first.
     */
    public void stopAnimation(OnAnimationStatus onAnimationStatus) {
        if (width != 0 && height != 0) {
            setOnAnimationStatus(onAnimationStatus);
            isAnimationCancel = true;
            Logger.DEBUG_LOG(getClass().getName(), " stopAnimation ");
        }
    }

    /**
     * Cancels both animators; their onAnimationCancel handlers drop all listeners and set the tag
     * to "FALSE", so no completion callback is sent.
     */
    public void stopAnimationImmediately() {
        Logger.DEBUG_LOG(getClass().getName(), " stopAnimationImmediately ");
        isAnimationCancel = true;
        if (radiusCircleAnimator != null) {
            radiusCircleAnimator.cancel();
        }

        if (stokeCircleAnimator != null) {
            stokeCircleAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.LOG_I(getClass().getName(), " onSizeChanged  height " + h + "width " + w);
        this.width = w;
        this.height = h;
        initPoints();
    }

    private void initPaints() {
        initInnerPaint();
    }

    private void initInnerPaint() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setDither(true);
        setStroke(circleStroke);
        setPaintAlpha(currentAlpha);
    }

    private void setPaintAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
    }


    private void setStroke(float stroke) {
        if (circlePaint != null) {
            circlePaint.setStrokeWidth(stroke);
        }
    }

    public void setLastButtonAction(int action)
    {
        lastButtonAction = action;
    }
    public void setPressDownAt() {
        pressDownAt = System.currentTimeMillis();
    }

    /**
     * True only when less than 200 ms have passed since setPressDownAt; for example, pressed at
     * 1000 and checked at 1150 gives 150, which is true.
     */
    public boolean isPressedWithinCurrentSecond() {
        long currentTime = System.currentTimeMillis();
        Logger.DEBUG_LOG(getClass().getName(), "TIME_DIFF pressDownAt " + pressDownAt);
        Logger.DEBUG_LOG(getClass().getName(),"TIME_DIFF currentTime " + currentTime);
        long difference = (currentTime - pressDownAt);
        Logger.DEBUG_LOG(getClass().getName(), "TIME_DIFF difference " + difference + "\n");
        return (difference < 200);
    }

    /**
     * Any action other than ACTION_UP, including ACTION_CANCEL, counts as down; the field starts
     * as ACTION_UP.
     */
    public boolean isButtonDown(){
        return (lastButtonAction != MotionEvent.ACTION_UP);
    }

    private void setOuterCircleColor() {
        if (isEnabled()) {
            circleColor = circleColorFromXML;
        } else {
            circleColor = getResources().getColor(R.color.grey);
        }
    }

    /**
     * Radii and strokes are raw pixel values, not scaled for screen density.
     */
    private void initPoints() {
        startingRadius = 60;
        circleRadius = startingRadius;
        endingRadius = 90;
        startingStroke = 3;
        circleStroke = 3;
        endingStroke = 17;
        currentAlpha = startingAlpha;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer halves place the centre on a whole pixel; the stroke width and alpha of the
        // paint come from the animators.
        canvas.drawCircle(width / 2, height / 2, circleRadius, circlePaint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isEnabled() != enabled) {
            enable = enabled;
            reDraw();
        }
    }

    @Override
    public boolean isEnabled() {
        return enable;
    }

    public void reDraw() {
        Logger.DEBUG_LOG(getClass().getName(), " redraw");
        initPaints();
        invalidate();
    }

    private void expandRadiusCircle() {
        startingRadiusAnimation(startingRadius, endingRadius, 0);
    }

    private void startingRadiusAnimation(int start, int end, int startDelay) {
        Logger.LOG_I("startingRadiusAnimation ", " radius start " + startingRadius);
        // The same method drives both directions: 60 to 90 to open the pulse, and 90 to 60 with a
        // 50 ms delay to close it. The direction, checked at the end, picks the next step.
        radiusCircleAnimator = ValueAnimator.ofFloat(start, end);
        radiusCircleAnimator.setDuration(500);
        radiusCircleAnimator.setStartDelay(startDelay);
        radiusCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting the radius from the animated value also discards the small drift added
                // by the stroke loop.
                circleRadius = (float) animation.getAnimatedValue();
                // fade in the circle as its radius grows
                currentAlpha = getAlphaValue(circleRadius);
                setPaintAlpha(currentAlpha);
                invalidate();
            }
        });

        radiusCircleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.LOG_I(getClass().getName(), "radiusCircleAnimator onAnimationEnd isAnimationCancel " + isAnimationCancel + " currentStroke " + currentStroke + "\n" + "isCircleExpanding " + isCircleExpanding(start, end));

                // After growing, the stroke loop starts after 50 ms whether or not a stop is
                // pending; after contracting, completion fires only when a stop was requested.
                if (isCircleExpanding(start, end)) {
                    expandStokeCircle(50);
                } else if (isAnimationCancel)
                {
                    Logger.DEBUG_LOG(getClass().getName(), " onAnimationEnd callback to fragment " + isAnimationCancel);
                    onAnimationFinished();
                    if(onAnimationStatus != null) {
                        onAnimationStatus.onAnimationCompleted();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.DEBUG_LOG(getClass().getName(), " onAnimationCancel radiusCircleAnimator isAnimationCancel" + isAnimationCancel);
                // Removing listeners here keeps the onAnimationEnd that follows a cancel from
                // starting the next phase.
                animation.removeAllListeners();
                onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        radiusCircleAnimator.start();
    }

    public void onAnimationFinished() {
        setTag(EXPAND_TAG, "FALSE");
    }


    private int getAlphaValue(float currentRadius) {
        // 255 / 30 is integer division giving 8, so alpha is 8 times the distance past 60: radius
        // 75 gives 120 and radius 90 gives 240. During contraction the same formula fades the
        // circle out.
        return (int) ((endingAlpha / (endingRadius - startingRadius)) * (currentRadius - startingRadius));
    }

    public void shrinkStokeCircle(int startDelay) {
        startStokeCircleAnimation(endingStroke, startingStroke, startDelay);
    }

    public void expandStokeCircle(int startDelay) {
        startStokeCircleAnimation(startingStroke, endingStroke, startDelay);
    }


    private boolean isCircleExpandable() {
        String circlePresence = (String) getTag(EXPAND_TAG);
        return isEnabled() && (TextUtils.isEmpty(circlePresence) || "FALSE".equals(circlePresence));
    }

    private boolean isCircleShrinkable() {
        String circlePresence = (String) getTag(EXPAND_TAG);
        return isEnabled() && (!TextUtils.isEmpty(circlePresence) && "TRUE".equals(circlePresence));
    }

    public void startStokeCircleAnimation(float start, float end, int startDelay) {
        Logger.LOG_I("startStokeCircleAnimation ", " radius start " + startingRadius);
        stokeCircleAnimator = ValueAnimator.ofFloat(start, end);
        stokeCircleAnimator.setDuration(700);
        stokeCircleAnimator.setStartDelay(startDelay);
        stokeCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentStroke = (float) animation.getAnimatedValue();
                // getCurrentPlayTime is in milliseconds, so the sine gives a value in -1..1 that
                // changes from frame to frame. Its absolute value is added while widening and
                // subtracted while narrowing, making the radius jitter by up to one pixel per
                // frame.
                float waveRadius = (float) Math.sin(animation.getCurrentPlayTime());
                if (isCircleExpanding(start, end)) {
                    circleRadius = circleRadius + Math.abs(waveRadius);
                    setStroke(currentStroke);
                } else {
                    circleRadius = circleRadius - Math.abs(waveRadius);
                    setStroke(currentStroke);
                }
                invalidate();
            }
        });

        stokeCircleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Widening always leads to narrowing. After narrowing, a pending stop hands over
                // to the radius contraction; otherwise the stroke widens again, so the pulse
                // repeats until stopped.
                if (isCircleExpanding(start, end)) {
                    shrinkStokeCircle(0);
                } else if (isAnimationCancel) {
                    startingRadiusAnimation(endingRadius, startingRadius, 50);
                } else {
                    expandStokeCircle(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.DEBUG_LOG(getClass().getName(), " onAnimationCancel stokeCircleAnimator isAnimationCancel" + isAnimationCancel);
                animation.removeAllListeners();
                onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stokeCircleAnimator.start();
    }


    public boolean isCircleExpanding(float start, float end) {
        // Equal start and end count as not expanding.
        return (end > start) ? true : false;
    }


    /**
     * Called once a requested stop has finished the contraction; not called after
     * stopAnimationImmediately.
     */
    public interface OnAnimationStatus {
        void onAnimationCompleted();
    }


}
