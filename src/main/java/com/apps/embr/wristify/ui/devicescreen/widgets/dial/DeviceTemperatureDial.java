/*
 * Renders an arc-shaped temperature dial as an Android View and turns touches on it into
 * temperature offsets. onSizeChanged builds the geometry of 137 radial lines into
 * tempDialLinesDataArray, once. onDraw draws those lines and then either the session tick (light
 * theme, not idle) or the recent cooling and warming ticks (dark theme or idle), and sends the
 * level text to a separate center-value view. updateTicker and updateRecentTemperatureTicker turn
 * device offsets into Fahrenheit levels and then into line indices. The touch listener works the
 * other way: finger position to nearest index, index to level, and on release level to tOffset,
 * which goes to the fragment helper. A ValueAnimator sweeps currentProgressIndex to highlight
 * lines in ramping mode.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets.dial;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.model.DragDropData;
import com.apps.embr.wristify.data.model.TempDialLinesData;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenHelper;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.StringUtil;
import com.apps.embr.wristify.util.WristifyUtil;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Geometry is in view pixels. Index 0 is the lower-left end of the arc and the last index is the
 * lower-right end. Indices up to and including the middle count as the cooling side, and indices
 * above it count as the warming side.
 */
public class DeviceTemperatureDial extends View {


    private static final String TAG = "DeviceTemperatureDial";

    private static final boolean TEST_MODE = false;

    /**
     * Angles are in degrees and go into Math.cos and Math.sin on canvas coordinates, where y grows
     * downward. 134° lies below and left of the center, 270° straight above it and 408° (that is,
     * 48°) below and right, so the arc runs clockwise over the top. Stepping by 2 gives (408 −
     * 134) / 2 = 137 lines, indices 0 to 136, with index 68 at 270°.
     */
    private static final int DIAL_START_ANGLE = 134;

    /**
     * This is exclusive, and the building loop stops on equality with a step of 2. The difference
     * from DIAL_START_ANGLE must therefore stay even, or the loop never ends.
     */
    private static final int DIAL_END_ANGLE = 408;

    /**
     * Stroke width in pixels of the thicker base-temperature line at the middle index, drawn with
     * a square cap.
     */
    private static final int BASE_TEMP_LINE_WIDTH = 16;

    private static final int CIRCLE_TICKS_WIDTH = 3;

    /**
     * Extra radial gap added when placing the "Base Temp" label beyond the base line.
     */
    private static final int BASE_TEMP_MARGIN_BOTTOM = 6;

    /**
     * Read from an integer resource in each constructor, so it is an instance field despite its
     * constant-style name. It sets how far past the line's outer end the touch span of a tick
     * reaches.
     */
    private final int TICKER_LINE_END_EXTRA_HEIGHT;

    /**
     * Pixels inside the radius where the touch span of each tick and the base line begin.
     */
    private static final int TICKER_LINE_START_EXTRA_HEIGHT = 5;

    private static final int BASE_TEMP_EXTRA_LINE_HEIGHT = 5;

    /**
     * Used twice: as the radial gap between a tick and its degree label, and as the text size of
     * both ticker text paints. Changing it both moves and resizes those labels.
     */
    private static final int TICK_TEMP_TEXT_OFFSET = 32;

    private static final int TICK_BASE_TEMP_OVERLAP_OFFSET = 9;

    /**
     * Radial length in pixels of each dial line, from an integer resource.
     */
    private final int lineSize;

    /**
     * A device or recent tOffset equal to this value places the tick on the middle (base) line,
     * with no level conversion.
     */
    private static final int TOFFSET_MIDDLE = 31500;

    public static final String PROGRESS_ANIM_TAG = "PROGRESS_ANI";

    /**
     * A view id reused only as the key for setTag and getTag of the animation state string.
     */
    private static final int PROGRESS_ANIMATION_TAG = R.id.plus_button;

    /**
     * Distance from the far warming end that a dragged recent warming tick is kept from; see
     * drawRecentTempTicker.
     */
    private static final int TICK_BOTTOM_OFFSET_BASE = 2;

    /**
     * Distance from either end that the dragged session tick is kept from; see animateTicker.
     */
    private static final int TICK_BOTTOM_OFFSET = 5;

    /**
     * Added to a cooling tOffset before converting it to a level, and subtracted again in
     * calculateTOffset, so the two conversions undo each other.
     */
    private static final int TOFFSET_COOLING_OFFSET = 1000;

    /**
     * Subtracted from a warming tOffset before converting it to a level, and added back in
     * calculateTOffset.
     */
    private static final int TOFFSET_WARMING_OFFSET = 750;

    /**
     * Center of the session tick image, copied from the chosen line's midpoint by
     * getPointsOfTickerFromArray.
     */
    private PointF tickerCenterPoint;

    private Paint tickerPaint;

    private Paint tickerTextPaint;

    private Bitmap tickWarmBitmap;

    private Bitmap tickCoolBitmap;

    private Bitmap tickBitmap;

    private Paint recentTemperatureTickerPaint;

    private Paint recentTemperatureTickerTextPaint;

    private Paint circlePaint;

    private PointF coolingRecentTemperatureTickerCenterPoint;

    private PointF warmingRecentTemperatureTickerCenterPoint;

    /**
     * Starts at 0, which matches neither Theme value. Until setSelectedThemeMode is called, the
     * paints keep whatever color Paint starts with.
     */
    public int selectedThemeMode = 0;

    private int darkColor;

    private int lightColor;

    private int grayColor;

    /**
     * Also acts as the "geometry already built" flag checked at the start of onSizeChanged.
     */
    private int cx;

    private int cy;

    private int radius;

    private Paint baseTemperaturePaint;

    private Paint baseTextPaint;

    private static final String BASE_TEMP_TEXT = "Base Temp";

    private int baseTempTextSize;

    private boolean circleShown = false;

    private Typeface boldTypeFace;

    private Typeface regularTypeFace;

    private String degreeSign;

    private PointF baseTemperatureStartPoint;

    private PointF baseTemperatureEndPoint;

    private PointF baseTemperatureTextPoint;

    /**
     * One entry per dial line, filled by initCircleArrays. Until then it is empty and the draw
     * methods return early. Its size fixes every index and level formula below.
     */
    private ArrayList<TempDialLinesData> tempDialLinesDataArray = null;

    /**
     * The touch areas of the ticks are refreshed only while they are drawn, so ACTION_DOWN hit
     * tests use the rectangles from the last draw.
     */
    private RectF sessionTickerRect;

    private RectF coolingTickerRect;

    private RectF warmingTickerRect;

    /**
     * Index of the session tick. -1 means none has been placed yet, and drawTicker then draws
     * nothing.
     */
    private int tickerIndex = -1;

    /**
     * A recent tick is drawn only when its index is greater than 0. The starting 0 and the -1 set
     * by removeRecentTempTicker both hide it.
     */
    private int coolingRecentTempTickerIndex = 0;

    private int warmingRecentTempTickerIndex = 0;

    /**
     * Largest jump in line index between two move events that is still followed. 10 indices are
     * 20° of arc.
     */
    private static final int DRAG_DIFFERENCE_THRESHOLD = 10;

    /**
     * Signed level in degrees for the device's current offset, set by updateTicker and shown,
     * rounded, beside the session tick.
     */
    private double deviceTemperatureLevel = 0;

    private double coolingRecentTemperatureLevel = 0;

    private double warmingRecentTemperatureLevel = 0;

    private DeviceTemperatureDialCenterValue deviceTemperatureDialCenterValue;

    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set,
     * updateTicker ignores device updates so the tick follows the finger.
     */
    private boolean isDraggingMode = false;

    /**
     * The single instance reused for every touch event. It holds the nearest index, whether the
     * touch was on a line, and which tick is dragged: 1 warming, 2 cooling, 3 session.
     */
    private DragDropData dragDropData = null;

    private DeviceScreenHelper deviceScreenHelper;

    private TemperatureDialToFragmentHelper temperatureDialToFragmentHelper;

    /**
     * While true, the dial lines are drawn dimmed except the span highlighted by the progress
     * animation.
     */
    private boolean rampingMode;

    /**
     * Warming levels run from 2 to 16 and cooling levels from 2 to 11. Levels 0 and 1 exist only
     * in the bands next to the middle line.
     */
    private static final int MIN_WARM = 2;

    private static final int MAX_WARM = 16;

    private static final int MIN_COOL = 2;

    private static final int MAX_COOL = 11;

    /**
     * -1 means idle, 1 warming and 2 cooling, as used by getTickerIndex and startAnimation.
     */
    private int selectedTemperatureMode;

    public int selectedAnimationMode = AnimationMode.DUMMY;

    private long startAnimationTime;

