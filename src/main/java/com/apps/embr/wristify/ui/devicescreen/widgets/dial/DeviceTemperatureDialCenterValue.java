/*
 * Shows the dial's centre reading as a sign, a magnitude, a degree glyph and a status label.
 * setText takes the value as a decimal string: empty text clears every part, fades it to alpha 0
 * and applies theme 1; otherwise it applies the given theme, fades hidden parts back in, splits
 * off the sign and picks the label. getTextToShow chooses the label from the device state in
 * WristifyDeviceModel and, through the ModesHelper given to setModesHelper, from whether the
 * selected mode for that direction lasts at least 10. Until setModesHelper is called the "next
 * wave" label never appears.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets.dial;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.apps.embr.wristify.ui.devicescreen.util.ModesHelper;
import com.apps.embr.wristify.ui.widgets.OutlineTextView;
import com.apps.embr.wristify.ui.widgets.ThemeImageView;
import com.apps.embr.wristify.ui.widgets.ThemeTextView;

public class DeviceTemperatureDialCenterValue extends FrameLayout {

    private ThemeTextView temperatureSignTv;
    private OutlineTextView temperatureDegreeLevelTv;
    private ThemeImageView temperatureDegreeSignTv;
    private ThemeTextView temperatureNameTv;

    /**
     * Fade length in milliseconds for the view animators.
     */
    private static final long ALPHA_ANIM_DURATION = 100;
    /**
     * Null until setModesHelper is called; while null both next-wave checks return false.
     */
    private ModesHelper modesHelper;

    public DeviceTemperatureDialCenterValue(Context context) {
        super(context);
        init();
    }

    public DeviceTemperatureDialCenterValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeviceTemperatureDialCenterValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DeviceTemperatureDialCenterValue(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        // Inflated without a parent and added as this frame's only child.
        View view = View.inflate(getContext(), R.layout.device_temperature_dial_center_value, null);
        temperatureSignTv = view.findViewById(R.id.temperature_sign_tv);
        temperatureDegreeLevelTv = view.findViewById(R.id.temperature_degree_level_tv);
        temperatureDegreeSignTv = view.findViewById(R.id.temperature_degree_sign_tv);
        temperatureNameTv = view.findViewById(R.id.temperature_name_tv);
        addView(view);
    }

    public void setModesHelper(ModesHelper modesHelper) {
        this.modesHelper = modesHelper;
    }

    public void setText(String text, boolean anim, int mode) {
        // Null or empty text means idle; the theme is forced to 1 whatever mode was passed.
        if(TextUtils.isEmpty(text)){
            setCenterTextForIdle();
            setTvTheme(1);
            return;
        }
        setTvTheme(mode);
        // A zero alpha means the last call was idle, so the fade-in is forced even when the caller
        // passed false.
        if (!anim && temperatureDegreeLevelTv.getAlpha() == 0) {
            anim = true;
        }
        // Text must be a plain integer; a non-numeric string throws NumberFormatException after
        // the theme is set but before any text changes.
        int intText = Integer.parseInt(text);
        if (anim) {
            temperatureSignTv.animate().alpha(1.0f).setDuration(ALPHA_ANIM_DURATION);
            temperatureDegreeLevelTv.animate().alpha(1.0f).setDuration(ALPHA_ANIM_DURATION);
            temperatureNameTv.animate().alpha(1.0f).setDuration(ALPHA_ANIM_DURATION);
            temperatureDegreeSignTv.animate().alpha(1.0f).setDuration(ALPHA_ANIM_DURATION);
        }

        temperatureDegreeSignTv.setImageResource(R.drawable.ic_android_degree);
        // Zero clears the sign and leaves the label as it was.
        if (intText == 0) {
            temperatureSignTv.setText(null);
            temperatureDegreeLevelTv.setText(text);
        } else if (intText < 0) {
            temperatureSignTv.setText("-");
            // Drops the leading minus so it appears only in the sign view: "-3" becomes sign "-"
            // and number "3".
            String updatedText = text.substring(1);
            temperatureDegreeLevelTv.setText(updatedText);
            temperatureNameTv.setText(getTextToShow(intText));
        } else {
            temperatureSignTv.setText("+");
            temperatureDegreeLevelTv.setText(text);
            temperatureNameTv.setText(getTextToShow(intText));
        }
    }

    private void setTvTheme(int mode) {
        temperatureSignTv.setMode(mode);
        temperatureDegreeLevelTv.setMode(mode);
        temperatureNameTv.setMode(mode);
        temperatureDegreeSignTv.setMode(mode);
    }

    private String getTextToShow(int value) {
        int deviceLastState = WristifyDeviceModel.getInstance().getWristifyState();
        // In device states 12 or 15 the label becomes the next-wave message when the selected mode
        // for the value's direction lasts at least 10: positive checks warming (session 1),
        // negative checks cooling (session 2). Otherwise positive shows warming and negative
        // cooling.
        if((deviceLastState == 12 || deviceLastState == 15) && ((value > 0 && isWarmingNextWaveComing()) || (value < 0 && isCoolingNextWaveComing()))){
            return getContext().getString(R.string.next_wave_coming);
        }else if (value > 0) {
            return getContext().getResources().getString(R.string.warming_dots);
        } else {
            return getContext().getResources().getString(R.string.cooling_dots);
        }
    }

    private boolean isWarmingNextWaveComing(){
        // Needs both the fragment's static project properties and a helper; without either the
        // answer is false.
        if(DeviceScreenFragment.uxProjectProperties != null && modesHelper != null){
            UxProjectProperties.ModesData warmingModeData = modesHelper.getSelectedModesDataForSession(1);
            return isModeDurationMatched(warmingModeData);
        }
        return false;
    }

    private boolean isCoolingNextWaveComing(){
        if(DeviceScreenFragment.uxProjectProperties != null && modesHelper != null){
            UxProjectProperties.ModesData coolingModeData = modesHelper.getSelectedModesDataForSession(2);
            return isModeDurationMatched(coolingModeData);
        }
        return false;
    }

    private boolean isModeDurationMatched(UxProjectProperties.ModesData modesData){
        boolean isModeDurationMatched = false;
        if(modesData == null){
            return  isModeDurationMatched;
        }
        // Integer.decode also reads hex and leading-zero octal, so "10", "0x0A" and "012" all give
        // 10 and match; a null or non-numeric duration throws.
        int givenDuration = Integer.decode(modesData.duration);
        if (givenDuration  >= 10) {
            isModeDurationMatched = true;
        }
        return isModeDurationMatched;
    }
    
    private void setCenterTextForIdle() {
        temperatureSignTv.setText(null);
        temperatureDegreeLevelTv.setText(null);
        temperatureNameTv.setText(null);
        // Resource id 0 clears the degree image.
        temperatureDegreeSignTv.setImageResource(0);
        // Alpha 0 is the marker setText checks to force a fade-in on the next value.
        setAlphaValues(0);
    }

    private void setAlphaValues(int value) {
        temperatureSignTv.setAlpha((float)value);
        temperatureDegreeLevelTv.setAlpha((float)value);
        temperatureNameTv.setAlpha((float)value);
        temperatureDegreeSignTv.setAlpha((float)value);
    }
}
