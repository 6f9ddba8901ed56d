/*
 * Drives the device-usage dashboard page. It loads a week of per-day cooling and warming durations
 * from Firebase, reduces them to a baseline average and a selected day's total, and draws these as
 * a top circle and a bottom circle whose sizes and fonts show which is larger. Two views share one
 * layout: the today view shows only the bottom circle with a hint, and the compare view reveals a
 * row of seven day views that choose which day the bottom circle shows against the top baseline.
 * The usage mode (2 cooling, 1 warming), the last picked day view and the loaded wave-form map are
 * shared state read by most render methods, so each data load ends by re-running showWaveFormData,
 * setTopData and showTodayData. Setup is ordered: day tags must be set before any keyed tag read,
 * and circle sizes, animators and the first fetch wait for the circle parent's first layout pass.
 */
package com.apps.embr.wristify.ui.deviceusage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.firebase.BaselineManager;
import com.apps.embr.wristify.data.firebase.DeviceUsageManager;
import com.apps.embr.wristify.data.firebase.HintsBL;
import com.apps.embr.wristify.data.firebase.HintsManager;
import com.apps.embr.wristify.data.model.Hint;
import com.apps.embr.wristify.data.model.WaveForm;
import com.apps.embr.wristify.ui.base.DashboardBaseFragment;
import com.apps.embr.wristify.ui.dashboard.DashboardActivity;
import com.apps.embr.wristify.ui.dashboard.model.WaveFormContainer;
import com.apps.embr.wristify.ui.widgets.DayView;
import com.apps.embr.wristify.ui.widgets.ViewTooltip;
import com.apps.embr.wristify.ui.widgets.circle.CircleHelper;
import com.apps.embr.wristify.ui.widgets.circle.CircleView;
import com.apps.embr.wristify.ui.widgets.gradient.GradientView;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.ExtensionsKt;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.StringUtil;
import com.apps.embr.wristify.util.Theme;
import com.apps.embr.wristify.util.WristifyUtil;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceUsageFragment
        extends DashboardBaseFragment {
    /**
     * Suffixes appended after "you " in day headings and passed into the so-far-today and baseline
     * format strings; the cooled/warmed pair is used for a day's total and the cool/warm pair for
     * the baseline sentence.
     */
    private static final String cooled = "cooled:";
    private static final String warmed = "warmed:";
    private static final String cool = "cool:";
    private static final String warm = "warm:";
    /**
     * Mode names inserted into the usage heading by setUsageMode.
     */
    private static final String WARMING = "Warming";
    private static final String COOLING = "Cooling";
    /**
     * Sizes keysArray; day tags run from 1 to 7 and index it directly, so slot 0 is never read
     * through a tag.
     */
    private static final int DAYS_IN_WEEK = 8;
    private static final int DAY_MONDAY = 0;
    private static final int DAY_TUESDAY = 1;
    private static final int DAY_WEDNESDAY = 2;
    private static final int DAY_THURSDAY = 3;
    private static final int DAY_FRIDAY = 4;
    private static final int DAY_SATURDAY = 5;
    private static final int DAY_SUNDAY = 6;
    /**
     * Day totals above this many minutes are replaced by 0 in setBottomCircleData; for example 620
     * becomes 0 while 500 is kept.
     */
    private static final long MAXIMUM_VALID_USAGE_MINUTES = 500;
    /**
     * Bottom margin in dp under the bottom circle in the today view; the compare view animates it
     * to 0.
     */
    private static final int BOTTOM_CIRCLE_MARGIN = 36;
    /**
     * Milliseconds for the bottom-margin animation, much shorter than the 400 ms circle animation.
     */
    private static final long CIRCLE_MARGIN_ANIM_DURATION = 60;
    /**
     * Length in milliseconds of both circle radius animations.
     */
    public static final long CIRCLE_ANIM_DURATION = 400;

    @BindView(R.id.overlay)
    View overlay;
    /**
     * Day view marked as the current day; in the today view showWaveFormData reads this one
     * instead of lastSelectedView.
     */
    private DayView todayDayView;
    @BindView(R.id.baseline_value)
    TextView baseLineValueTv;
    @BindDimen(R.dimen.day_view_width_to_expand)
    float dayViewToExpand;
    @BindDimen(R.dimen.day_view_width_normal)
    float dayViewWidth;
    @BindViews({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday})
    List<DayView> days;

    @BindView(R.id.sync_now_tip_tv)
    TextView syncNowTipTv;

    @BindView(R.id.compare_btn)
    MaterialButton compareBtn;
    @BindView(R.id.today_btn)
    MaterialButton todayBtn;

    @BindView(R.id.bottom_heading)
    TextView bottomHeadingTv;

    @BindView(R.id.hint_tv)
    TextView hintTv;

    @BindView(R.id.bottom_circle)
    CircleView bottomCircle;
    @BindView(R.id.top_circle)
    CircleView topCircle;
    @BindView(R.id.circle_parent)
    ViewGroup circleParent;
    @BindView(R.id.sync_tv)
    TextView topSyncText;
    @BindString(R.string.sync_data)
    String syncDataString;

    /**
     * True until the first scrolling callback of a swipe hides the days; reset when scrolling
     * stops, so the row is hidden once per swipe.
     */
    private boolean checkDirection = true;

    /**
     * Also the anchor for the fifth tutorial tooltip.
     */
    private DayView lastSelectedView; // maintain last clicked view

    private GradientView gradientBackground;
    private CircleHelper circleHelper;

    /**
     * Current usage mode: 2 means cooling and 1 means warming; cooling is the starting mode.
     */
    private int lastSelectedMode = 2;

    private ValueAnimator showDaysAnimator;
    private ValueAnimator hideDaysAnimator;
    private ViewTooltip tooltip;
    private View customView;
    private Typeface typeface;
    /**
     * animator resizes the bottom circle and bottomCircleAnimator, despite its name, resizes the
     * top circle; initializeCircleAnimators rebuilds both.
     */
    private ValueAnimator animator, bottomCircleAnimator;
    /**
     * Tutorial step counter advanced on each accepted overlay tap; it is never reset, so the steps
     * run once per fragment instance.
     */
    private int overLayClickedCount = 0;
    /**
     * Tag key for the day number on each day view; it stays -1 until setDayViewTags sets it to a
     * resource id, which View.setTag(int, Object) requires.
     */
    private int TAG_KEY = -1;

    /**
     * Last sync time that triggered a reload, so repeated observer notifications for the same sync
     * do not fetch again.
     */
    private long previousLastSyncTime = -1;
    /**
     * Minute strings shown in the top and bottom circles, set by the top and bottom data setters
     * and compared by updateCirclesAccordingToDuration.
     */
    private String topCircleDuration, dayDuration;
    private boolean isTutorialMode = false;
    /**
     * Date-keyed day data from the latest weekly snapshot; null until the first snapshot arrives,
     * then replaced wholesale on each later one.
     */
    private HashMap<String, WaveFormContainer> waveFormHashMap = null;
    /**
     * Keys into waveFormHashMap indexed by day tag; it starts as all nulls, so every day reads as
     * having no data until parseAndProceedData replaces it.
     */
    private String[] keysArray = new String[DAYS_IN_WEEK];
    /**
     * Bold span created in onViewCreated and used for every partly bold heading.
     */
    private CalligraphyTypefaceSpan boldFont = null;

    /**
     * Receives baseline snapshots and re-renders the top circle through parseTopData; a cancelled
     * read is only logged.
     */
    private ValueEventListener baselineManagerValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            parseTopData(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Logger.EXCEPTION(databaseError.getMessage());

        }
    };
    /**
     * Holds the per-mode baseline wave forms built by calculateBaseline; it is created in
     * onViewCreated, so top-data methods must not run before then.
     */
    private BaselineHelper baselineHelper;

    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read back.
     */
    public static DeviceUsageFragment newInstance() {
        Bundle args = new Bundle();
        DeviceUsageFragment fragment = new DeviceUsageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_usage, container, false);
        // Binds views, dimensions and strings before anything uses them.
        unbinder = ButterKnife.bind(this, view);
        // The layout's root must be a GradientView, or this cast throws; setTheme changes its
        // gradient through setMode.
        gradientBackground = (GradientView) view;


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Theme.immersive(view, view, view);
        hintTv.setMovementMethod(LinkMovementMethod.getInstance());
        baselineHelper = new BaselineHelper();
        // Loads the bold face once; StringUtil.bold applies it in the headings.
        boldFont = new CalligraphyTypefaceSpan(TypefaceUtils.load(getActivity().getAssets(), "fonts/CenturyGothicPro-Bold.otf"));
        initViews();
        // Tags must be set before setCurrentDay and every later getTag(TAG_KEY) call; with the
        // placeholder key -1 no tag would be found.
        setDayViewTags();
        setCurrentDay();
        initAnimDaysView();

        // Posting defers this block until the circle parent has been laid out, so its width and
        // height are real when CircleHelper computes radii; circleHelper and the animators exist
        // only after this runs.
        circleParent.post(() -> {
            drawCircleUpdate(circleParent.getWidth(), circleParent.getMeasuredHeight());
            initTodayViews();
            setTheme(lastSelectedMode);
            // The first weekly fetch starts after initTodayViews has selected today, so
            // parseAndProceedData finds the today view active and picks the mode with more usage.
            fetchFirebaseData();
            initAnimCircles();
            // The buttons are enabled only now, because their click handlers use circleHelper and
            // the circle animators created just above.
            todayBtn.setEnabled(true);
            compareBtn.setEnabled(true);
        });
    }

    /**
     * Hints are requested after each weekly load; the listener fills hintsHashmap and refreshes
     * the hint text.
     */
    private void fetchHints() {
        new HintsManager().getHints(hintsValueEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observes the device model for new syncs while resumed; onPause removes the same observer
        // instance.
        if (getContext() != null)
            EmbrApplication.getWristifyDeviceModel().addObserver(WristifyDeviceModelObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (WristifyDeviceModelObserver != null)
            EmbrApplication.getWristifyDeviceModel().deleteObserver(WristifyDeviceModelObserver);

    }

    private void initViews() {
        // Makes the first four characters of the sync tip bold.
        syncNowTipTv.setText(StringUtil.bold(getString(R.string.sync_now_tip), 0, 4, boldFont));
    }

    private void initAnimCircles() {
        // The top circle grows from 0 to the small radius, and the bottom circle shrinks from the
        // single-circle radius to half its current radius, which equals the single-circle radius
        // right after drawCircleUpdate.
        initializeCircleAnimators(circleHelper.getRadiusForSmallCircles(),
                                  bottomCircle.getRadius() / 2);
    }

    /**
     * Rebuilds both radius animators: start moves the circles into the two-circle compare layout
     * and reverse moves them back. Each frame sets the radius and the center y to the same value,
     * so the circle's top edge stays at the top of its view.
     */
    private void initializeCircleAnimators(float topCircleSmallRadius, float bottomCircleSmallRadius) {
        // Bottom circle goes from the full single-circle radius to the given bottom radius.
        animator = ValueAnimator.ofFloat(circleHelper.getRadiusForSingleCircle(), bottomCircleSmallRadius);
        animator.setDuration(CIRCLE_ANIM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float currentValue = (float) animation.getAnimatedValue();
            bottomCircle.setRadius(currentValue);
            bottomCircle.setCy(currentValue);
            bottomCircle.requestLayout();
        });

        // Named for the bottom circle but drives topCircle, from 0 (hidden) to the given top
        // radius; no interpolator is set, so the ValueAnimator default applies.
        bottomCircleAnimator = ValueAnimator.ofFloat(0, topCircleSmallRadius);
        bottomCircleAnimator.setDuration(CIRCLE_ANIM_DURATION);
        bottomCircleAnimator.addUpdateListener(animation -> {
            float currentValue = (float) animation.getAnimatedValue();
            topCircle.setRadius(currentValue);
            topCircle.setCy(currentValue);
            topCircle.requestLayout();

        });
    }

    private void setUpTutorial() {
        // The tutorial runs only for users not yet marked trained; onTutorialFinished sets that
        // flag.
        isTutorialMode = !EmbrPrefs.isUserTrained(getContext());
        if (isTutorialMode) {
            overlay.setVisibility(View.VISIBLE);
            disableEnableScroll(true);
            EmbrApplication.updateAppState(4);
            // Shows the first tooltip after 200 ms without a tap; this call also counts as step 1
            // of the overlay counter.
            circleParent.postDelayed(this::setOverLayClicked, 200);
        } else {
            overlay.setVisibility(View.GONE);
            disableEnableScroll(false);
        }
    }

    @Override
    public void onPageScrolling(boolean isScrolling) {
        // Page callbacks can arrive while the fragment is not attached, and then nothing is
        // updated.
        if (!isAdded() || isDetached()) {
            return;
        }
        // When the swipe stops, the day row comes back only if the compare view is active.
        if (!isScrolling) {
            if (compareBtn.isSelected()) {
                showDaysView();
            }
            checkDirection = true;
        } else {
            // Hides the days only on the first scrolling callback of a swipe.
            if (checkDirection) {
                checkDirection = false;
                hideDaysView();
            }
        }
    }

    @Override
    public void onPageSelected() {
        // Without the activity interface, setToolBarText could not run.
        if (getDashboardActivityInterface() == null) {
            return;
        }
        if (isAdded() && !isDetached()) {
            Logger.LOG_E("onPageSelected", " homefragment");
            String toolBarText = "";
            // The toolbar title is the selected button's label; the today view also refreshes its
            // hint because the page has just become visible.
            if (compareBtn.isSelected()) {
                toolBarText = compareBtn.getText().toString();
            } else if (todayBtn.isSelected()) {
                toolBarText = todayBtn.getText().toString();
                updateHint();
            }
            setToolBarText(toolBarText);
            // Re-checks the trained flag each time the page is shown, so the overlay appears
            // whenever the user is still untrained.
            setUpTutorial();
        }
    }

    @Override
    public void onToolBarTap() {
        if (isAdded() && !isDetached()) {
            // A toolbar tap advances the tutorial like an overlay tap and passes through the same
            // click check.
            setOverLayClicked();
        }
    }

    private void setToolBarText(String toolBarText) {
        // Updates the toolbar only while this page is the visible one.
        if (getDashboardActivityInterface().isDeviceUsageScreenVisible()) {
            getDashboardActivityInterface().updateToolBar(0, lastSelectedMode, toolBarText, false);
            getDashboardActivityInterface().updateToolBarColor(0, lastSelectedMode);
        }
    }

    private void drawCircleUpdate(int parentWidth, int parentHeight) {
        // The side space reserved for a day view is its normal width plus the width it gains when
        // expanded.
        int sideDayWidth = (int) (dayViewWidth + dayViewToExpand);
        int circleViewCenterTextHeight = getResources().getDimensionPixelOffset(R.dimen.circle_view_center_text_height);
        circleHelper = new CircleHelper(parentWidth, parentHeight, sideDayWidth, circleViewCenterTextHeight);
        float singleCircleRadius = circleHelper.getRadiusForSingleCircle();

        // Starts in the single-circle today layout: the bottom circle at full radius, the top
        // circle collapsed to radius 0, and both showing 0 minutes.
        bottomCircle.setRadius(singleCircleRadius);
        bottomCircle.setCy(singleCircleRadius);
        bottomCircle.setDurationMinutes("0");
        bottomCircle.requestLayout();

        topCircle.setDurationMinutes("0");
        topCircle.setCy(0);
        topCircle.hideFont(false);
        topCircle.setRadius(0);
        topCircle.requestLayout();
    }

    @OnClick({R.id.friday, R.id.sunday, R.id.thursday, R.id.monday, R.id.saturday, R.id.tuesday, R.id.wednesday})
    void onClickDay(DayView dayView) {
        // isValidClick is inherited; a rejected click changes nothing.
        if (!isValidClick()) {
            return;
        }
        // Re-tapping the selected day returns early, so animateView is not called on it again.
        if (lastSelectedView != null && lastSelectedView == dayView) {
            return;
        }

        // animateView is called on the previous day and then on the new one, and the heading and
        // circles are then redrawn for the new day.
        if (lastSelectedView != null) {
            lastSelectedView.animateView();
        }
        lastSelectedView = dayView;
        dayView.animateView();
        setBottomHeadingText();
        showWaveFormData();
    }

    private void setTopText() {
        setUsageMode();
        setTopHeadingText();
    }

    private void setUsageMode() {
        // Heading shape: the formatted mode text in bold, then ": " and the sync prompt in normal
        // weight; end marks the exclusive end of the bold span.
        String mode = isCoolingSelected() ? COOLING : WARMING;
        SpannableStringBuilder strModeUasge = new SpannableStringBuilder();
        strModeUasge.append(getString(R.string.placeholder_mode_usage, mode));
        int end = strModeUasge.length();
        strModeUasge.append(": ").append(syncDataString);
        strModeUasge.setSpan(boldFont, 0, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        topSyncText.setText(strModeUasge, TextView.BufferType.SPANNABLE);

    }

    private void setBottomHeadingText() {
        if (lastSelectedView == null) {
            return;
        }
        // The bold range depends on which heading form getDisplayDayString built: the word "today"
        // in a so-far heading, index 5 up to the comma in a last-week heading, and index 0 up to
        // the comma for a plain day name. For "Friday,\nyou cooled:" the range is 0 to 6, covering
        // "Friday".
        String heading = getDisplayDayString(lastSelectedView);
        int textStartingIndex, textEndingIndex;
        if (heading.toLowerCase().contains("so far")) {
            textStartingIndex = heading.indexOf("today");
            textEndingIndex = textStartingIndex + 5;
        } else if (heading.toLowerCase().contains("last")) {
            textStartingIndex = 5;
            textEndingIndex = heading.indexOf(",");
        } else {
            textStartingIndex = 0;
            textEndingIndex = heading.indexOf(",");
        }
        // An end index of 0 means there is nothing to bold, so the plain heading is shown.
        if (textEndingIndex != 0) {
            bottomHeadingTv.setText(StringUtil.bold(heading, textStartingIndex, textEndingIndex, boldFont));
        } else {
            bottomHeadingTv.setText(heading);
        }
    }

    private void setHintTv(String hint) {
        // An empty hint leaves the previous text in place; the hint is parsed as HTML, and links
        // in it are clickable through the movement method set in onViewCreated.
        if (!TextUtils.isEmpty(hint) && hintTv != null) {
            hintTv.setText(Html.fromHtml(hint));
        }
    }

    /**
     * Renders today's entry in the given mode; updateCirclesAccordingToDuration returns early
     * while the today view is selected, so the circles keep their today sizes.
     */
    private void showTodayData(int mode) {
        WaveFormContainer waveFormContainer = getTodayWaveForm();
        setBottomCircleData(waveFormContainer, mode);
        setTheme(mode);
        updateCirclesAccordingToDuration();
    }

    /**
     * Requires waveFormHashMap to be loaded; it stays null until the first weekly snapshot
     * arrives. Keys must use DateUtils.FORMAT_MONTH_DAY_YEAR, or today's entry is never found.
     */
    private WaveFormContainer getTodayWaveForm() {
        String currentDate = DateUtils.getFormatDate(new Date(), DateUtils.FORMAT_MONTH_DAY_YEAR);
        WaveFormContainer waveFormContainer = waveFormHashMap.get(currentDate);
        return waveFormContainer;
    }

    /**
     * Sums the cooling parts of a six-entry list, positions 2, 3 and 5, as minutes; a null list or
     * any other size returns null. For durations 10, 5 and 3 at those positions it returns "18".
     */
    private String getCoolingDataFromWaveForms(ArrayList<WaveForm> waveFormList) {

        String cooling = null;
        if (waveFormList != null && waveFormList.size() == 6) {
            long coolingDuration = getValidValue(waveFormList.get(2).getDuration()) +
                    getValidValue(waveFormList.get(3).getDuration()) +
                    getValidValue(waveFormList.get(5).getDuration());
            cooling = String.valueOf(coolingDuration);
        }

        return cooling;

    }

    /**
     * Same rule for warming, using positions 0, 1 and 4.
     */
    private String getWarmingDataFromWaveForms(ArrayList<WaveForm> waveFormList) {
        String warming = null;
        if (waveFormList != null && waveFormList.size() == 6) {
            long warmingDuration = getValidValue(waveFormList.get(0).getDuration()) +
                    getValidValue(waveFormList.get(1).getDuration()) +
                    getValidValue(waveFormList.get(4).getDuration());
            warming = String.valueOf(warmingDuration);
        }
        return warming;
    }

    static class WaveParser {
        public HashMap<String,HashMap<String, String>> data;
    }

    /**
     * to show wave form data of a particular day on circle data
     */
    private void showWaveFormData() {
        // In the today view the marked current day is shown even if another day was last tapped in
        // the compare view.
        DayView dayView;
        if (isTodaySelected()) {
            dayView = todayDayView;
        } else {
            dayView = lastSelectedView;
        }
        if (dayView == null) {
            return;
        }
        WaveFormContainer waveFormContainer = null;

        // A null key array, which parseAndProceedData can store, renders both circles as empty.
        if (keysArray == null) {
            updateCirclesAndData(null);
            return;

        }
        // The day tag, 1 to 7, indexes the key array; while the keys are still null the container
        // stays null and the bottom circle shows 0.
        int index = Integer.parseInt(dayView.getTag(TAG_KEY).toString());
        String key = keysArray[index];
        if (!TextUtils.isEmpty(key) && waveFormHashMap != null && waveFormHashMap.size() > 0) {
            waveFormContainer = waveFormHashMap.get(key);
        }
        updateCirclesAndData(waveFormContainer);

    }

    private void updateCirclesAndData(WaveFormContainer waveFormContainer) {
        // The bottom value is set before the top one, and both duration strings must be current
        // before the circles are sized at the end.
        setTheme(lastSelectedMode);
        setBottomCircleData(waveFormContainer, lastSelectedMode);
        setTopData();
        setTopText();
        updateCirclesAccordingToDuration();
    }

    private void setTopData() {
        if (isCoolingSelected()) {
            setTopCoolingData();
        } else {
            setTopWarmingData();
        }
    }

    /**
     * Data counts as available when the day has a non-empty key. The initial all-null array
     * short-circuits before waveFormHashMap is read, and once keys exist the map has already been
     * loaded.
     */
    private boolean isSelectedDayDataAvailable(DayView dayView) {
        if (dayView == null) {
            return false;
        }
        if (keysArray == null) {
            return false;
        }
        int index = Integer.parseInt(dayView.getTag(TAG_KEY).toString());
        String key = keysArray[index];
        if (!TextUtils.isEmpty(key) && waveFormHashMap.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isTopDataAvailable() {
        // Availability requires a positive session count in the selected mode's baseline.
        if (isCoolingSelected()) {
            return baselineHelper.getCooling().getCount() > 0;
        } else if (isWarmingSelected()) {
            return baselineHelper.getWarming().getCount() > 0;
        }
        return false;
    }

    /**
     * compare both top and bottom circles durations.
     * show large and small circles according to it.
     */
    private void updateCirclesAccordingToDuration() {
        // Sizes are compared only when both values exist and the compare view is shown.
        if (TextUtils.isEmpty(topCircleDuration) || TextUtils.isEmpty(dayDuration)) {
            return;
        }
        if (isTodaySelected()) {
            return;
        }
        double totalCoolingTime, totalWarmingTime;
        // A "?" placeholder, or the "-" shown when no baseline exists, counts as 0 minutes.
        if (topCircleDuration.equalsIgnoreCase("?") || topCircleDuration.contains("-")) {
            topCircleDuration = "0";
        }
        if (dayDuration.equalsIgnoreCase("?")) {
            dayDuration = "0";
        }
        // Despite their names, these hold the top (baseline) and bottom (day) minutes. Both
        // strings are parsed as decimals, so a fractional day total is accepted.
        totalCoolingTime = Double.parseDouble(topCircleDuration);
        totalWarmingTime = Double.parseDouble(dayDuration);

        float largeRadius = circleHelper.getRadiusForLargeCircles();
        float smallRadius = circleHelper.getRadiusForSmallCircles();

        // The larger value gets the large radius and the other gets the small one; equal values,
        // including 0 against 0, make both small. For a baseline of "30" and a day of "45", the
        // bottom circle becomes large and the top circle small.
        if (totalWarmingTime > totalCoolingTime) {
            showBottomLargeCircle(largeRadius);
            showTopSmallCircle(smallRadius);
        } else if (totalWarmingTime < totalCoolingTime) {
            showBottomSmallCircle(smallRadius);
            showTopLargeCircle(largeRadius);
        } else {
            showBottomSmallCircle(smallRadius);
            showTopSmallCircle(smallRadius);
        }
    }

    private void showTopSmallCircle(float smallRadius) {
        setCircleSize(topCircle, smallRadius, false);
    }

    private void showBottomSmallCircle(float smallRadius) {
        setCircleSize(bottomCircle, smallRadius, false);

    }

    private void showTopLargeCircle(float largeRadius) {
        setCircleSize(topCircle, largeRadius, true);

    }

    private void showBottomLargeCircle(float largeRadius) {
        setCircleSize(bottomCircle, largeRadius, true);
    }

    /**
     * update circle size based on boolean which tells circle is large circle or normal circle.
     * circle parent layout will also be updated automatically.
     *
     * @param circle        circle view to update
     * @param circleSize    size to which circle view will change
     * @param isLargeCircle is circle large or small
     */
    private void setCircleSize(CircleView circle, float circleSize, boolean isLargeCircle) {
        circle.setIsLargeCircle(isLargeCircle);
        circle.setRadius(circleSize);
        circle.setCy(circleSize);
        circle.requestLayout();
    }

    private boolean isTodaySelected() {
        return todayBtn != null && todayBtn.isSelected();
    }


    private void setTopWarmingData() {
        if (topCircle == null) {
            return;
        }
        if (isTopDataAvailable()) {
            // Average warming minutes per counted session, truncated by integer division; getCount
            // turns a zero count into 1.
            topCircleDuration = String.valueOf(getValidValue(baselineHelper.getWarming().getDuration()) /
                    getCount(baselineHelper.getWarming()));
        } else {
            topCircleDuration = "-";
        }
        topCircle.setDurationMinutes(topCircleDuration);
        topCircle.invalidate();
        setTopHeadingText();

    }

    private void setTopHeadingText() {
        int textStartingIndex, textEndingIndex;
        String text;
        // Today view: the so-far sentence, with "today" in bold when today's key exists. Compare
        // view: the baseline sentence, with "average day" (11 characters) in bold when the
        // baseline has sessions. Otherwise a plain not-available message is shown.
        if (isTodaySelected()) {
            if (isSelectedDayDataAvailable(todayDayView)) {
                if (isCoolingSelected()) {
                    text = getString(R.string.so_far_today_used, cooled);
                } else {
                    text = getString(R.string.so_far_today_used, warmed);
                }
                textStartingIndex = text.indexOf("today");
                textEndingIndex = textStartingIndex + 5;
            } else {
                text = getString(R.string.base_line_today_not_available);
                textStartingIndex = 0;
                textEndingIndex = 0;
            }
        } else {
            if (isTopDataAvailable()) {
                if (isCoolingSelected()) {
                    text = getString(R.string.base_line_data_available, cool);
                } else {
                    text = getString(R.string.base_line_data_available, warm);
                }
                textStartingIndex = text.indexOf("average day");
                textEndingIndex = textStartingIndex + 11;
            } else {
                text = getString(R.string.base_line_data_not_available);
                textStartingIndex = 0;
                textEndingIndex = 0;
            }
        }
        // An end of 0 is set by the not-available branches, which show unbolded text.
        if (textEndingIndex != 0) {
            baseLineValueTv.setText(StringUtil.bold(text, textStartingIndex, textEndingIndex, boldFont));
        } else {
            baseLineValueTv.setText(text);
        }
    }


    private void setTopCoolingData() {
        if (topCircle == null) {
            return;
        }
        if (isTopDataAvailable()) {

            // For 300 minutes over 4 sessions the top circle shows "75"; 301 minutes also gives
            // "75", because the division is on longs.
            long time = getValidValue(baselineHelper.getCooling().getDuration());
            long count = getCount(baselineHelper.getCooling());
            topCircleDuration = String.valueOf(time / count);
        } else {
            topCircleDuration = "-";
        }
        topCircle.setDurationMinutes(topCircleDuration);
        topCircle.invalidate();
        setTopHeadingText();

    }

    /**
     * Treats a zero count as 1, so the average never divides by zero; the result is boxed and
     * unboxes in the division.
     */
    private Long getCount(WaveForm waveForm) {
        return waveForm.getCount()==0?1:waveForm.getCount();
    }

    private void setBottomCircleData(WaveFormContainer waveFormContainer, int waveFormMode) {
        if (bottomCircle == null) {
            return;
        }
        // A missing container, a missing mode entry, an empty value or more than 500 minutes all
        // show as 0.
        dayDuration = getDuration(waveFormContainer, waveFormMode);
        if (!isValidDuration(dayDuration)) {
            dayDuration = "0";
        }
        bottomCircle.setDurationMinutes(dayDuration);
        bottomCircle.invalidate();
        setBottomHeadingText();
    }

    /**
     * Mode 2 reads the cooling wave form and any other mode reads the warming one; returns null
     * when the container or that entry is absent.
     */
    private String getDuration(WaveFormContainer waveFormContainer, int waveFormMode) {
        if (waveFormContainer == null) {
            return null;
        }
        if (waveFormMode == 2) {
            WaveForm cooling = waveFormContainer.getCooling();
            if (cooling == null) {
                return null;
            }
            return cooling.getDuration();
        } else {
            WaveForm warming = waveFormContainer.getWarming();
            if (warming == null) {
                return null;
            }
            return warming.getDuration();
        }
    }

    private boolean isValidDuration(String duration) {
        // The value is parsed as a decimal, so a non-empty, non-numeric duration throws
        // NumberFormatException instead of returning false.
        return !TextUtils.isEmpty(duration) && !(Double.parseDouble(duration) > MAXIMUM_VALID_USAGE_MINUTES);
    }


    @OnClick(R.id.top_circle)
    void onTopCircleClicked() {
        // Tapping either circle flips the mode between cooling and warming and redraws the
        // selected day.
        updateBothCirclesData();

    }

    @OnClick(R.id.bottom_circle)
    void onBottomCircleClicked() {
        updateBothCirclesData();

    }

    @OnClick(R.id.sync_tv)
    void onClickSync() {
        getDashboardActivityInterface().onSync(true);
    }

    private void setTheme(int mode) {
        // The gradient is switched before the context check, so it updates even without a context;
        // the colors need one.
        gradientBackground.setMode(mode);
        if (getContext() == null) {
            return;
        }
        // Mode 2 uses the cooling color and any other value the warming color, applied to every
        // day label, the selected button and both circle fonts.
        int color = mode == 2 ? R.color.cooling_color : R.color.warming_color;
        int parsedColor = ContextCompat.getColor(getContext(), color);

        for (int i = 0; i < days.size(); i++) {
            DayView currentView = days.get(i);
            currentView.setTextColor(parsedColor);
        }

        if (todayBtn.isSelected()) {
            todayBtn.setTextColor(parsedColor);
        } else if (compareBtn.isSelected()) {
            compareBtn.setTextColor(parsedColor);
        }
        topCircle.setFontColor(parsedColor);
        bottomCircle.setFontColor(parsedColor);
    }


    /**
     * Selected button: filled white with mode-colored text and no stroke. The other button:
     * transparent with white text and a white stroke.
     */
    private void setButtons() {
        if (getContext() == null) {
            return;
        }
        MaterialButton selectedView, unSelectedView;
        if (todayBtn.isSelected()) {
            selectedView = todayBtn;
            unSelectedView = compareBtn;
        } else {
            selectedView = compareBtn;
            unSelectedView = todayBtn;
        }
        int color = lastSelectedMode == 2 ? R.color.cooling_color : R.color.warming_color;
        int parsedColor = ContextCompat.getColor(getContext(), color);
        int white = ContextCompat.getColor(getContext(), R.color.white);
        int buttonStrokeWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.button_stroke_width);
        selectedView.setStrokeWidth(0);
        selectedView.setTextColor(parsedColor);
        selectedView.setBackgroundColor(white);

        unSelectedView.setStrokeColorResource(R.color.white);
        unSelectedView.setStrokeWidth(buttonStrokeWidth);
        unSelectedView.setTextColor(white);
        unSelectedView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void updateBothCirclesData() {
        updateSelectedMode();
        showWaveFormData();
    }

    private void updateSelectedMode() {
        // Flips between the two modes: 2 becomes 1, and anything else becomes 2.
        if (isCoolingSelected()) {
            lastSelectedMode = 1;
        } else {
            lastSelectedMode = 2;
        }
        setTheme(lastSelectedMode);
    }


    private boolean isCoolingSelected() {
        return lastSelectedMode == 2;
    }

    private boolean isWarmingSelected() {
        return lastSelectedMode == 1;
    }

    /**
     * to initialize animators according to present circles configuration
     */
    private void updateAnimators() {
        // Each target comes from the circle's current large flag: the large radius if it is set,
        // the small radius otherwise.
        float topNewRadius = circleHelper.getRadiusForSmallCircles();
        float bottomNewRadius = circleHelper.getRadiusForSmallCircles();

        if (topCircle.isLargeCircle()) {
            topNewRadius = circleHelper.getRadiusForLargeCircles();
        }
        if (bottomCircle.isLargeCircle()) {
            bottomNewRadius = circleHelper.getRadiusForLargeCircles();
        }
        initializeCircleAnimators(topNewRadius, bottomNewRadius);
    }

    @OnClick(R.id.today_btn)
    void onClickToday(TextView todayBtn) {
        if (!isValidClick()) {
            return;
        }
        // Already in the today view, so there is nothing to do.
        if (todayBtn.isSelected()) {
            return;
        }

        setToolBarText(todayBtn.getText().toString());
        // Rebuilds the animators with the sizes the circles have now, so the reverse calls in
        // showTodayViews start from those sizes and return the top circle to 0 and the bottom
        // circle to the single-circle radius.
        float topNewRadius = circleHelper.getRadiusForSmallCircles();
        float bottomNewRadius = circleHelper.getRadiusForSmallCircles();
        if (topCircle.isLargeCircle()) {
            topNewRadius = circleHelper.getRadiusForLargeCircles();
        }
        if (bottomCircle.isLargeCircle()) {
            bottomNewRadius = circleHelper.getRadiusForLargeCircles();
        }
        initializeCircleAnimators(topNewRadius, bottomNewRadius);

        showTodayViews();
        // The bottom circle returns to its normal font and the top circle's font is hidden while
        // that circle collapses.
        bottomCircle.setNormalFont(true);
        topCircle.hideFont(true);
    }

    @OnClick(R.id.compare_btn)
    void onClickCompare(TextView compareBtn) {
        // Compare cannot be tapped during the tutorial; the tutorial opens that view itself at
        // step 4.
        if (isTutorialMode || !isValidClick()) {
            return;
        }
        if (compareBtn.isSelected()) {
            return;
        }
        showComparisonDayViews();
    }

    /**
     * Ends the tutorial from whatever step it has reached.
     */
    @OnClick(2131362239)
    void skipTv() {
        onTutorialFinished();
    }

    /**
     * show tooltip gradually and after opnclick
     * on clicking on views depending upon every click
     * a tooltip is shown in tutorial mode
     */
    @OnClick(R.id.overlay)
    void setOverLayClicked() {
        // Each accepted tap advances one step: 1 is the intro on the bottom circle without a
        // pointer tip, 2 the bottom-circle hint, 3 the compare-button hint, 4 switches to the
        // compare view and points at the top circle, 5 points at the selected day, and any later
        // tap finishes.
        if (!isValidClick()) {
            return;
        }
        overLayClickedCount++;
        switch (overLayClickedCount) {
            case 1:
                showToolTip(bottomCircle, getString(R.string.quick_tour),false, ViewTooltip.Position.CENTER_TOP);
                break;

            case 2:
                showToolTip(bottomCircle, getString(R.string.today_usage_tutorial_hint_bottom_button), ViewTooltip.Position.CENTER_TOP);
                break;

            case 3:
                showToolTip(compareBtn, getString(R.string.compare_button_tutorial_hint), ViewTooltip.Position.TOP);
                break;


            case 4:
                closeToolTip();
                showComparisonDayViews();
                // The top-circle tooltip is posted on the main looper 300 ms after the compare
                // view has started its circle animation.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    showToolTip(topCircle, getString(R.string.today_usage_tutorial_hint_top_button),
                                ViewTooltip.Position.CENTER_BOTTOM);
                }, 300);
                break;

            case 5:
                showToolTip(lastSelectedView, getString(R.string.compare_days_tutorial_hint), ViewTooltip.Position.RIGHT);
                break;

            default:
                onTutorialFinished();
                break;
        }

    }

    /**
     * Initial today state without animation: the days are hidden at once and the bottom margin is
     * set directly, because this runs inside the first layout post.
     */
    private void initTodayViews() {
        todayBtn.setSelected(true);
        compareBtn.setSelected(false);
        hideDaysView();
        setBottomCircleMargin(false);
        setTopHeadingText();
        setBottomHeadingText();
        setButtons();
        setTopText();
    }

    /**
     * show data for today's only
     */
    private void showTodayViews() {
        // Animates back to the today layout: the margin goes up to 36 dp, the days shrink, the
        // circles reverse, and the hint replaces the day heading and the sync tip.
        setBottomCircleMargin(true);
        todayBtn.setSelected(true);
        compareBtn.setSelected(false);
        setButtons();
        hideDaysViewWithAnimation();
        bottomCircle.setIsLargeCircle(false);
        // Both animators must exist; onClickToday rebuilds them just before this call.
        animator.reverse();
        bottomCircleAnimator.reverse();
        bottomHeadingTv.setVisibility(View.INVISIBLE);
        hintTv.setVisibility(View.VISIBLE);
        syncNowTipTv.setVisibility(View.GONE);
        showWaveFormData();

    }

    /**
     * show comparison view to start comparing data of a particular day with
     * with other days
     */
    private void showComparisonDayViews() {
        // Switches to the compare layout: the bottom circle is marked small, the days are revealed
        // and the selected day is drawn; the animators are then rebuilt and started, and the
        // bottom margin is animated to 0.
        setToolBarText(compareBtn.getText().toString());
        todayBtn.setSelected(false);
        compareBtn.setSelected(true);

        setButtons();
        showBottomSmallCircle(circleHelper.getRadiusForSmallCircles());
        showDaysViewWithAnimation();
        showWaveFormData();
        // Built after showWaveFormData has set the large flags, so the animation ends at the sizes
        // just chosen.
        updateAnimators();
        animator.start();
        bottomCircleAnimator.start();
        animateBottomCircleMargin(0);
        bottomHeadingTv.setVisibility(View.VISIBLE);
        hintTv.setVisibility(View.GONE);
        syncNowTipTv.setVisibility(View.VISIBLE);
        setTopText();
        bottomCircle.setSmallFont(true);
        topCircle.setSmallFont(true);
    }

    private void setBottomCircleMargin(boolean animate) {
        if (getContext() == null) {
            return;
        }
        // BOTTOM_CIRCLE_MARGIN dp converted to pixels. Without animation the layout params are only changed here and
        // take effect on the next layout pass.
        int margin = ExtensionsKt.toDP(BOTTOM_CIRCLE_MARGIN, getContext());
        if (animate) {
            animateBottomCircleMargin(margin);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomCircle.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, margin);
        }
    }


    private void animateBottomCircleMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomCircle.getLayoutParams();
        // Animates from the current bottom margin to the target over 60 ms, changing the same
        // LayoutParams instance on each frame.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, margin);
        marginAnimator.setDuration(CIRCLE_MARGIN_ANIM_DURATION);
        marginAnimator.setInterpolator(new LinearInterpolator());
        marginAnimator.addUpdateListener(animation -> {
            layoutParams.setMargins(0, 0, 0, (int) animation.getAnimatedValue());
        });
        marginAnimator.start();
    }

    private void closeToolTip() {
        if (tooltip != null) {
            tooltip.close();
        }
    }

    /**
     * method called after tutorial mode finishes
     */
    private void onTutorialFinished() {
        // Persists the trained flag so the overlay is not shown again, then moves the current-day
        // mark from the previous day used during the tutorial to the real today.
        closeToolTip();
        overlay.setVisibility(View.GONE);
        disableEnableScroll(false);
        EmbrPrefs.setUserTrained(getContext(), true);
        isTutorialMode = false;
        updateCurrentDay();
        onTutorialEnd();
    }

    private void onTutorialEnd() {
        if (getActivity() == null) {
            return;
        }
        ((DashboardActivity) getActivity()).onTutorialEnd();
    }

    /**
     * display tool tip with text and position
     *
     * @param text tool tip text
     * @param pos  poistion where tool tip is to be shown
     */
    private void showToolTip(View view, String text, ViewTooltip.Position pos) {
        showToolTip(view, text, true, pos);
    }

    /**
     * Only one tooltip is kept: any open one is closed before the new one is built. The typeface
     * and the inflated layout are created once and reused.
     */
    private void showToolTip(View view, String text, boolean corner, ViewTooltip.Position pos) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (tooltip != null) {
            tooltip.close();
        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicPro.otf");
        }
        if (customView == null) {
            customView = View.inflate(context, R.layout.tooltip_layout, null);
        }
        text = formattedString(text);
        // Tooltips stay until closed in code, because auto-hide and tap-to-hide are both off;
        // corner controls whether the pointer tip is drawn.
        tooltip = ViewTooltip
                .on(view)
                .autoHide(false, 1000)
                .clickToHide(false)
                .align(ViewTooltip.ALIGN.CENTER)
                .position(pos)
                .text(text)
                .setLineSpacing(2)
                .textColor(getResources().getColor(R.color.grey))
                .setTextGravity(Gravity.CENTER)
                .textTypeFace(typeface)
                .color(getResources().getColor(R.color.white))
                .corner(10)
                .setTipNeeded(corner)
                .animation(new ViewTooltip.FadeTooltipAnimation(600));
        tooltip.show();
    }

    private String formattedString(String text) {
        // Null or empty text becomes an empty string; line breaks become <br> tags.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("\n", "<br>");
    }

    private void setDayViewTags() {
        // Day numbers follow Sunday = 1 through Saturday = 7, while the list runs Monday to
        // Sunday, so Monday gets 2 and Sunday gets 1.
        TAG_KEY = R.id.back;
        days.get(0).setTag(TAG_KEY, 2);
        days.get(1).setTag(TAG_KEY, 3);
        days.get(2).setTag(TAG_KEY, 4);
        days.get(3).setTag(TAG_KEY, 5);
        days.get(4).setTag(TAG_KEY, 6);
        days.get(5).setTag(TAG_KEY, 7);
        days.get(6).setTag(TAG_KEY, 1);
    }

    private void setCurrentDay() {
        // Untrained users start with the previous day marked, wrapping Sunday (1) back to Saturday
        // (7); onTutorialFinished later moves the mark to today.
        int currentDay = WristifyUtil.getCurrentDayNumber();
        if (!EmbrPrefs.isUserTrained(getContext())) {
            currentDay = currentDay == 1 ? 7 : currentDay - 1;
            getDisplayDayString(currentDay);

        }
        // Tags are boxed Integers, so equals compares them against the autoboxed day number; the
        // first day view whose tag matches is marked.
        if (days.get(DAY_MONDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_MONDAY));
        } else if (days.get(DAY_TUESDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_TUESDAY));
        } else if (days.get(DAY_WEDNESDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_WEDNESDAY));
        } else if (days.get(DAY_THURSDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_THURSDAY));
        } else if (days.get(DAY_FRIDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_FRIDAY));
        } else if (days.get(DAY_SATURDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_SATURDAY));
        } else if (days.get(DAY_SUNDAY).getTag(TAG_KEY).equals(currentDay)) {
            performTaskOnDayView(days.get(DAY_SUNDAY));
        }
    }

    /**
     * update current day i.e dayView whose tag equals with present day.
     * marks the new current day view and unmarks the previous one
     */
    private void updateCurrentDay() {
        // Uses the real today without the tutorial shift applied in setCurrentDay.
        int currentDay = WristifyUtil.getCurrentDayNumber();
        if (days.get(DAY_MONDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_MONDAY));
        } else if (days.get(DAY_TUESDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_TUESDAY));
        } else if (days.get(DAY_WEDNESDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_WEDNESDAY));
        } else if (days.get(DAY_THURSDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_THURSDAY));
        } else if (days.get(DAY_FRIDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_FRIDAY));
        } else if (days.get(DAY_SATURDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_SATURDAY));
        } else if (days.get(DAY_SUNDAY).getTag(TAG_KEY).equals(currentDay)) {
            updateLastSelectedDayView(days.get(DAY_SUNDAY));
        }
    }

    /**
     * method to update day view according
     *
     * @param dayView current day dayView
     */
    private void updateLastSelectedDayView(DayView dayView) {
        // The old view loses its current-day mark and its plain tag is set to "N", which
        // increaseDayViewWidth reads; its keyed day tag is left as it was.
        if (lastSelectedView != null) {
            lastSelectedView.setCurrentDay(false);
            lastSelectedView.setTag("N");
        }
        performTaskOnDayView(dayView);
    }


    /**
     * Marks a day as current and makes it both the selected day and the today day.
     */
    private void performTaskOnDayView(DayView dayView) {
        dayView.animateView();
        dayView.setCurrentDay(true);
        lastSelectedView = dayView;
        todayDayView = dayView;
    }

    private void showDaysViewWithAnimation() {
        // The views are made visible before the width animation starts, so the growth can be seen.
        showDaysView();
        if (showDaysAnimator != null) {
            showDaysAnimator.start();
        }
    }

    private void hideDaysViewWithAnimation() {
        // Only shrinks the widths to 0; visibility is left as it is.
        if (hideDaysAnimator != null) {
            hideDaysAnimator.start();
        }
    }

    private void showDaysView() {
        showDayView(days.get(DAY_MONDAY));
        showDayView(days.get(DAY_TUESDAY));
        showDayView(days.get(DAY_WEDNESDAY));
        showDayView(days.get(DAY_THURSDAY));
        showDayView(days.get(DAY_FRIDAY));
        showDayView(days.get(DAY_SATURDAY));
        showDayView(days.get(DAY_SUNDAY));
    }

    private void hideDaysView() {
        hideDayView(days.get(DAY_MONDAY));
        hideDayView(days.get(DAY_TUESDAY));
        hideDayView(days.get(DAY_WEDNESDAY));
        hideDayView(days.get(DAY_THURSDAY));
        hideDayView(days.get(DAY_FRIDAY));
        hideDayView(days.get(DAY_SATURDAY));
        hideDayView(days.get(DAY_SUNDAY));
    }

    private void showDayView(DayView dayView) {
        if (dayView != null) {
            dayView.setVisibility(View.VISIBLE);
        }
    }

    private void hideDayView(DayView dayView) {
        if (dayView != null) {
            dayView.setVisibility(View.GONE);
        }
    }

    private void initAnimDaysView() {
        // Both animators run between 0 and the expanded width (normal width plus
        // DayView.INC_WIDTH) over 250 ms.
        int max = (int) dayViewWidth + DayView.INC_WIDTH;
        hideDaysAnimator = ValueAnimator.ofInt(max, 0);
        hideDaysAnimator.setDuration(250);
        hideDaysAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideDaysAnimator.addUpdateListener(animation -> decAllDaysWidth((Integer) animation.getAnimatedValue()));

        showDaysAnimator = ValueAnimator.ofInt(0, max);
        showDaysAnimator.setDuration(250);
        showDaysAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showDaysAnimator.addUpdateListener(animation -> incAllDaysWidth((Integer) animation.getAnimatedValue()));
    }

    private void incAllDaysWidth(int newWidth) {
        increaseDayViewWidth(days.get(DAY_MONDAY), newWidth);
        increaseDayViewWidth(days.get(DAY_TUESDAY), newWidth);
        increaseDayViewWidth(days.get(DAY_WEDNESDAY), newWidth);
        increaseDayViewWidth(days.get(DAY_THURSDAY), newWidth);
        increaseDayViewWidth(days.get(DAY_FRIDAY), newWidth);
        increaseDayViewWidth(days.get(DAY_SATURDAY), newWidth);
        increaseDayViewWidth(days.get(DAY_SUNDAY), newWidth);
    }

    private void decAllDaysWidth(int newWidth) {
        decreaseDayViewWidth(days.get(DAY_MONDAY), newWidth);
        decreaseDayViewWidth(days.get(DAY_TUESDAY), newWidth);
        decreaseDayViewWidth(days.get(DAY_WEDNESDAY), newWidth);
        decreaseDayViewWidth(days.get(DAY_THURSDAY), newWidth);
        decreaseDayViewWidth(days.get(DAY_FRIDAY), newWidth);
        decreaseDayViewWidth(days.get(DAY_SATURDAY), newWidth);
        decreaseDayViewWidth(days.get(DAY_SUNDAY), newWidth);
    }


    /**
     * Up to the normal width every day grows; past it only the view whose plain tag is "E" keeps
     * growing, so each view needs a plain tag. With a normal width of 40 and INC_WIDTH of 20, a
     * frame value of 50 widens only the "E" view.
     */
    private void increaseDayViewWidth(DayView currentView, int newWidth) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) currentView.getLayoutParams();
        if (newWidth > (int) dayViewWidth) {
            if (currentView.getTag().toString().equalsIgnoreCase("E")) {
                layoutParams.width = newWidth;
                currentView.setLayoutParams(layoutParams);
            }
        } else {
            layoutParams.width = newWidth;
            currentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only narrows: a view that is already narrower than the frame value keeps its width.
     */
    private void decreaseDayViewWidth(DayView currentView, int newWidth) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) currentView.getLayoutParams();
        if (layoutParams.width > newWidth) {
            layoutParams.width = newWidth;
        }
        currentView.setLayoutParams(layoutParams);
    }

    private String getDisplayDayString(DayView dayView) {
        if (dayView == null) {
            return "";
        }
        // Reads the keyed day number from the view and formats that day's heading.
        return getDisplayDayString(Integer.parseInt(dayView.getTag(TAG_KEY).toString()));
    }

    /**
     * Builds a heading relative to today in a Monday-to-Sunday week. Days later in the week, and
     * Sunday unless today is Sunday, belong to last week and get the last prefix; earlier days get
     * the plain name; today gets the so-far sentence. With today Wednesday (4): Friday (6) gets
     * the prefix, Monday (2) the plain name, and Sunday (1) the prefix.
     */
    private String getDisplayDayString(int currentDay) {
        String lastDisplayName = getString(R.string.last);
        String toolBarText;
        int latestDayNumber = WristifyUtil.getCurrentDayNumber();

        if (haveToAppendLast(currentDay, latestDayNumber)) {
            toolBarText = lastDisplayName + WristifyUtil.getDayName(currentDay);
            toolBarText += ",\nyou ";
            if (isCoolingSelected()) {
                toolBarText += cooled;
            } else {
                toolBarText += warmed;
            }
        } else if (latestDayNumber > currentDay) {
            toolBarText = WristifyUtil.getDayName(currentDay);
            toolBarText += ",\nyou ";
            if (isCoolingSelected()) {
                toolBarText += cooled;
            } else {
                toolBarText += warmed;
            }
        } else if (latestDayNumber == currentDay) {
            if (isCoolingSelected()) {
                toolBarText = getString(R.string.so_far_today_used, cooled);
            } else {
                toolBarText = getString(R.string.so_far_today_used, warmed);
            }
        } else {
            toolBarText = "";
        }
        return toolBarText;
    }

    private void fetchWeeklyData() {
        // Each snapshot rebuilds waveFormHashMap from scratch, keyed by each child's date key and
        // holding its warming and cooling forms.
        new DeviceUsageManager().getDeviceUsageWeekly("weekly", new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Ignores snapshots that arrive after the fragment has left its activity.
                if (!isAdded() || isDetached()) {
                    return;
                }
                Logger.LOG_E("onDataChange ", "fetchWeeklyData ");

                waveFormHashMap = new HashMap<>();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshotDate : dataSnapshot.getChildren()) {
                        if (!snapshotDate.exists()) {
                            continue;
                        }
                        String date = snapshotDate.getKey();
                        // Unchecked cast: each date child must be a map of mode names to string
                        // maps.
                        HashMap<String, HashMap<String, String>> dataMap = (HashMap<String, HashMap<String, String>>) snapshotDate.getValue();

                        WaveFormContainer container = new WaveFormContainer();
                        container.setWarming(getWaveForm(dataMap, BaselineManager.WARMING));
                        container.setCooling(getWaveForm(dataMap, BaselineManager.COOLING));
                        waveFormHashMap.put(date, container);
                    }
                }

                // Hints are fetched after the map is built, so updateHint can read today's entry.
                fetchHints();
                parseAndProceedData(waveFormHashMap);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.LOG_E("onCancelled ", "databaseError " + databaseError.getMessage());
            }
        });
    }

    /**
     * Round-trips the mode's raw map through a Gson JSON tree to bind it onto the WaveForm fields.
     */
    private WaveForm getWaveForm(HashMap<String, HashMap<String, String>> dataMap,String key) {
        HashMap waveMap = dataMap.get(key);
        Gson gson = new Gson();
        WaveForm waveForm = gson.fromJson(gson.toJsonTree(waveMap), WaveForm.class);
        if(waveForm == null) return null;
        return waveForm;
    }


    /**
     * Starts a baseline read whose result arrives through baselineManagerValueEventListener.
     */
    void fetchTopData() {
        BaselineManager baselineManager = new BaselineManager();
        baselineManager.fetchBaseLineData(baselineManagerValueEventListener);
    }

    /**
     * Re-renders the top circle from baselineHelper whenever a non-empty baseline snapshot
     * arrives.
     */
    private void parseTopData(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null && dataSnapshot.exists()) {
            DataSnapshot dataSnapshotCooling = dataSnapshot.child(BaselineManager.COOLING);
            if (dataSnapshotCooling != null && dataSnapshotCooling.exists()) {
                getValidValue((String) dataSnapshotCooling.child(BaselineManager.DURATION).getValue());
                getValidValue((String) dataSnapshotCooling.child(BaselineManager.SESSION).getValue());
                getValidValue((String) dataSnapshotCooling.child(BaselineManager.COUNT).getValue());
            }

            DataSnapshot dataSnapshotWarm = dataSnapshot.child(BaselineManager.WARMING);
            if (dataSnapshotWarm != null && dataSnapshotWarm.exists()) {
                getValidValue((String) dataSnapshotWarm.child(BaselineManager.DURATION).getValue());
                getValidValue((String) dataSnapshotWarm.child(BaselineManager.SESSION).getValue());
                getValidValue((String) dataSnapshotWarm.child(BaselineManager.COUNT).getValue());
            }
            setTopData();
        }

    }

    /**
     * Every duration and count read in this class goes through WristifyUtil.getValidValue.
     */
    private long getValidValue(String value) {
        return WristifyUtil.getValidValue(value);
    }

    /**
     * Skips when the fragment has no activity. keysArray is replaced by the parsed keys; a null
     * result stops the update here but stays stored.
     */
    private void parseAndProceedData(HashMap<String, WaveFormContainer> waveFormHashMap) {
        if (getActivity() == null) {
            return;
        }

        keysArray = DayComparisonHelper.parseData(waveFormHashMap);

        if (keysArray == null) {
            return;
        }
        // In the today view the mode switches to whichever mode was used more today.
        if (isTodaySelected()) {
            lastSelectedMode = getMoreUsageMode();
        }
        showWaveFormData();
        // The baseline is recalculated before setTopData reads it; showTodayData then draws
        // today's bottom value.
        baselineHelper.calculateBaseline(waveFormHashMap);
        setTopData();
        showTodayData(lastSelectedMode);

    }


    /**
     * Returns cooling (2) when today's cooling minutes are at least the warming minutes, and
     * warming (1) otherwise; when today has no entry the current mode is kept. Cooling 20 and
     * warming 35 give 1.
     */
    private int getMoreUsageMode() {
        int userMode;
        WaveFormContainer waveFormContainer = getTodayWaveForm();
        if (waveFormContainer == null) {
            return lastSelectedMode;
        }
        long warming = 0;
        long cooling = 0;
        if (waveFormContainer.getCooling() != null) {
            cooling = getValidValue(waveFormContainer.getCooling().getDuration());
        }


        if (waveFormContainer.getWarming() != null) {
            warming = getValidValue(waveFormContainer.getWarming().getDuration());
        }
        if (cooling >= warming) {
            userMode = 2;
        } else {
            userMode = 1;
        }
        return userMode;

    }

    /**
     * Data loads from view setup and from the sync observer both go through here.
     */
    private void fetchFirebaseData() {
        fetchWeeklyData();
    }

    /**
     * Reloads the week when the device model reports a new, non-negative sync time; updates are
     * skipped until circleHelper exists, that is, before the first layout post has run.
     */
    private Observer WristifyDeviceModelObserver = new Observer() {

        @Override
        public void update(Observable observable, Object o) {

            if (getContext() == null || circleHelper == null) {
                return;
            }
            long lastSyncTime = EmbrApplication.getWristifyDeviceModel().getLastSyncedTime();
            if (lastSyncTime < 0 || previousLastSyncTime == lastSyncTime) {
                return;
            }
            previousLastSyncTime = lastSyncTime;
            fetchFirebaseData();
        }
    };

    private HashMap<String, Hint> hintsHashmap;
    /**
     * Rebuilds hintsHashmap from each child, keyed by the child's key, then refreshes the hint; an
     * empty snapshot keeps the previous map.
     */
    private ValueEventListener hintsValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            Logger.LOG_E("hints", "onDataChange");
            if (dataSnapshot != null && dataSnapshot.exists()) {
                hintsHashmap = new HashMap<>();
                for (DataSnapshot n : dataSnapshot.getChildren()) {
                    String key = n.getKey();
                    Hint hint = n.getValue(Hint.class);
                    hintsHashmap.put(key, hint);
                }
                updateHint();
            }
        }

        @Override
        public void onCancelled(final DatabaseError databaseError) {
            Logger.LOG_E("hints", "onCancelled " + databaseError.getMessage());
        }
    };

    /**
     * Built once from today's durations and the baselines at that moment, then reused for every
     * later hint.
     */
    private HintsBL hintsBL;

    private void updateHint() {
        // Returns until the hints have loaded; hints are only requested after a weekly load, so by
        // then getTodayWaveForm has a map to read.
        if (hintsHashmap == null) {
            return;
        }
        if (!isAdded() || isDetached()) {
            return;
        }
        if (hintsBL == null) {
            WaveFormContainer waveFormContainer = getTodayWaveForm();
            String todayCoolingDuration =
                    (waveFormContainer == null || waveFormContainer.getCooling() == null)
                    ? null
                    : waveFormContainer.getCooling().getDuration();
            String todayWarmingDuration =
                    (waveFormContainer == null || waveFormContainer.getWarming() == null)
                    ? null
                    : waveFormContainer.getWarming().getDuration();
            hintsBL = new HintsBL(todayCoolingDuration, todayWarmingDuration,
                                  baselineHelper.getWarming(), baselineHelper.getCooling(), hintsHashmap);
        }
        String hint = hintsBL.getHint();
        setHintTv(hint);
    }

    /**
     * True for Sunday (1) unless today is Sunday, and for any day number after today's.
     */
    private boolean haveToAppendLast(int currentDay, int latestDayNumber) {
        return (currentDay == 1 && latestDayNumber != 1) || (latestDayNumber < currentDay);
    }

    @Override
    public void onInternetChanged(boolean connected) {

    }
}