    private ValueAnimator progressAnimation;

    private static final int OPACITY_VISIBLE = 255;

    private static final int OPACITY_RAMPING_MODE = 64;

    /**
     * One-shot flag: the next setCenterText call passes it to the center view and clears it.
     */
    private boolean centerTextWithAnimation;

    /**
     * Both flags start true, so isProgressAnimationExecuted blocks every ramping animation until
     * resetAnimationFlags is called.
     */
    private boolean dummyAnimExecuted = true;

    private boolean actualAnimExecuted = true;

    /**
     * Line index the ramping animator has reached. drawLines uses it for the highlight and
     * drawTicker for the center text.
     */
    private int currentProgressIndex = 0;

    /**
     * Only exposed through getTouchListener; the dial does not register it on itself.
     */
    private View.OnTouchListener touchListener = (view, motionEvent) -> onTouchFunction(motionEvent);

    /**
     * In each constructor, both resource-backed sizes are read before init, because
     * initCircleArrays later depends on them.
     */
    public DeviceTemperatureDial(Context context) {
        super(context);
        TICKER_LINE_END_EXTRA_HEIGHT = getResources().getInteger(R.integer.ticker_end_extra_height);
        lineSize = getResources().getInteger(R.integer.temperature_dial_line_size);
        init();
    }

