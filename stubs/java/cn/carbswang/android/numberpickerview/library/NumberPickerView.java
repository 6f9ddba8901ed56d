// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library), a UI library that
// the registry does not serve: a vertical wheel of three rows, the selected value in the middle
// between two dividers. Dragging, flinging or tapping a neighbour row turns it; the listener hears
// the change once the wheel has settled. No XML attributes of its own.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

public class NumberPickerView extends View {

    private static final int SHOWN_ROWS = 3;
    private static final int SNAP_MS = 200;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final float density;

    private int minValue = 0;
    private int maxValue = 0;
    private String[] displayedValues;
    private boolean wrapSelectorWheel = true;
    /** Selected row, 0-based from minValue, and how far (px) the wheel is turned past it. */
    private int index;
    private float offset;
    private Integer valueBeforeTurn;
    private OnValueChangeListener listener;

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setPosition(scroller.getCurrY());
                postOnAnimation(this);
            } else if (Math.abs(offset) >= 1) {
                scroller.startScroll(0, Math.round(position()), 0, Math.round(-offset), SNAP_MS);
                postOnAnimation(this);
            } else {
                offset = 0;
                invalidate();
                settled();
            }
        }
    };

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub, attrs only reaches View and no npv_ attributes are read, so text sizes (14sp
     * and 16sp), colours and the three shown rows are fixed. The library instead reads its own XML
     * attributes, such as the shown count, text colours and sizes, and the divider colour.
     */
    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        normalPaint.setColor(0xFF333333);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics));
        selectedPaint.setColor(0xFFF56313);
        dividerPaint.setColor(Color.parseColor("#D7D7D7"));
        dividerPaint.setStrokeWidth(density);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Labels of the values from minValue on; a value without a label shows its number.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    public void setMinValue(int minValue) {
        int value = getValue();
        this.minValue = minValue;
        this.maxValue = Math.max(maxValue, minValue);
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        int value = getValue();
        this.maxValue = Math.max(maxValue, minValue);
        setValue(value);
        requestLayout();
    }

    /**
     * Selects the value (clamped to min..max) without telling the listener.
     */
    public void setValue(int value) {
        stopTurning();
        index = Math.max(0, Math.min(count() - 1, value - minValue));
        offset = 0;
        invalidate();
    }

    public int getValue() {
        return minValue + index;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    private int count() {
        return maxValue - minValue + 1;
    }

    private String label(int row) {
        return displayedValues != null && row < displayedValues.length
                ? displayedValues[row] : String.valueOf(minValue + row);
    }

    private boolean wraps() {
        return wrapSelectorWheel && count() > SHOWN_ROWS;
    }

    private float rowHeight() {
        int content = getHeight() - getPaddingTop() - getPaddingBottom();
        return content > 0 ? content / (float) SHOWN_ROWS : 40 * density;
    }

    private float position() {
        return index * rowHeight() + offset;
    }

    /**
     * Turns the wheel to a position in px (row r is selected at r * rowHeight), stopping at the
     * ends unless it wraps.
     */
    private void setPosition(float position) {
        float rowHeight = rowHeight();
        if (!wraps()) {
            position = Math.max(0, Math.min((count() - 1) * rowHeight, position));
        }
        int row = Math.round(position / rowHeight);
        offset = position - row * rowHeight;
        index = ((row % count()) + count()) % count();
        invalidate();
    }

    private void stopTurning() {
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        valueBeforeTurn = null;
    }

    private void settled() {
        Integer oldValue = valueBeforeTurn;
        valueBeforeTurn = null;
        if (oldValue != null && oldValue != getValue() && listener != null) {
            listener.onValueChange(this, oldValue, getValue());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int row = 0; row < count(); row++) {
            textWidth = Math.max(textWidth, selectedPaint.measureText(label(row)));
        }
        int width = Math.round(textWidth + 32 * density) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(SHOWN_ROWS * 40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float position = position();
        int first = (int) Math.floor(position / rowHeight) - SHOWN_ROWS / 2 - 1;
        int last = (int) Math.ceil(position / rowHeight) + SHOWN_ROWS / 2 + 1;
        for (int row = first; row <= last; row++) {
            if (!wraps() && (row < 0 || row >= count())) {
                continue;
            }
            float distance = row * rowHeight - position;
            Paint paint = Math.abs(distance) < rowHeight / 2 ? selectedPaint : normalPaint;
            float baseline = centerY + distance - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(label(((row % count()) + count()) % count()), centerX, baseline, paint);
        }
        canvas.drawLine(getPaddingLeft(), centerY - rowHeight / 2, getWidth() - getPaddingRight(),
                centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + rowHeight / 2, getWidth() - getPaddingRight(),
                centerY + rowHeight / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() <= 1) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Integer turningFrom = valueBeforeTurn;
                stopTurning();
                valueBeforeTurn = turningFrom != null ? turningFrom : getValue();
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setPosition(position() - (event.getY() - lastY));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int start = Math.round(position());
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    int range = wraps() ? Integer.MAX_VALUE / 2 : Math.round((count() - 1) * rowHeight());
                    scroller.fling(0, start, 0, Math.round(-velocity), 0, 0, wraps() ? -range : 0, range);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / rowHeight());
                    scroller.startScroll(0, start, 0, Math.round(rows * rowHeight() - offset), SNAP_MS);
                }
                postOnAnimation(scrollStep);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
