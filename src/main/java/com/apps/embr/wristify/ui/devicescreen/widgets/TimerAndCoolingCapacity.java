/*
 * Deprecated widget that inflates a layout holding an elapsed-time counter and a cooling-capacity
 * bar with a help icon. startChronometerTimer seeds the count from the device model's timer value,
 * then a java.util.Timer adds one each second on a background thread and posts the mm:ss text to
 * the view's handler. setMode shows or hides the sections and stops the counter whenever the time
 * section is hidden. stopChronometerTimer drops the Timer so the next start builds a new one.
 * setHelpIconMode stores the theme mode that setCoolingCapacityProgress later uses to colour the
 * bar.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.devicescreen.dialog.ExtendedModesDialog;
import com.apps.embr.wristify.ui.widgets.ThemeTextView;
import com.apps.embr.wristify.ui.widgets.roundprogress.RoundCornerProgressBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class TimerAndCoolingCapacity extends FrameLayout implements  View.OnClickListener{

    /**
     * Mode values for setMode; HIDE and any value not listed here hide the whole layout and stop
     * the counter.
     */
    public static final int HIDE = -1;
    public static final int TIMER_AND_COOLING_CAPACITY = 1;
    public static final int TIMER = 2;
    public static final int COOLING_CAPACITY = 3;

    /**
     * Source-retained marker for setMode's parameter; it lists no allowed values, so callers can
     * still pass any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface TimerAndCoolingCapacityModes {}

    ThemeTextView chronometerTimer;

    ThemeTextView timeElapsedTv;

    ThemeTextView coolingCapacityTv;

    RoundCornerProgressBar roundCornerProgressBar;

    LinearLayout timeElapsedLayout;

    LinearLayout coolingCapacityLayout;

    ImageView helpIcon;

    LinearLayout parentLayout;

    /**
     * Null whenever no counter is running; startChronometerTimer creates one only when this is
     * null, so repeated starts never stack timers.
     */
    Timer counterTimer;

    /**
     * Last mode given to setHelpIconMode; 1 selects the white icon and white bar colour, anything
     * else black.
     */
    private int selectedMode;

    /**
     * Count shown on the counter, in seconds; written from the UI thread on start and from the
     * Timer thread on each tick, so both writes happen under this view's monitor.
     */
    volatile int second = 0;

    public TimerAndCoolingCapacity(Context context) {
        super(context);
        initView();
    }

    public TimerAndCoolingCapacity(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimerAndCoolingCapacity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TimerAndCoolingCapacity(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_icon:
                showCoolingCapacityDialog();
                break;
        }
    }

    private void showCoolingCapacityDialog(){
        ExtendedModesDialog extendedModesDialog = new ExtendedModesDialog(getContext(), 5);
        extendedModesDialog.show();
    }

    public void initView() {
        // Inflated without a parent and added as this frame's only child; the layout root must be
        // a LinearLayout for the cast below.
        View view = inflate(getContext(), R.layout.timer_cooling_capacity, null);
        chronometerTimer = view.findViewById(R.id.chronometer_timer);
        timeElapsedTv = view.findViewById(R.id.time_elapsed_tv);
        coolingCapacityTv = view.findViewById(R.id.cooling_capacity_tv);
        timeElapsedLayout = view.findViewById(R.id.time_elapsed_layout);
        coolingCapacityLayout = view.findViewById(R.id.cooling_capacity_layout);
        roundCornerProgressBar = view.findViewById(R.id.cooling_capacity_progress);
        helpIcon = view.findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(this);
        parentLayout = (LinearLayout) view;
        addView(view);
    }

    public void setTextViewsTheme(int mode) {
        timeElapsedTv.setMode(mode);
        coolingCapacityTv.setMode(mode);
        chronometerTimer.setMode(mode);
    }

    public void setCoolingCapacityText(String coolingCapacityText) {
        // Null or empty text leaves both the previous text and its size unchanged.
        if (TextUtils.isEmpty(coolingCapacityText)) {
            return;
        }
        // Strings of up to 20 characters get size 14 and longer ones size 10, so a 25-character
        // string is drawn at 10.
        if(coolingCapacityText.length() <=20){
            coolingCapacityTv.setTextSize(14);
        }else {
            coolingCapacityTv.setTextSize(10);
        }
        coolingCapacityTv.setText(coolingCapacityText);
    }

    public void setHelpIconMode(int mode) {
        selectedMode = mode;
        if (mode == 1) {
            helpIcon.setImageResource(R.drawable.help_icon_white);
        } else {
            helpIcon.setImageResource(R.drawable.help_icon_black);
        }
    }

    public void setCoolingCapacityProgress(int progress) {
        roundCornerProgressBar.setProgress(progress);
        // Progress is applied first, then the colour: 0 to 50 inclusive uses the warming colour,
        // so 50 is warming while 51 takes white or black from selectedMode.
        if (progress >= 0 && progress <= 50) {
            roundCornerProgressBar.setProgressColor(getResources().getColor(R.color.warming_color));
        } else {
            if (selectedMode == 1) {
                roundCornerProgressBar.setProgressColor(getResources().getColor(R.color.white));
            } else {
                roundCornerProgressBar.setProgressColor(getResources().getColor(R.color.black));
            }
        }
    }

    public void startChronometerTimer() {
        synchronized (this) {
            // Re-reads the device value on every call, so calling again while running resyncs the
            // count without adding a second Timer.
            second = getSeconds();
        }
        setTimerText(second);
        if (counterTimer == null) {
            counterTimer = new Timer();
            // Delay 0 makes the first tick run at once, so a seed of 59 shows "00:59" and almost
            // immediately "01:00".
            counterTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    synchronized (TimerAndCoolingCapacity.this) {
                        second++;
                    }
                    // getHandler is null while the view is detached; the tick still counts but
                    // skips the text update.
                    if (getHandler() == null) {
                        return;
                    }
                    // TimerTask runs on the Timer's own thread, so the text change is posted to
                    // the UI thread where views may be touched.
                    getHandler().post(
                            () -> {
                                setTimerText(second);
                            }
                    );
                }
            }, 0, 1000);

        }
    }

    private void setTimerText(int second) {
        String timer = getFormattedTime(second);
        chronometerTimer.setText(timer);
    }

    /**
     * Zero-padded mm:ss where minutes are not capped at 59: 7 gives "00:07", 3725 gives 62 minutes
     * and 5 seconds, "62:05".
     */
    private String getFormattedTime(int seconds) {
        String minutes = "00";
        String sec;
        if (seconds >= 0 && seconds < 60) {
            if (seconds > 9) {
                sec = String.valueOf(seconds);
            } else
                sec = "0" + seconds;
        } else {
            int mins = seconds / 60;
            if (mins > 9)
                minutes = String.valueOf(mins);
            else
                minutes = "0" + mins;

            int sec1 = seconds % 60;
            if (sec1 > 9)
                sec = String.valueOf(sec1);
            else
                sec = "0" + sec1;
        }
        return minutes + ":" + sec;
    }

    private int getSeconds() {
        return WristifyDeviceModel.getInstance().timerValue.getTimer();
    }

    public void timeElapsedVisibility(boolean isVisible) {
        if (isVisible) {
            timeElapsedLayout.setVisibility(View.VISIBLE);
        } else {
            timeElapsedLayout.setVisibility(View.GONE);
        }
    }

    public void stopChronometerTimer() {
        if (counterTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let the next
            // start create a fresh one.
            counterTimer.cancel();
            counterTimer = null;
        }
    }

    public void updateTimer() {
        // Same as a start: resyncs the count from the device and keeps any running Timer.
        startChronometerTimer();
    }

    public void setMode(@TimerAndCoolingCapacityModes int mode) {
        switch (mode) {
            case TIMER_AND_COOLING_CAPACITY:
                parentLayout.setVisibility(VISIBLE);
                timeElapsedLayout.setVisibility(VISIBLE);
                coolingCapacityLayout.setVisibility(GONE);
                break;
            case TIMER:
                parentLayout.setVisibility(VISIBLE);
                timeElapsedLayout.setVisibility(VISIBLE);
                coolingCapacityLayout.setVisibility(GONE);
                break;
            // The counter is stopped here so it does not keep ticking and posting while its
            // section is hidden.
            case COOLING_CAPACITY:
                parentLayout.setVisibility(VISIBLE);
                timeElapsedLayout.setVisibility(GONE);
                stopChronometerTimer();
                coolingCapacityLayout.setVisibility(GONE);
                break;
            case HIDE:
            default:
                parentLayout.setVisibility(GONE);
                stopChronometerTimer();
                break;
        }
    }
}