    public DeviceTemperatureDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        TICKER_LINE_END_EXTRA_HEIGHT = getResources().getInteger(R.integer.ticker_end_extra_height);
        lineSize = getResources().getInteger(R.integer.temperature_dial_line_size);
        init();
    }

    public DeviceTemperatureDial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TICKER_LINE_END_EXTRA_HEIGHT = getResources().getInteger(R.integer.ticker_end_extra_height);
        lineSize = getResources().getInteger(R.integer.temperature_dial_line_size);
        init();
    }

    public DeviceTemperatureDial(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TICKER_LINE_END_EXTRA_HEIGHT = getResources().getInteger(R.integer.ticker_end_extra_height);
        lineSize = getResources().getInteger(R.integer.temperature_dial_line_size);
        init();
    }

    /**
     * Decodes the three tick bitmaps and loads both fonts from assets once. It also allocates
     * every Paint, point and rectangle that drawing later reuses instead of creating new ones per
     * frame.
     */
    private void init() {
        lightColor = getResources().getColor(R.color.white);
        darkColor = getResources().getColor(R.color.colorDark);
        grayColor = getResources().getColor(R.color.grey);

        baseTempTextSize = getResources().getInteger(R.integer.base_temp_text_size);

        boldTypeFace = TypefaceUtils.load(getResources().getAssets(), "fonts/CenturyGothicPro-Bold.otf");

        regularTypeFace = TypefaceUtils.load(getResources().getAssets(), "fonts/CenturyGothicPro.otf");

        degreeSign = getContext().getString(R.string.degree_sign);

        tickCoolBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick_cool);
        tickWarmBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick_warm);
        tickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick);

        circlePaint = new Paint();
        tickerPaint = new Paint();
        recentTemperatureTickerPaint = new Paint();
        baseTextPaint = new Paint();
        tickerTextPaint = new Paint();
        recentTemperatureTickerTextPaint = new Paint();
        baseTemperaturePaint = new Paint();
        tempDialLinesDataArray = new ArrayList<>();
        baseTemperatureStartPoint = new PointF();
        baseTemperatureEndPoint = new PointF();
        baseTemperatureTextPoint = new PointF();
        tickerCenterPoint = new PointF();
        sessionTickerRect = new RectF();
        coolingTickerRect = new RectF();
        warmingTickerRect = new RectF();
        coolingRecentTemperatureTickerCenterPoint = new PointF();
        warmingRecentTemperatureTickerCenterPoint = new PointF();

        setPaints();

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Geometry is built only on the first size change with a width of at least 2. Later size
        // changes leave the centers, the radius and the line array as they were.
        if (cx > 0) {
            return;
        }
        cx = w / 2;
        cy = h / 2;

        // For example, a width of 1080 gives cx 540 and a radius of 360. The height affects only
        // cy.
        radius = w / 3;

        initCircleArrays(radius);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void setPaints() {
        setPaintForCircle();
        initTicker();
        setTextPaints();
    }

    private void setTextPaints() {
        setBaseTempPaint();
        setTickerTextPaint();
    }

    /**
     * Colors come from the current theme. The stroke settings are applied on every call.
     */
    private void setPaintForCircle() {
        if (selectedThemeMode == Theme.DARK) {
            circlePaint.setColor(darkColor);
            baseTemperaturePaint.setColor(darkColor);
        } else if (selectedThemeMode == Theme.LIGHT) {
            circlePaint.setColor(lightColor);
            baseTemperaturePaint.setColor(lightColor);
        }

        circlePaint.setStrokeWidth(CIRCLE_TICKS_WIDTH);
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);

        baseTemperaturePaint.setStrokeWidth(BASE_TEMP_LINE_WIDTH);
        baseTemperaturePaint.setDither(true);
        baseTemperaturePaint.setAntiAlias(true);
        baseTemperaturePaint.setStrokeCap(Paint.Cap.SQUARE);

    }

    /**
     * For each angle it stores these points: the line's inner end at radius and outer end at
     * radius + lineSize; their midpoint, used for the tick image and nearest-index search; a touch
     * span from radius − 5 to radius + TICKER_LINE_END_EXTRA_HEIGHT + lineSize; and the label
     * position. All coordinates are cast to int first.
     */
    private void initCircleArrays(int radius) {
        for (int i = DIAL_START_ANGLE; i != DIAL_END_ANGLE; i += 2) {

            TempDialLinesData tempDialLinesData = new TempDialLinesData();

            double x1, y1;
            double x2, y2;

            double angle = Math.toRadians(i);

            PointF lineStartPoint = new PointF();
            PointF tickerRectStartPoint = new PointF();
            PointF tickerRectEndPoint = new PointF();

            // coordinates are truncated to whole pixels
            x1 = (int) (cx + radius * Math.cos(angle));
            y1 = (int) (cy + radius * Math.sin(angle));

            lineStartPoint.set((float) x1, (float) y1);
            tempDialLinesData.lineStartPoint = lineStartPoint;

            tickerRectStartPoint.set((float) x1, (float) y1);

            x2 = (int) (cx + ((radius + lineSize) * Math.cos(angle)));
            y2 = (int) (cy + ((radius + lineSize) * Math.sin(angle)));

            PointF lineEndPoint = new PointF();
            lineEndPoint.set((float) x2, (float) y2);
            tempDialLinesData.lineEndPoint = lineEndPoint;

            tickerRectEndPoint.set((float) x2, (float) y2);

            // The midpoint is taken before tickerRectStartPoint and tickerRectEndPoint are reused
            // for the wider touch span.
            PointF startCenterPoint = new PointF();
            startCenterPoint.x = (tickerRectStartPoint.x + tickerRectEndPoint.x) / 2;
            startCenterPoint.y = (tickerRectStartPoint.y + tickerRectEndPoint.y) / 2;
            tempDialLinesData.tickerCenterPoint = startCenterPoint;

            x1 = (int) (cx + (radius - TICKER_LINE_START_EXTRA_HEIGHT) * Math.cos(angle));
            y1 = (int) (cy + (radius - TICKER_LINE_START_EXTRA_HEIGHT) * Math.sin(angle));

            PointF tickerLineStartPoint = new PointF();
            tickerLineStartPoint.set((float) x1, (float) y1);

            tickerRectStartPoint.set((float) x1, (float) y1);
            tempDialLinesData.tickerStartPoint = tickerLineStartPoint;

            x2 = (int) (cx + ((radius + TICKER_LINE_END_EXTRA_HEIGHT + lineSize) * Math.cos(angle)));
            y2 = (int) (cy + ((radius + TICKER_LINE_END_EXTRA_HEIGHT + lineSize) * Math.sin(angle)));

            PointF tickerLineEndPoint = new PointF();
            tickerLineEndPoint.set((float) x2, (float) y2);

            tickerRectEndPoint.set((float) x2, (float) y2);

            // getRectF pads the span by 25 px on each side. getDraggingData uses this rectangle to
            // decide whether a touch is on the dial.
            tempDialLinesData.tickerRect = getRectF(tickerRectStartPoint, tickerRectEndPoint);

            tempDialLinesData.tickerEndPoint = tickerLineEndPoint;


            // 270° is index 68, the middle line. Its base line starts 5 px inside the radius and
            // ends 5 px past a normal line's end. The "Base Temp" label sits at radius + 3 ×
            // lineSize + 16, beyond the base line.
            if (i == 270) {
                x1 = (int) (cx + ((radius - TICKER_LINE_START_EXTRA_HEIGHT) * Math.cos(angle)));
                y1 = (int) (cy + ((radius - TICKER_LINE_START_EXTRA_HEIGHT) * Math.sin(angle)));

                baseTemperatureStartPoint.x = (float) x1 ;
                baseTemperatureStartPoint.y = (float) y1;

                x2 = (int) (cx + (((radius + BASE_TEMP_EXTRA_LINE_HEIGHT) + lineSize) * Math.cos(angle)));
                y2 = (int) (cy + (((radius + BASE_TEMP_EXTRA_LINE_HEIGHT) + lineSize) * Math.sin(angle)));

                baseTemperatureEndPoint.x = (float) x2 ;
                baseTemperatureEndPoint.y = (float) y2;

                double tempX = (int) (cx + ((radius + lineSize + BASE_TEMP_EXTRA_LINE_HEIGHT + TICKER_LINE_START_EXTRA_HEIGHT + (2 * lineSize + BASE_TEMP_MARGIN_BOTTOM)) * Math.cos(angle)));
                double tempY = (int) (cy + ((radius + lineSize + BASE_TEMP_EXTRA_LINE_HEIGHT + TICKER_LINE_START_EXTRA_HEIGHT + (2 * lineSize + BASE_TEMP_MARGIN_BOTTOM)) * Math.sin(angle)));

                baseTemperatureTextPoint.x = (float) tempX;
                baseTemperatureTextPoint.y = (float) tempY;

            }

            // The degree label sits at radius + TICKER_LINE_END_EXTRA_HEIGHT + 2 × lineSize + 32
            // along the same angle.
            double x3 = (int) (cx + ((radius + TICKER_LINE_END_EXTRA_HEIGHT + lineSize + (lineSize + TICK_TEMP_TEXT_OFFSET)) * Math.cos(angle)));

            double y3 = (int) (cy + ((radius + TICKER_LINE_END_EXTRA_HEIGHT + lineSize + (lineSize + TICK_TEMP_TEXT_OFFSET)) * Math.sin(angle)));

            PointF tickerTextPoint = new PointF();
            tickerTextPoint.set((float) x3, (float) y3);

            tempDialLinesData.tickerTextPoint = tickerTextPoint;

            tempDialLinesDataArray.add(tempDialLinesData);


        }

        // These run after the array is filled because they read its entries. The fragment helper
        // and center-value view are positioned only if they were set before this first size
        // change.
        initTOffsetValues();

        updatePlusMinusButtonPosition();

        updateCenterTextPosition();
    }

    /**
     * In the dark theme, the recent-temperature tick paint is gray and the session paint dark. The
     * light theme colors only the session paint.
     */
    private void initTicker() {
        if (selectedThemeMode == Theme.DARK) {
            tickerPaint.setColor(darkColor);

            recentTemperatureTickerPaint.setColor(grayColor);
        } else if (selectedThemeMode == Theme.LIGHT) {
            tickerPaint.setColor(lightColor);
        }
        tickerPaint.setStrokeWidth(7);
        tickerPaint.setStrokeCap(Paint.Cap.ROUND);

        recentTemperatureTickerPaint.setStrokeWidth(7);
        recentTemperatureTickerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.LOG_I(TAG, PROGRESS_ANIM_TAG + " onDraw ");

        drawLines(canvas);
        drawTicker(canvas);
        drawRecentTempTicker(canvas);

    }


    private void drawLines(Canvas canvas) {
        if (tempDialLinesDataArray.isEmpty()) {
            return;
        }
        // This is the middle index, 68 for 137 lines, not a count.
        int averageIndex = getNumberOfLines();
        for (int i = 0; i < tempDialLinesDataArray.size(); i++) {
            // The alpha set here stays on circlePaint for the next line and frame. Outside ramping
            // mode, the alpha comes from setTransparency.
            if (rampingMode) {
                if (isWarmingWaveForm()) {
                    // Warming highlights the lines above the middle up to the progress index; for
                    // example, progress 72 shows indices 69–72 at full opacity. Cooling highlights
                    // from the progress index up to just below the middle; for example, progress
                    // 64 shows indices 64–67.
                    if (i > averageIndex && i <= currentProgressIndex) {
                        circlePaint.setAlpha(OPACITY_VISIBLE);
                    } else {
                        circlePaint.setAlpha(OPACITY_RAMPING_MODE);
                    }
                } else if (isCoolingWaveForm()) {
                    if (i < averageIndex && i >= currentProgressIndex) {
                        circlePaint.setAlpha(OPACITY_VISIBLE);
                    } else {
                        circlePaint.setAlpha(OPACITY_RAMPING_MODE);
                    }
                }
            }
            PointF lineStartPoint = getLineStartPoint(i);
            PointF lineEndPoint = getLineEndPoint(i);
            canvas.drawLine(lineStartPoint.x, lineStartPoint.y, lineEndPoint.x, lineEndPoint.y, circlePaint);

            // The base line is drawn right after the middle dial line so it covers it.
            if (i == tempDialLinesDataArray.size() / 2) {
                canvas.drawLine(baseTemperatureStartPoint.x, baseTemperatureStartPoint.y, baseTemperatureEndPoint.x, baseTemperatureEndPoint.y, baseTemperaturePaint);
                canvas.drawText(BASE_TEMP_TEXT, baseTemperatureTextPoint.x, baseTemperatureTextPoint.y, baseTextPaint);
            }

        }
    }


    private void drawTicker(Canvas canvas) {
        if (tempDialLinesDataArray != null && !tempDialLinesDataArray.isEmpty()) {
            PointF tickerTextPoint;
            float x, y;
            // The session tick appears only in the light theme and outside idle mode. The dark
            // theme and idle mode use the recent ticks instead.
            if (selectedThemeMode == Theme.DARK || selectedTemperatureMode == -1) return;
            if (tickerIndex < 0) return;

            drawTickImage(canvas, tickerCenterPoint.x, tickerCenterPoint.y, tickBitmap);

            // Stored so the next ACTION_DOWN can tell whether the session tick was pressed.
            RectF tickerRect = getTapAbleRect(tickerIndex);
            sessionTickerRect.set(tickerRect);

            tickerTextPoint = getTickerTextPoint(tickerIndex);

            x = tickerTextPoint.x;
            y = tickerTextPoint.y;

            Logger.DEBUG_LOG(TAG, "drawTicker tickerIndex " + tickerIndex);

            String numericValue = "";
            String title = "";
            long level;
            boolean positive = false;
            // The middle line always reads 0, whatever the stored level.
            if (tickerIndex == tempDialLinesDataArray.size() / 2) {
                numericValue = "0";
            } else if (isDraggingMode) {
                int index = dragDropData.getIndex();
                if (isTickOnCoolingSide(index)) {
                    level = getCoolingLevelNumber(index);
                    numericValue = String.valueOf(-level);

                } else if (isTickOnWarmingSide(index)) {
                    level = getWarmingLevelNumber(index);
                    numericValue = String.valueOf(level);
                    positive = true;
                }
            } else {
                // Only positive levels get a "+"; negative ones carry their own minus sign, and 0
                // gets no sign.
                level = Math.round(deviceTemperatureLevel);
                numericValue = "" + level;
                if (level > 0) {
                    positive = true;
                }
            }

            String plusSign = positive ? "+" : title;
            String ticketValue = plusSign + numericValue + degreeSign;

            canvas.drawText(ticketValue, x, y, tickerTextPaint);

            // In ramping mode without a drag, the center shows the level at the animator's index.
            // For example, warming progress 72 gives getWarmingLevelNumber(72) = 1. The center
            // text has no sign and no degree mark.
            if (rampingMode) {
                if (!isDraggingMode) {
                    if (isCoolingWaveForm()) {
                        long value = getCoolingLevelNumber(currentProgressIndex);
                        numericValue = String.valueOf(-value);
                    } else if (isWarmingWaveForm()) {
                        long value = getWarmingLevelNumber(currentProgressIndex);
                        numericValue = String.valueOf(value);
                    }
                    setCenterText(numericValue, selectedThemeMode);
                } else {
                    setCenterText(numericValue, selectedThemeMode);
                }
            } else {
                setCenterText(numericValue, selectedThemeMode);
            }

        }
    }


    /**
     * Offsets by half the bitmap size so the image is centered on (x, y).
     */
    private void drawTickImage(Canvas canvas, float x, float y, Bitmap bitmap) {
        int offsetX = bitmap.getWidth() / 2;
        int offsetY = bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, x - offsetX, y - offsetY, null);
    }

    public void setTemperatureDialToFragmentHelper(TemperatureDialToFragmentHelper temperatureDialToFragmentHelper) {
        this.temperatureDialToFragmentHelper = temperatureDialToFragmentHelper;
    }

    public DeviceTemperatureDialCenterValue getDeviceTemperatureDialCenterValue() {
        return deviceTemperatureDialCenterValue;
    }

    public DeviceScreenHelper getDeviceScreenHelper() {
        return deviceScreenHelper;
    }

    public void setDeviceScreenHelper(DeviceScreenHelper deviceScreenHelper) {
        this.deviceScreenHelper = deviceScreenHelper;
    }

    public void setDeviceTemperatureDialCenterValue(DeviceTemperatureDialCenterValue deviceTemperatureDialCenterValue) {
        this.deviceTemperatureDialCenterValue = deviceTemperatureDialCenterValue;
    }

    /**
     * Does nothing until both the project properties and the device model exist.
     */
    private void initTOffsetValues() {
        if (DeviceScreenFragment.uxProjectProperties == null) return;
        if (EmbrApplication.getWristifyDeviceModel() == null) return;
        if (isCoolingWaveForm()) {
            updateCoolingTOffsetVal();
        } else if (isWarmingWaveForm()) {
            updateWarmingTOffsetVal();
        }
    }

    public void resetRampingMode() {
        this.rampingMode = false;
    }

    public boolean getRampingMode() {
        return rampingMode;
    }

    /**
     * Only the dark theme colors the recent-tick text paint. Both text paints share size,
     * alignment and font.
     */
    private void setTickerTextPaint() {
        if (selectedThemeMode == Theme.DARK) {
            tickerTextPaint.setColor(darkColor);
            recentTemperatureTickerTextPaint.setColor(grayColor);
        } else if (selectedThemeMode == Theme.LIGHT) {
            tickerTextPaint.setColor(lightColor);
        }

        tickerTextPaint.setStyle(Paint.Style.FILL);
        tickerTextPaint.setTextSize(TICK_TEMP_TEXT_OFFSET);
        tickerTextPaint.setStrokeWidth(3);
        tickerTextPaint.setTextAlign(Paint.Align.CENTER);
        tickerTextPaint.setTypeface(regularTypeFace);
        tickerTextPaint.setDither(true);
        tickerTextPaint.setAntiAlias(true);


        recentTemperatureTickerTextPaint.setStyle(Paint.Style.FILL);
        recentTemperatureTickerTextPaint.setTextSize(TICK_TEMP_TEXT_OFFSET);
        recentTemperatureTickerTextPaint.setStrokeWidth(3);
        recentTemperatureTickerTextPaint.setTextAlign(Paint.Align.CENTER);
        recentTemperatureTickerTextPaint.setTypeface(regularTypeFace);
        recentTemperatureTickerTextPaint.setDither(true);
        recentTemperatureTickerTextPaint.setAntiAlias(true);

    }


    private void setBaseTempPaint() {
        if (selectedThemeMode == Theme.DARK) {
            baseTextPaint.setColor(darkColor);
        } else if (selectedThemeMode == Theme.LIGHT) {
            baseTextPaint.setColor(lightColor);
        }
        baseTextPaint.setStyle(Paint.Style.FILL);
        baseTextPaint.setTextSize(baseTempTextSize);
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        baseTextPaint.setStrokeWidth(3);
        baseTextPaint.setTypeface(boldTypeFace);
        baseTextPaint.setDither(true);
        baseTextPaint.setAntiAlias(true);
        baseTextPaint.setLetterSpacing(-0.02f);

    }

    /**
     * Returns early on an unchanged theme, so paints are rebuilt and the view redrawn only on a
     * real change.
     */
    public void setSelectedThemeMode(@Theme int selectedThemeMode) {
        if (this.selectedThemeMode == selectedThemeMode) return;
        this.selectedThemeMode = selectedThemeMode;
        Logger.DEBUG_LOG(TAG, " setSelectedThemeMode selectedThemeMode" + selectedThemeMode);
        setPaints();
        invalidate();
    }

    /**
     * Always redraws, because this mode decides which tick family onDraw paints.
     */
    public void setSelectedTemperatureMode(int selectedTemperatureMode) {
        this.selectedTemperatureMode = selectedTemperatureMode;
        invalidate();
    }

    /**
     * @param transparency value from 0(totally transparent) to 255
     */
    private void setTransparency(int transparency) {
        // Dims or restores the base line, the dial lines and the base label together. The tick and
        // label text paints keep their alpha.
        baseTemperaturePaint.setAlpha(transparency);
        circlePaint.setAlpha(transparency);
        baseTextPaint.setAlpha(transparency);
    }

    public boolean isDraggingMode() {
        return isDraggingMode;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Returns whether the event is consumed. On ACTION_DOWN that equals whether a drag started, so
     * a touch that starts no drag is left to the view's own handling.
     */
    private boolean onTouchFunction(MotionEvent event) {
        boolean touchEvent = true;
        DragDropData currentDragDropData;
        int tickIndex;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A move whose nearest index is more than 10 lines from the last one is ignored,
                // so the tick cannot jump across the arc.
                if (!isInDragAbleArea(event)) break;
                // Dragging ends any ramping highlight. Cancelling also runs onAnimationFinished
                // through the animator's listener.
                if (rampingMode) {
                    cancelProgressAnimation();
                    resetRampingMode();
                }
                dragDropData = getDraggingData(event);
                tickIndex = dragDropData.getDraggedTick();
                switch (tickIndex) {
                    case 1: // warming side tick
                        animateWarmingRecentTicker(dragDropData.getIndex());
                        break;
                    case 2: // cooling side tick
                        animateCoolingRecentTicker(dragDropData.getIndex());
                        break;

                    case 3: // session (device) tick
                        animateTicker(dragDropData.getIndex());
                        break;
                }
                break;
            // In idle mode, a press inside any line's touch rectangle starts a drag, and the side
            // of the line picks the cooling or warming recent tick. In other modes, a drag starts
            // only when the press lands in sessionTickerRect.
            case MotionEvent.ACTION_DOWN:
                Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " ACTION_DOWN " + "rampingMode" + " == " + rampingMode + " isIdleMode == " + isIdleMode());
                currentDragDropData = getDraggingData(event);
                dragDropData = currentDragDropData;
                if (isIdleMode()) {
                    isDraggingMode = dragDropData.getOnDial();
                    if (isDraggingMode) {
                        setDraggedTick();
                    }
                } else {
                    isDraggingMode = isTickPressedAndUpdateDraggedTrick(event);
                }
                Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " ACTION_DOWN " + "isDraggingMode" + " == " + isDraggingMode);
                touchEvent = isDraggingMode;
                if (isDraggingMode) {
                    // Passes true on drag start and false on release or cancel, so the surrounding
                    // pager is toggled for the length of the drag.
                    temperatureDialToFragmentHelper.disableEnableViewPager(true);
                    // Dragging the session tick dims the dial until release.
                    if (dragDropData.getDraggedTick() == 3) {
                        setTransparency(OPACITY_RAMPING_MODE);
                    }
                    invalidate();
                    Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " ACTION_DOWN " + "tick pressed" + " == " + dragDropData.getDraggedTick());
                }
                break;
            case MotionEvent.ACTION_UP:
                isDraggingMode = false;
                // Fills the offset and level from the last index before the helper writes them.
                // The helper reports whether the data changed.
                setTOffSetAndLevelNumber(dragDropData);
                Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " ACTION_UP " + "rampingMode" + " == " + rampingMode + " level "  + dragDropData.getLevel());
                boolean isDataChanged = temperatureDialToFragmentHelper.writeNewTOffset(dragDropData);
                setTransparency(OPACITY_VISIBLE);
                if (isDataChanged) {
                    // When the value changed, the pager is re-enabled and the view redrawn 300 ms
                    // later instead of at once.
                    getHandler().postDelayed(() -> {
                        temperatureDialToFragmentHelper.disableEnableViewPager(false);
                        invalidate();
                        }, 300);
                } else {
                    temperatureDialToFragmentHelper.disableEnableViewPager(false);
                    invalidate();
                }
                break;
            // Ends the drag and restores opacity without writing any offset.
            case MotionEvent.ACTION_CANCEL:
                isDraggingMode = false;
                setTransparency(OPACITY_VISIBLE);
                temperatureDialToFragmentHelper.disableEnableViewPager(false);
                invalidate();
                break;
        }
        return touchEvent;
    }

    /**
     * For example, warming index 97 gives level 7, and its tOffset comes from
     * calculateTOffset(97).
     */
    private void setTOffSetAndLevelNumber(DragDropData dragDropData) {
        int index = dragDropData.getIndex();
        dragDropData.setTOffset(calculateTOffset(index));
        // Cooling levels are stored negative, warming levels positive.
        dragDropData.setLevel(isTickOnCoolingSide(index) ? -getCoolingLevelNumber(index) : getWarmingLevelNumber(index));

    }

    /**
     * Scans every line's midpoint by squared distance and returns the closest, keeping the lower
     * index on ties. It reads entry 0 first, so the array must not be empty.
     */
    private int getNearestIndex(MotionEvent event) {
        PointF pFTouch = new PointF();
        pFTouch.set(event.getX(), event.getY());

        int nearest = 0;
        double minDist = dsquare(getTickerCenterPoint(0), pFTouch);
        double dist;
        for (int i = 1; i < tempDialLinesDataArray.size(); i++) {
            dist = dsquare(getTickerCenterPoint(i), pFTouch);
            if (dist < minDist) {
                minDist = dist;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Squared distance sorts points the same way as true distance without the square root.
     */
    public double dsquare(PointF point1, PointF point2) {
        double dx = point1.x - point2.x;
        double dy = point1.y - point2.y;
        return dx * dx + dy * dy;
    }

    /**
     * The animation flag is consumed by the first call after it is set, even if the text is
     * unchanged.
     */
    private void setCenterText(String value, @Theme int themeMode) {
        if (deviceTemperatureDialCenterValue != null) {
            deviceTemperatureDialCenterValue.setText(value, centerTextWithAnimation, themeMode);
            centerTextWithAnimation = false;
        }
    }

    private PointF getLineStartPoint(int index) {
        return tempDialLinesDataArray.get(index).lineStartPoint;
    }

    private PointF getLineEndPoint(int index) {
        return tempDialLinesDataArray.get(index).lineEndPoint;
    }

    /**
     * The first drag with no earlier data is always allowed.
     */
    private boolean isInDragAbleArea(MotionEvent event) {
        if (dragDropData == null) return true;
        int currentIndex = dragDropData.getIndex();
        int estimatedIndex = getNearestIndex(event);
        int diff = Math.abs(currentIndex - estimatedIndex);
        Logger.LOG_I(getClass().getName(), " isDragAble currentIndex" + currentIndex + " estimatedIndex " + estimatedIndex + " difference " + diff);
        boolean dragAble = true;
        if (diff > DRAG_DIFFERENCE_THRESHOLD) {
            dragAble = false;
        }
        return dragAble;
    }

    /**
     * The middle index counts as cooling (2); only indices above it are warming (1).
     */
    private void setDraggedTick() {
        if (dragDropData.getIndex() > tempDialLinesDataArray.size() / 2) {
            dragDropData.setDraggedTick(1);
        } else {
            dragDropData.setDraggedTick(2);
        }
    }

    /**
     * One DragDropData instance is reused and changed for every event. When any line's padded
     * rectangle contains the touch, the line whose midpoint is nearest is chosen with onDial true.
     * Outside all rectangles, the nearest line is used with onDial false.
     */
    private DragDropData getDraggingData(MotionEvent event) {
        PointF pFTouch = new PointF();
        pFTouch.set(event.getX(), event.getY());
        if (dragDropData == null) {
            dragDropData = new DragDropData();
        }

        dragDropData.currentFingerPosition = pFTouch;
        for (int i = 0; i < tempDialLinesDataArray.size(); i++) {
            if (isRectContain(getTickerRect(i), event)) {
                dragDropData.setOnDial(true);
                dragDropData.setIndex(getNearestIndex(event));
                return dragDropData;
            }
        }
        dragDropData.setOnDial(false);
        dragDropData.setIndex(getNearestIndex(event));
        return dragDropData;
    }

    /**
     * Called only outside idle mode from ACTION_DOWN, so the session rectangle is the test that
     * decides there.
     */
    private boolean isTickPressedAndUpdateDraggedTrick(MotionEvent event) {
        if (isIdleMode()) {
            if (isRectContain(warmingTickerRect, event)) {
                dragDropData.setDraggedTick(1);
                return true;
            } else if (isRectContain(coolingTickerRect, event)) {
                dragDropData.setDraggedTick(2);
                return true;
            }
        } else {
            if (isRectContain(sessionTickerRect, event)) {
                dragDropData.setDraggedTick(3);
                return true;
            }

        }
        return false;
    }

    private boolean isRectContain(RectF rectF, MotionEvent event) {
        return rectF.contains(event.getX(), event.getY());
    }

    /**
     * Orders the corners so the rectangle is valid whatever the direction of the line, then grows
     * it by 25 px on every side. For example, points (100, 50) and (80, 90) give (55, 25, 125,
     * 115).
     */
    private RectF getRectF(PointF pointF, PointF pointF1) {

        float x1 = pointF.x;
        float x2 = pointF1.x;
        if (pointF.x > pointF1.x) {
            x1 = pointF1.x;
            x2 = pointF.x;
        }

        float y1 = pointF.y;
        float y2 = pointF1.y;
        if (pointF.y > pointF1.y) {
            y1 = pointF1.y;
            y2 = pointF.y;
        }
        return new RectF(x1 - 25, y1 - 25, x2 + 25, y2 + 25);
    }

    /**
     * Runs in the dark theme or idle mode. While dragging, only the tick on the finger's side is
     * moved, drawn and reported as center text. Otherwise both stored ticks are drawn and the
     * center text is set to an empty string.
     */
    private void drawRecentTempTicker(Canvas canvas) {
        if (tempDialLinesDataArray == null || tempDialLinesDataArray.isEmpty()) {
            return;
        }
        if (selectedThemeMode == Theme.DARK || selectedTemperatureMode == -1) {

            int index;
            String title = "";
            if (isDraggingMode) {
                index = dragDropData.getIndex();
                if (isTickOnCoolingSide(index)) {
                    // Cooling indices 0 and 1 are raised to 2.
                    index = index >= MIN_COOL ? index : MIN_COOL;
                    long level = getCoolingLevelNumber(index);
                    title = String.valueOf(-level);
                    setCoolingSideTickData(index);
                    drawCoolingRecentTick(canvas);
                } else if (isTickOnWarmingSide(index)) {
                    // Warming indices 135 and 136 are lowered to 134.
                    index = index < tempDialLinesDataArray.size() - TICK_BOTTOM_OFFSET_BASE ? index : tempDialLinesDataArray.size() - 1 - TICK_BOTTOM_OFFSET_BASE;
                    long level = getWarmingLevelNumber(index);
                    title = String.valueOf(level);
                    setWarmingSideTickData(index);
                    drawWarmingRecentTick(canvas);
                }
            } else {
                drawCoolingRecentTick(canvas);
                drawWarmingRecentTick(canvas);
            }
            Logger.DEBUG_LOG("drawTicker ", " setCenterText " + title);
            setCenterText(title, selectedThemeMode);
        }
    }

    /**
     * Out-of-range indices are ignored, leaving the previous tick. The warming level is stored
     * positive, while the cooling method stores its level negative.
     */
    private void setWarmingSideTickData(@IntRange(from = 0) int index) {
        if (index >= 0 && index < tempDialLinesDataArray.size()) {
            warmingRecentTempTickerIndex = index;
            PointF pDragCenterPoint = getTickerCenterPoint(index);
            warmingRecentTemperatureTickerCenterPoint.set(pDragCenterPoint);
            warmingRecentTemperatureLevel = getWarmingLevelNumber(warmingRecentTempTickerIndex);
        }
    }

    private void setCoolingSideTickData(@IntRange(from = 0) int index) {
        if (index >= 0 && index < tempDialLinesDataArray.size()) {
            coolingRecentTempTickerIndex = index;
            PointF pDragCenterPoint = getTickerCenterPoint(index);
            coolingRecentTemperatureTickerCenterPoint.set(pDragCenterPoint);
            coolingRecentTemperatureLevel = -getCoolingLevelNumber(coolingRecentTempTickerIndex);

        }
    }

    private void drawWarmingRecentTick(Canvas canvas) {
        // The touch rectangle is updated only when the tick is actually drawn.
        if (warmingRecentTempTickerIndex > 0 && warmingRecentTempTickerIndex < tempDialLinesDataArray.size()) {
            setRecentTempTicker(canvas, tickWarmBitmap, warmingRecentTemperatureTickerCenterPoint, warmingRecentTempTickerIndex, warmingRecentTemperatureLevel);
            warmingTickerRect = getTapAbleRect(warmingRecentTempTickerIndex);
        }
    }

    private void drawCoolingRecentTick(Canvas canvas) {
        if (coolingRecentTempTickerIndex > 0 && coolingRecentTempTickerIndex < tempDialLinesDataArray.size()) {
            setRecentTempTicker(canvas, tickCoolBitmap, coolingRecentTemperatureTickerCenterPoint, coolingRecentTempTickerIndex, coolingRecentTemperatureLevel);
            coolingTickerRect = getTapAbleRect(coolingRecentTempTickerIndex);
        }
    }

    /**
     * Spans from just inside the line to the degree label, so pressing the label also counts.
     * Indices outside the array are clamped to its ends.
     */
    private RectF getTapAbleRect(@IntRange(from = 0) int index) {
        int startPoint = index < 0 ? 0 : index;
        int endPoint = index > tempDialLinesDataArray.size() - 1 ? tempDialLinesDataArray.size() - 1 : index;
        PointF startTickerPoint = getTickerStartPoint(startPoint);
        PointF endTickerPoint = getTickerTextPoint(endPoint);
        return getRectF(startTickerPoint, endTickerPoint);
    }


    /**
     * The middle index always reads 0°. Other levels are rounded first; for example, 4.6 becomes
     * +5° and −4.6 becomes −5°.
     */
    private void setRecentTempTicker(Canvas canvas, Bitmap bitmap, PointF pointF, @IntRange(from = 0) int index, double level) {
        if (index < 0 || index >= tempDialLinesDataArray.size()) return;

        drawTickImage(canvas, pointF.x, pointF.y, bitmap);

        PointF tickerTextPoint = getTickerTextPoint(index);
        float x = tickerTextPoint.x;
        float y = tickerTextPoint.y;

        String ticketValue;
        if (index == tempDialLinesDataArray.size() / 2) {
            ticketValue = "0";
        } else {
            double leveLValue = Math.round(level);
            ticketValue = leveLValue > 0 ? "+" + StringUtil.toStringTrimmed(leveLValue) : StringUtil.toStringTrimmed(leveLValue);
        }
        ticketValue = ticketValue + degreeSign;
        canvas.drawText(ticketValue, x, y, recentTemperatureTickerTextPaint);
    }

    private PointF getTickerTextPoint(int pos) {
        return tempDialLinesDataArray.get(pos).tickerTextPoint;
    }

    private PointF getTickerStartPoint(int pos) {
        return tempDialLinesDataArray.get(pos).tickerStartPoint;
    }


    @SuppressWarnings("unused")
    private PointF getTickerEndPoint(int pos) {
        return tempDialLinesDataArray.get(pos).tickerEndPoint;
    }

    private PointF getTickerCenterPoint(int pos) {
        return tempDialLinesDataArray.get(pos).tickerCenterPoint;
    }

    private RectF getTickerRect(int pos) {
        return tempDialLinesDataArray.get(pos).tickerRect;
    }

    /**
     * -1 hides both recent ticks, and the view redraws at once.
     */
    public void removeRecentTempTicker() {
        coolingRecentTempTickerIndex = -1;
        warmingRecentTempTickerIndex = -1;
        invalidate();
    }

    /**
     * Returns false before the first layout, when radius is still 0.
     */
    public boolean drawCompleteCircle() {
        if (radius == 0) return false;
        circleShown = true;
        invalidate();
        return true;
    }

    public boolean isCircleShown() {
        return circleShown;
    }

    private void updateCenterTextPosition() {
        if (tempDialLinesDataArray == null || tempDialLinesDataArray.isEmpty()) {
            return;
        }
        if (deviceTemperatureDialCenterValue == null) return;
        PointF startPointOfCircle = getLineStartPoint(0);
        PointF endPointOfBaseLine = baseTemperatureStartPoint;
        PointF centerTextPoint = new PointF();
        float y = (startPointOfCircle.y + endPointOfBaseLine.y) / 2;
        centerTextPoint.y = y - (deviceTemperatureDialCenterValue.getMeasuredHeight() / 2);
        deviceTemperatureDialCenterValue.setY(centerTextPoint.y);

    }

    /**
     * Sends copies of the outer ends of the first, last and middle lines, so the helper can place
     * controls at both ends and the top.
     */
    private void updatePlusMinusButtonPosition() {
        if (tempDialLinesDataArray == null || tempDialLinesDataArray.isEmpty()) {
            return;
        }
        PointF firstPoint = new PointF();
        PointF lastPoint = new PointF();
        PointF middlePoint = new PointF();
        PointF lineEndPoint = getLineEndPoint(0);
        firstPoint.set(lineEndPoint.x, lineEndPoint.y);


        PointF endPoint = getLineEndPoint(tempDialLinesDataArray.size() - 1);
        lastPoint.set(endPoint.x, endPoint.y);


        PointF endPointMiddle = getLineEndPoint(tempDialLinesDataArray.size() / 2);
        middlePoint.set(endPointMiddle.x, endPointMiddle.y);

        if (temperatureDialToFragmentHelper != null) {
            temperatureDialToFragmentHelper.updatePosition(firstPoint, lastPoint, middlePoint);
        }

    }

    private void updateCoolingTOffsetVal() {
        WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.waveform.cooling.customizable.toffset.min);
        WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.waveform.cooling.customizable.toffset.max);
    }

    private void updateWarmingTOffsetVal() {
        WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.waveform.warming.customizable.toffset.min);
        WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.waveform.warming.customizable.toffset.max);
    }

    /**
     * Reads from deviceScreenHelper, which must be set before any waveform check runs, or this
     * throws NullPointerException.
     */
    private boolean isCoolingWaveForm() {
        return deviceScreenHelper.isCoolingWaveForms();
    }

    private boolean isWarmingWaveForm() {
        return deviceScreenHelper.isWarmingWaveForms();
    }

    private boolean isIdleMode() {
        return selectedTemperatureMode == -1;
    }

    /**
     * Rounds the level and drops its sign, so −4.6 and 4.6 both look up level 5. Idle mode and any
     * unknown mode return index 0.
     */
    private int getTickerIndex(int selectedTemperatureMode, double tempLevel) {
        long value = Math.round(tempLevel);
        switch (selectedTemperatureMode) {
            case -1:
                return 0;

            case 1:
                return getWarmingIndex(Math.abs(value));

            case 2:
                return getCoolingIndex(Math.abs(value));
        }
        return 0;
    }

    /**
     * With 137 lines the middle is 68. Level 2 maps to 59, level 11 to 5, and other levels to 59 −
     * (level − 2) × 6; for example, level 5 maps to 41. Math.min keeps levels below 2 at or under
     * the middle, so level 0 gives 71 capped to 68.
     */
    private int getCoolingIndex(long value) {
        final int MIN_TEMP_OFFSET = 2;
        final int MAX_TEMP_OFFSET = 11;
        final int TOTAL_LEVELS_COOLING = 9;
        final int MAX_OFFSET = 5;

        int NUM_OF_LINES = getNumberOfLines();
        int COOLING_THEME = NUM_OF_LINES - TOTAL_LEVELS_COOLING;
        int index;
        if (value == MIN_TEMP_OFFSET) {
            return COOLING_THEME;

        } else if (value == MAX_TEMP_OFFSET) {
            return MAX_OFFSET;

        } else {
            index = Math.min(NUM_OF_LINES, COOLING_THEME - ((((int) value) - MIN_TEMP_OFFSET) * (NUM_OF_LINES / 10)));
        }
        Logger.LOG_I(getClass().getName(), " getTickerIndex value " + value);
        Logger.LOG_I(getClass().getName(), " getTickerIndex COOLING_THEME index " + index);
        return index;
    }

    /**
     * Level 2 maps to 77, level 16 to 131, and other levels to 77 + (level − 2) × 4; for example,
     * level 7 maps to 97. Levels above 16 land past the last index, and animateTicker then ignores
     * them.
     */
    private int getWarmingIndex(long value) {
        final int MIN_TEMP_OFFSET = 2;
        final int MAX_TEMP_OFFSET = 16;
        final int TOTAL_LEVELS_WARMING = 9;
        final int MAX_OFFSET = 5;

        int NUM_OF_LINES = getNumberOfLines();
        int WARMING_THEME = NUM_OF_LINES + TOTAL_LEVELS_WARMING;
        int index;
        if (value == MIN_TEMP_OFFSET) {
            return WARMING_THEME;

        } else if (value == MAX_TEMP_OFFSET) {
            return NUM_OF_LINES * 2 - MAX_OFFSET;

        } else {
            index = WARMING_THEME + ((((int) value) - MIN_TEMP_OFFSET) * (NUM_OF_LINES / 15));
        }
        Logger.LOG_I(getClass().getName(), " getTickerIndex value " + value);
        Logger.LOG_I(getClass().getName(), " getTickerIndex WARMING_THEME index " + index);
        return index;
    }

    /**
     * Works in bands counted down from the middle (68). Indices 66–68 give 0, 64–65 give 1, 59–63
     * give 2 and 0–4 give 11. The rest use integer division: (59 − index) / 6 + 2, so index 47
     * gives 4 and index 5 gives 11.
     */
    private long getCoolingLevelNumber(int indexNumber) {

        int averagePos = getNumberOfLines();
        int TOTAL_LEVELS_COOLING = 9;
        if (indexNumber >= averagePos - 2 && indexNumber <= averagePos) {
            return 0L;

        } else if (indexNumber >= averagePos - 4 && indexNumber <= averagePos) {
            return 1L;

        } else if (indexNumber >= 0 && indexNumber <= 4) {
            return MAX_COOL;

        } else if (indexNumber >= averagePos - TOTAL_LEVELS_COOLING && indexNumber <= averagePos) {
            return 2L;
        }
        int index = averagePos - TOTAL_LEVELS_COOLING;

        long level = ((index - indexNumber) / (averagePos / 10)) + MIN_COOL;
        Logger.LOG_I(getClass().getName(), " getCoolingLevelNumber COOLING_THEME indexNumber " + indexNumber);

        return level;
    }

    /**
     * Works in bands counted up from the middle (68). Indices 68–70 give 0, 71–72 give 1, 73–77
     * give 2 and 133–136 give 16. The rest use (index − 77) / 4 + 2 with integer division, so
     * index 100 gives 7.
     */
    private long getWarmingLevelNumber(int indexNumber) {

        final int MIN_DIFF = 2;
        int averagePos = getNumberOfLines();

        if (indexNumber >= averagePos && indexNumber <= (averagePos + MIN_DIFF)) {
            return 0;
        } else if (indexNumber >= averagePos && indexNumber <= (averagePos + MIN_DIFF + MIN_DIFF)) {
            return 1;
        }

        int totalLevelsWarming = 9;
        int tICK_MIN_VALUE = averagePos + totalLevelsWarming;
        int tICK_MAX_VALUE = averagePos * 2;
        if (indexNumber >= averagePos && indexNumber <= tICK_MIN_VALUE) {
            return MIN_WARM;

        } else if (indexNumber >= tICK_MAX_VALUE - 3 && indexNumber <= tICK_MAX_VALUE) {
            return MAX_WARM;
        }

        long index = tICK_MIN_VALUE;
        long level = ((indexNumber - index) / (averagePos / 15) + MIN_WARM);
        Logger.LOG_I(getClass().getName(), " getWarmingLevelNumber value " + level);

        return level;
    }

    /**
     * Returns half the line count, rounded down. This is the middle index that the level formulas
     * above are built around.
     */
    public int getNumberOfLines() {
        return tempDialLinesDataArray.size() / 2;
    }


    /**
     * Moves nothing itself. It only redraws when the finger's index differs, and
     * drawRecentTempTicker then reads the index from dragDropData.
     */
    public void animateWarmingRecentTicker(int currentIndex) {
        if (currentIndex >= 0 && currentIndex < tempDialLinesDataArray.size()) {
            if (warmingRecentTempTickerIndex != currentIndex) {

                invalidate();
            }
        }
    }

    public void animateCoolingRecentTicker(int currentIndex) {
        if (currentIndex >= 0 && currentIndex < tempDialLinesDataArray.size()) {
            if (coolingRecentTempTickerIndex != currentIndex) {
                invalidate();

            }
        }
    }

    /**
     * Indices outside the array are ignored. While dragging, the session tick is kept at least 5
     * lines from each end: cooling indices below 5 become 5, and warming indices of 132 or more
     * become 131.
     */
    public void animateTicker(int newTickIndex) {
        if (newTickIndex >= 0 && newTickIndex < tempDialLinesDataArray.size()) {
            if (isDraggingMode) {
                if (isTickOnCoolingSide(newTickIndex)) {
                    newTickIndex = newTickIndex < TICK_BOTTOM_OFFSET ? TICK_BOTTOM_OFFSET : newTickIndex;
                } else if (isTickOnWarmingSide(newTickIndex)) {
                    newTickIndex = newTickIndex < tempDialLinesDataArray.size() - TICK_BOTTOM_OFFSET ? newTickIndex : tempDialLinesDataArray.size() - 1 - TICK_BOTTOM_OFFSET;
                }
            }
            Logger.LOG_I(TAG, "animateTicker PREVIOUS " + tickerIndex + " NEW TICK INDEX " + newTickIndex);
            tickerIndex = newTickIndex;
            getPointsOfTickerFromArray(newTickIndex);
            invalidate();
        }
    }

    private void getPointsOfTickerFromArray(int pos) {

        if (pos < 0) return;

        if (pos >= tempDialLinesDataArray.size()) return;

        PointF tickerCenterPoint = getTickerCenterPoint(pos);

        this.tickerCenterPoint.set(tickerCenterPoint);

    }

    /**
     * -1 means no device value, and TOFFSET_MIDDLE puts the tick on the base line. Otherwise the
     * offset is shifted by the waveform constant and converted. For example, a warming offset of
     * t_skin_normal + 750 + 2778 becomes level ≈ 5.0, and the tick goes to index 77 + 3 × 4 = 89.
     */
    public void updateTicker() {
        if (DeviceScreenFragment.uxProjectProperties == null) return;
        Logger.LOG_I(TAG, " updateTicker " + "isDraggingMode" + " " + isDraggingMode);
        if (isDraggingMode) return;
        long device_tOffSet = WristifyDeviceModel.getInstance().getOffsetTemp();
        initTOffsetValues();
        Logger.LOG_I(TAG, " updateTicker " + "device_tOffSet" + " " + device_tOffSet);
        if (device_tOffSet == -1) return;
        if (device_tOffSet == TOFFSET_MIDDLE) {
            int tickerIndex = tempDialLinesDataArray.size() / 2;
            animateTicker(tickerIndex);
        } else {
            if (isCoolingWaveForm()) {
                device_tOffSet = device_tOffSet + TOFFSET_COOLING_OFFSET;
            } else if (isWarmingWaveForm()) {
                device_tOffSet = device_tOffSet - TOFFSET_WARMING_OFFSET;
            }
            deviceTemperatureLevel = getTemperatureLevelInFahrenheit(device_tOffSet);
            Logger.LOG_I(TAG, " updateTicker " + "deviceTemperatureLevel" + " " + deviceTemperatureLevel);

            // 2 = cooling mode, 1 = warming mode
            int mode = isCoolingWaveForm() ? 2 : 1;
            int tickerIndex = getTickerIndex(mode, deviceTemperatureLevel);
            Logger.LOG_I(getClass().getName(), " updateTicker " + "tickerIndex" + " " + tickerIndex);
            animateTicker(tickerIndex);
        }
    }

    /**
     * Ramping mode dims the dial and, when forceExecution is true, starts the sweep. Leaving
     * ramping mode restores opacity and marks the next center text as animated.
     */
    public void checkAndStartStopProgressAnimation(int animationMode, boolean rampingMode, boolean resetCenterText, boolean forceExecution) {
        this.rampingMode = rampingMode;
        this.selectedAnimationMode = animationMode;

        Logger.DEBUG_LOG("DeviceTemperatureDial" + PROGRESS_ANIM_TAG, " rampingMode " + this.rampingMode + " showTextWithAnimation " + resetCenterText + " invalidateRequired " + forceExecution);
        if (resetCenterText) {
            invalidate();
        }

        if (this.rampingMode) {
            setTransparency(OPACITY_RAMPING_MODE);
            if (forceExecution) {
                startAnimation();
            }
        } else {
            setTransparency(OPACITY_VISIBLE);
            centerTextWithAnimation = true;
            if (forceExecution) {
                invalidate();
            }
        }
    }


    /**
     * DUMMY sweeps from the middle two lines toward the mode's side over 2000 ms; for warming that
     * is 68 to 70. ACTUAL starts two lines off the middle and runs to the index of the device
     * level, taking the oscillation value as its duration.
     */
    public void startAnimation() {
        int startingIndex = getNumberOfLines();
        int endingIndex = 0;
        long progressDuration = 0;
        switch (selectedAnimationMode) {
            case AnimationMode.DUMMY:
                startingIndex = getNumberOfLines();
                // 2 = cooling mode
                if (selectedTemperatureMode != 2) {
                    endingIndex = startingIndex + MIN_WARM;
                } else {
                    endingIndex = startingIndex - MIN_WARM;
                }
                progressDuration = 2000;
                break;
            case AnimationMode.ACTUAL:
                if (selectedTemperatureMode != 2) {
                    startingIndex = getNumberOfLines() + MIN_WARM;
                } else {
                    startingIndex = getNumberOfLines() - MIN_WARM;
                }
                endingIndex = getTickerIndex(selectedTemperatureMode, deviceTemperatureLevel);
                progressDuration = EmbrApplication.getWristifyDeviceModel().getOscillationValue(); // device duration
                break;
        }
        Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " startAnimation rampingMode " + rampingMode);
        Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " startAnimation selectedAnimationMode " + selectedAnimationMode);
        Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " startAnimation selectedThemeMode " + selectedThemeMode);
        Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " startAnimation startingIndex " + startingIndex);
        Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " startAnimation endingIndex " + endingIndex);
        Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " startAnimation progressDuration " + progressDuration);
        startingProgressAnimation(startingIndex, endingIndex, progressDuration);


    }

    /**
     * A negative duration is made positive. The update listener redraws only when the integer
     * index actually changes, and the accelerate interpolator makes the highlight speed up toward
     * the end.
     */
    private void startingProgressAnimation(int startState, int endState, long progressDuration) {
        long duration = Math.abs(progressDuration);
        progressAnimation = ValueAnimator.ofInt(startState, endState);
        progressAnimation.setDuration(duration);
        progressAnimation.setInterpolator(new AccelerateInterpolator());
        progressAnimation.setStartDelay(0);

        progressAnimation.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();

                if (currentProgressIndex == value) return;

                currentProgressIndex = value;
                Logger.LOG_I(PROGRESS_ANIM_TAG + " startingProgressAnimation ", " onAnimationUpdate " + currentProgressIndex);
                invalidate();
        });

        progressAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Records the start in whole seconds.
                startAnimationTime = (System.currentTimeMillis() / 1000);
                Logger.LOG_I(PROGRESS_ANIM_TAG, "onAnimationStart startAnimationTime " + startAnimationTime);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.LOG_I(PROGRESS_ANIM_TAG, "onAnimationEnd");
                onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.DEBUG_LOG(PROGRESS_ANIM_TAG, " onAnimationCancel radiusCircleAnimator isAnimationCancel + isAnimationCancel");
                // Animator.cancel reports onAnimationCancel and then onAnimationEnd. Removing the
                // listeners first keeps onAnimationFinished from running a second time.
                animation.removeAllListeners();
                DeviceTemperatureDial.this.onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimation.start();
    }

    /**
     * Marks only the dummy run, so it can repeat until startActualAnimation also sets
     * actualAnimExecuted.
     */
    public void startDummyAnimation(int selectedTemperatureMode) {
        if (isProgressAnimationExecuted()) return;
        this.selectedTemperatureMode = selectedTemperatureMode;
        Logger.LOG_I(TAG + PROGRESS_ANIM_TAG, " startDummyAnimation");
        dummyAnimExecuted = true;
        checkAndStartStopProgressAnimation(AnimationMode.DUMMY, true, false, true);
    }

    /**
     * Any running sweep is cancelled before the actual one starts. After this, both flags are set
     * and no sweep starts until resetAnimationFlags.
     */
    public void startActualAnimation() {
        if (isProgressAnimationExecuted()) return;
        cancelProgressAnimation();
        actualAnimExecuted = true;
        dummyAnimExecuted = true;
        checkAndStartStopProgressAnimation(AnimationMode.ACTUAL, true, false, true);
    }

    /**
     * Must be called before either sweep can run, since both flags start true.
     */
    public void resetAnimationFlags() {
        actualAnimExecuted = false;
        dummyAnimExecuted = false;
        resetRampingMode();
    }

    public boolean isProgressAnimationExecuted() {
        return dummyAnimExecuted && actualAnimExecuted;
    }

    private boolean isProgressAnimationStarted() {
        // True only when the tag holds exactly "TRUE". onAnimationFinished stores "FALSE".
        String tooltipPopupDismiss = (String) getTag(PROGRESS_ANIMATION_TAG);
        return !TextUtils.isEmpty(tooltipPopupDismiss) && TextUtils.equals("TRUE", tooltipPopupDismiss);
    }

    public void cancelProgressAnimation() {
        if (progressAnimation != null && progressAnimation.isRunning()) {
            progressAnimation.cancel();
        }
    }

    /**
     * After the ACTUAL sweep ends or is cancelled, it leaves ramping mode so the full dial shows
     * again.
     */
    public void onAnimationFinished() {
        setTag(PROGRESS_ANIMATION_TAG, "FALSE");
        if (selectedAnimationMode == AnimationMode.ACTUAL) {
            checkAndStartStopProgressAnimation(AnimationMode.ACTUAL, false, false, true);
        }
    }

    /**
     * Hides both recent ticks like removeRecentTempTicker, but does not redraw.
     */
    public void clearRecentTemperatureTicker() {
        coolingRecentTempTickerIndex = -1;
        warmingRecentTempTickerIndex = -1;
    }

    /**
     * Stops if either recent value is -1 or TOFFSET_MIDDLE. Otherwise each value is shifted by its
     * waveform constant, converted to a level and mapped to an index for its side.
     */
    public void updateRecentTemperatureTicker() {
        if (DeviceScreenFragment.uxProjectProperties == null) return;
        updateCoolingTOffsetVal();
        updateWarmingTOffsetVal();
        FeatureService featureService = EmbrApplication.getFeatureServiceModel();
        int coolTOffsetVal = featureService.getCustomizationCoolingParameterValueWrapper().getRecentTOffsetValue().getValue();
        int warmTOffsetVal = featureService.getCustomizationWarmingParameterValueWrapper().getRecentTOffsetValue().getValue();

        if (coolTOffsetVal == -1 || warmTOffsetVal == -1) {
            return;
        } else if (coolTOffsetVal == TOFFSET_MIDDLE || warmTOffsetVal == TOFFSET_MIDDLE) {
            return;
        } else {
            coolTOffsetVal = coolTOffsetVal + TOFFSET_COOLING_OFFSET;
            coolingRecentTemperatureLevel = getTemperatureLevelInFahrenheit(coolTOffsetVal);
            // 2 = cooling mode
            int mode = 2;
            int index = getTickerIndex(mode, coolingRecentTemperatureLevel);
            setCoolingSideTickData(index);

            warmTOffsetVal = warmTOffsetVal - TOFFSET_WARMING_OFFSET;
            warmingRecentTemperatureLevel = getTemperatureLevelInFahrenheit(warmTOffsetVal);
            // 1 = warming mode
            mode = 1;
            index = getTickerIndex(mode, warmingRecentTemperatureLevel);
            setWarmingSideTickData(index);
            invalidate();
        }

    }

    /**
     * The 32000 terms cancel, so the result is (offsetVal − t_skin_normal) × 1.8 / 1000, using the
     * value returned for t_skin_normal. For example, an offset 2778 above it gives 5.0004.
     */
    private double getTemperatureLevelInFahrenheit(long offsetVal) {

        return (offsetVal * 1.8 + 32000 - (WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.t_skin_normal) * 1.8 + 32000)) / 1000;
    }

    /**
     * Inverts the level conversion: level × 1000 / 1.8 + t_skin_normal, truncated to long, then
     * shifted by the waveform constant. For example, warming level 5 gives t_skin_normal + 2777 +
     * 750.
     */
    private long calculateTOffset(int tickIndex) {
        long requiredTOffset;
        if (isTickOnCoolingSide(tickIndex)) {
            long coolingOffSetLevel = -getCoolingLevelNumber(tickIndex);
            requiredTOffset = (long) ((coolingOffSetLevel * 1000 + (WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.t_skin_normal) * 1.8 + 32000) - 32000) / 1.8);
            return requiredTOffset - TOFFSET_COOLING_OFFSET;
        } else {
            long warmingOffSetLevel = getWarmingLevelNumber(tickIndex);
            requiredTOffset = (long) ((warmingOffSetLevel * 1000 + (WristifyUtil.getValidValue(DeviceScreenFragment.uxProjectProperties.t_skin_normal) * 1.8 + 32000) - 32000) / 1.8);
            return requiredTOffset + TOFFSET_WARMING_OFFSET;
        }
    }

    /**
     * The middle index counts as cooling. This matches setDraggedTick and the level sign used in
     * setTOffSetAndLevelNumber.
     */
    public boolean isTickOnCoolingSide(@IntRange(from = 0) int index) {
        return index <= (tempDialLinesDataArray.size() / 2);
    }

    public boolean isTickOnWarmingSide(@IntRange(from = 0) int index) {
        return index > (tempDialLinesDataArray.size() / 2);
    }


    /**
     * Values for selectedThemeMode. Retention is source-only, so the annotation checks calls only
     * at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Theme.LIGHT, Theme.DARK})
    public @interface Theme {
        int LIGHT = 1;
        int DARK = 2;
    }

    /**
     * Values for selectedAnimationMode: ACTUAL sweeps to the device's level, and DUMMY makes a
     * short fixed sweep.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AnimationMode.ACTUAL, AnimationMode.DUMMY})
    private @interface AnimationMode {
        int ACTUAL = 1;
        int DUMMY = 2;
    }

}
