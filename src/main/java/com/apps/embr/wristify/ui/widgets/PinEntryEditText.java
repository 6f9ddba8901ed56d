package com.apps.embr.wristify.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.apps.embr.wristify.util.ExtensionsKt;

/**
 * Code field that shows one slot per allowed character: each slot is an underline with its
 * character centred above it. The number of slots is android:maxLength (4 when absent). The line
 * of filled slots, and of the next one while the field has focus, is drawn in the text colour;
 * the others are fainter.
 * The cursor always stays at the end, so characters are typed and deleted in order.
 */
public class PinEntryEditText extends AppCompatEditText {
    private static final int DEFAULT_LENGTH = 4;
    private static final int EMPTY_LINE_ALPHA = 90;

    private int maxLength = DEFAULT_LENGTH;
    private float slotSpace;
    private float lineSpace;
    private Paint linePaint;

    public PinEntryEditText(Context context) {
        super(context);
        init(null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
            maxLength = a.getInt(0, DEFAULT_LENGTH);
            a.recycle();
        }
        slotSpace = ExtensionsKt.toDP(8, getContext());
        lineSpace = ExtensionsKt.toDP(8, getContext());
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(ExtensionsKt.toDP(2, getContext()));
        setBackgroundResource(0);
        // Room under the text for the slot lines.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) (lineSpace + linePaint.getStrokeWidth()));
        setCursorVisible(false);
        setLongClickable(false);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (getText() != null && (selStart != length() || selEnd != length())) {
            setSelection(length());
        }
    }

    /**
     * Characters sit on the text's own baseline; the lines run in the space below it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float available = getWidth() - getPaddingRight() - left;
        float slotWidth = (available - slotSpace * (maxLength - 1)) / maxLength;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        float baseline = getBaseline();
        float lineY = baseline + textPaint.descent() + lineSpace / 2 + linePaint.getStrokeWidth() / 2;

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        Editable text = getText();
        int length = text == null ? 0 : Math.min(text.length(), maxLength);
        float[] widths = new float[1];

        for (int i = 0; i < maxLength; i++) {
            float start = left + i * (slotWidth + slotSpace);
            linePaint.setColor(getCurrentTextColor());
            if (i > length || (i == length && !hasFocus())) {
                linePaint.setAlpha(EMPTY_LINE_ALPHA);
            }
            canvas.drawLine(start, lineY, start + slotWidth, lineY, linePaint);
            if (i < length) {
                textPaint.getTextWidths(text, i, i + 1, widths);
                canvas.drawText(text, i, i + 1, start + (slotWidth - widths[0]) / 2, baseline, textPaint);
            }
        }
        canvas.restore();
    }
}
