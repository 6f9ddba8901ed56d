package com.apps.embr.wristify.ui.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.util.ExtensionsKt;
import com.apps.embr.wristify.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public  class PlusMinus  extends BaseView {
    public static final int WARMING = 0;
    public static final int COOLING = 1;
    public static final int IDLE = 2;
    public static final int STANDARD = 3;
    private static final int TEXT_SIZE = 64;
    @Retention(RetentionPolicy.SOURCE)
    private @interface PlusMinusButtonModes {
    }
    // Custom attributes returned in obtainStyledAttributes();
    private int waveFormMode;
    private int circleColor, circleColorFromXML;

    private int circleColorOpaque;


    private int glowRadius = 10;

    private boolean fadeEnable = false;
    private boolean singleCircle = true;

    private int selectedMode = -1;

    // View Geometry
    private Point centerPoint;
    private float innerCircleRadius;  // Main circle radius
    private float outerCircleRadius;  // Outer transparent ring radius

    // Drawing objects
    private int width;
    private int height;

    private Paint textPaint;  // Paint at drawing the text: - or +
    private Paint innerCirclePaint;  // Paint at drawing the inner circle fill
    private Paint outerCirclePaint;  // Paint at drawing the outer ring fill

    private int EXPAND_TAG = R.id.plus_button;
    private int GLOW_TAG = R.id.message_button;

    ValueAnimator glowAnimator = null;

    private int glowStartingRadius = 15;
    private int glowEndingRadius = 30;

    public PlusMinus(Context context) {
        super(context);
        // Read the default colors first so the paints pick them up
        initAttributes(context, null);
        // Initialize the drawing object paints
        initPaints();
    }

    public PlusMinus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initPaints();
    }

    public PlusMinus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, final AttributeSet attrs) {
        if (attrs == null) {
            // Set up a default PlusMinusButton
            waveFormMode = WARMING;
            circleColor = getResources().getColor(R.color.cooling_color);
            circleColorOpaque = getResources().getColor(R.color.cooling_color);
            circleColorFromXML = circleColor;
        } else {
            // Pull the PlusMinusButton initial state from the XML
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlusMinusStyle, 0, 0);
            try {
                // Styleable indexes: 2 holds the mode (default WARMING), 0 the circle color and 1
                // the opaque color. Both colors default to cooling_color.
                waveFormMode = a.getInteger(2, 0);
                // Read the circle color from the XML
                circleColorFromXML = a.getColor(0,
                        getResources().getColor(R.color.cooling_color));

                circleColorOpaque = a.getColor(1,
                        getResources().getColor(R.color.cooling_color));
                circleColor = circleColorFromXML;
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                a.recycle();
            }
        }
        // Match the mode of this button to the record related to the waveform
        // Note: this will NOT be the same as the waveFormMode other than 0,0 &
        // 1,1, but should match the INT defs   PlusMinusButtonModes
        selectedMode = STANDARD;
    }

    public void setFadeEnable(boolean fadeEnable)
    {
        this.fadeEnable =  fadeEnable;
        reDraw();
    }

    public void setSingleCircle(boolean singleCircle)
    {
        this.singleCircle = singleCircle;
        // Expanding and shrinking are both guarded by EXPAND_TAG, so repeating the same value does
        // not restart the animation.
        if(singleCircle)
            shrinkCircle();
        else
            expandCircle();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Store the width of the view
        this.width = width;
        this.height = height;
        initPoints();
    }
    //Initializing paints for the button
    private void initPaints() {

        // Initialize inner paint style
        initInnerPaint();

        // Text paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(8f);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(ExtensionsKt.toDP(TEXT_SIZE, getContext()));
        textPaint.setDither(true);

        // Outer Circle paint
        outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerCirclePaint.setColor(circleColor);
        outerCirclePaint.setStyle(Paint.Style.FILL);
        // 80 out of 255 is roughly 31% opacity for the outer ring.
        outerCirclePaint.setAlpha(80);
        outerCirclePaint.setDither(true);

        // Use a software layer for drawing so the shadow layer is rendered
        setLayerType(LAYER_TYPE_SOFTWARE, innerCirclePaint);
    }
    private void initInnerPaint()
    {
        // Inner circle paint
        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This must run before the fill color is chosen, so a disabled view gets the grey color.
        // In the fade case the color comes from circleColorOpaque, which is never greyed.
        setOuterCircleColor();

        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setDither(true);
        if (this.fadeEnable)
        {
            innerCirclePaint.setColor(circleColorOpaque);
        }
        else
        {
            innerCirclePaint.setColor(circleColor);
        }
    }

    private void setOuterCircleColor()
    {
        if (isEnabled()) {
            circleColor = circleColorFromXML;
        } else {
            circleColor = getResources().getColor(R.color.grey);

        }
    }
    private void initPoints()
    {
        // Before the first layout the size is 0, and the radii keep their previous values.
        if (width == 0 || height == 0) return;
        centerPoint = new Point(300, 500);
        // Integer division: a width of 300 gives an inner radius of 100 and an outer radius of
        // 150. Both radii depend only on width, not height.
        innerCircleRadius = width / 3;

        outerCircleRadius = width / 2;
    }
    //Override the on Draw method
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the FILLED outer circle/ring

        if (!this.singleCircle)
        {
            // The ring is drawn before the inner circle, so only the part outside
            // innerCircleRadius stays visible.
            canvas.drawCircle(
                    width / 2,
                    height / 2,
                    outerCircleRadius,
                    outerCirclePaint
            );
        }

        // Draw the center circle fill
        canvas.drawCircle(width / 2,
                height / 2,
                innerCircleRadius,
                innerCirclePaint
        );

        // The shadow is set on the paint after the inner circle is drawn, so it applies from the
        // next onDraw. initPaints() creates a new paint without it.
        if (selectedMode == IDLE && this.isEnabled())
            innerCirclePaint.setShadowLayer(glowRadius, 0f, 0f, circleColor);

        // Modes other than WARMING and COOLING draw the circle with no symbol.
        if (waveFormMode == WARMING) {
            drawPlus(canvas);
        } else if (waveFormMode == COOLING) {
            drawMinus(canvas);
        }
    }
    //Set the mode of the button
    public void setMode(int modes) {
        if (!this.isEnabled())
            return;

        if (selectedMode == modes) return;

        selectedMode = modes;
        // The paints are rebuilt but invalidate() is not called, so the new mode shows on the next
        // draw.
        initPaints();
    }

    @Override
    public void reDraw()
    {
        initPaints();
        invalidate();
    }
    private void drawPlus(Canvas c) {
        drawMinus(c);
        // The plus is the minus bar plus a vertical bar of height/10 on each side of the center.
        c.drawLine(width / 2,
                height / 2 - height / 10,
                width / 2,
                height / 2 + height / 10,
                textPaint
        );
    }
    private void drawMinus(Canvas c) {

        // The bar reaches width/10 on each side of the center. For a width of 300 it runs from
        // x=120 to x=180.
        c.drawLine(width / 2 - width / 10,
                height / 2,
                width / 2 + width / 10,
                height / 2,
                textPaint
        );
    }
    public void shrinkCircle()
    {
        if (!isCircleShrinkable())
            return;

        setTag(EXPAND_TAG, "FALSE");
        // Method is called to reset any changes due to screen rotation
        initPoints();
        // Shrink outer ring
        updateOuterCircle(outerCircleRadius, innerCircleRadius);
    }

    public void expandCircle()
    {
        if (!isCircleExpandable())
            return;

        setTag(EXPAND_TAG, "TRUE");
        // Method is called to reset any changes due to screen rotation
        initPoints();
        // Expand outer ring
        updateOuterCircle(innerCircleRadius, outerCircleRadius);
    }

    private boolean isCircleExpandable()
    {
        String currentTag = (String) getTag(EXPAND_TAG);

        // A missing expand tag means the ring is still shrunk, so the first expand is allowed.
        return  this.isEnabled() && (TextUtils.isEmpty(currentTag) || "FALSE".equals(currentTag));
    }

    private boolean isCircleShrinkable()
    {
        String currentTag = (String) getTag(EXPAND_TAG);

        // The first shrink needs an explicit "TRUE" tag, so calling shrinkCircle() before any
        // expand does nothing.
        return  this.isEnabled() && !TextUtils.isEmpty(currentTag) && "TRUE".equals(currentTag);
    }
    // Created a method to handle circle shrink and expand animation
    public void updateOuterCircle(float startRadius, float finalRadius) {
        ValueAnimator outerCircleAnimator =
                ValueAnimator.ofFloat(startRadius, finalRadius);
        outerCircleAnimator.setDuration(1000);
        outerCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Update ring radius and redraw
                outerCircleRadius = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        outerCircleAnimator.start();
    }
    // Custom Animaton
    public void glowAnimation(final float startPoint,final float endPoint)
    {
        // Animating Circle Radius
        glowAnimator = ValueAnimator.ofFloat(startPoint, endPoint);
        glowAnimator.setDuration(1000);

        glowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each leg starts the opposite one when it ends: a rising leg (start below end) is
                // followed by a shrink, a falling leg by an expand. The pulse repeats only while
                // the view stays enabled and selectedMode is IDLE.
                if (startPoint < endPoint)
                {
                    shrinkGlowing();
                }
                else
                {
                    expandGlowing();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        glowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                // The animated float is truncated to whole pixels for the shadow radius.
                glowRadius = (int)progress;

                invalidate();
            }
        });

        glowAnimator.start();

    }
    public void startGlowing()
    {
        Logger.DEBUG_LOG(getClass().getName(), "startGlowing "+toString());

        expandGlowing();
    }

    private void expandGlowing()
    {
        if (isGlowExpandable())
        {
            setTag(GLOW_TAG, "TRUE");
            // One leg grows the glow radius from 15 to 30 over 1000 ms, so a full pulse takes 2 s.
            glowAnimation(glowStartingRadius, glowEndingRadius);
        }
    }

    private void shrinkGlowing()
    {
        if (isGlowShrinkable())
        {
            setTag(GLOW_TAG, "FALSE");
            glowAnimation(glowEndingRadius, glowStartingRadius);

        }
    }

    private boolean isGlowShrinkable()
    {
        String currentTag = (String) getTag(GLOW_TAG);

        // A view with no glow tag yet counts as expanded, so a shrink is allowed before any expand
        // has run.
        return  this.isEnabled() && (TextUtils.isEmpty(currentTag) || "TRUE".equals(currentTag)) && selectedMode == IDLE;
    }

    private boolean isGlowExpandable()
    {
        String currentTag = (String) getTag(GLOW_TAG);
        Logger.DEBUG_LOG(getClass().getName()," isGlowExpandable tag "+currentTag);

        // A missing tag counts as not glowing, so the first startGlowing() can begin the pulse.
        return  this.isEnabled() && (TextUtils.isEmpty(currentTag) || "FALSE".equals(currentTag)) && selectedMode == IDLE;
    }


    public void stopGlowing()
    {
        Logger.DEBUG_LOG(getClass().getName(), "stopGlowing "+toString());

        if (glowAnimator != null)
        {
            // The listeners are removed before cancel() so onAnimationEnd does not start another
            // leg; the tag is left at FALSE so a later startGlowing() can begin the pulse again.
            setTag(GLOW_TAG, "FALSE");
            glowAnimator.removeAllListeners();
            glowAnimator.cancel();
        }
    }

    public void glow()
    {

    }
}
