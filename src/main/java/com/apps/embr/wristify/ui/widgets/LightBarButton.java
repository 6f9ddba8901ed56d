package com.apps.embr.wristify.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.util.ExtensionsKt;

/**
 * Round press button at either end of the light bar. The plus_button draws a plus in the warming
 * colour, any other id a minus in the cooling colour; a disabled button is grey. While a finger is
 * down on an enabled button, a translucent ring is drawn around it. Touches are handled by the
 * screen's touch listener, which this view only watches to show the press.
 */
public class LightBarButton extends BaseView {
    private static final int SIGN_STROKE_DP = 3;
    private static final int RING_ALPHA = 80;

    private Paint circlePaint;
    private Paint ringPaint;
    private Paint signPaint;

    public LightBarButton(Context context) {
        super(context);
        initPaints();
    }

    public LightBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LightBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private boolean isWarming() {
        return getId() == R.id.plus_button;
    }

    private void initPaints() {
        int color;
        if (!isEnabled()) {
            color = ContextCompat.getColor(getContext(), R.color.grey);
        } else if (isWarming()) {
            color = ContextCompat.getColor(getContext(), R.color.warming_color);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.cooling_color);
        }
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);

        ringPaint = new Paint(circlePaint);
        ringPaint.setAlpha(RING_ALPHA);

        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        signPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeCap(Paint.Cap.ROUND);
        signPaint.setStrokeWidth(ExtensionsKt.toDP(SIGN_STROKE_DP, getContext()));
    }

    @Override
    public void reDraw() {
        initPaints();
        invalidate();
    }

    /**
     * Runs before the touch listener, whatever it returns. A press only shows on an enabled
     * button; release and cancel both end it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(isEnabled());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                break;
            default:
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The ring fills the smaller side of the view; the button is two thirds of it. The sign's
     * arms reach a third of the button's radius from the centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outerRadius = Math.min(getWidth(), getHeight()) / 2f;
        float innerRadius = outerRadius * 2 / 3;

        if (isPressed()) {
            canvas.drawCircle(cx, cy, outerRadius, ringPaint);
        }
        canvas.drawCircle(cx, cy, innerRadius, circlePaint);

        float arm = innerRadius / 3;
        canvas.drawLine(cx - arm, cy, cx + arm, cy, signPaint);
        if (isWarming()) {
            canvas.drawLine(cx, cy - arm, cx, cy + arm, signPaint);
        }
    }
}
