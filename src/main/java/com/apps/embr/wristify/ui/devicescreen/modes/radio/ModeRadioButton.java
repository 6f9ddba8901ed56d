/*
 * Shows one temperature mode in a list as a selectable card, or shows a plain section label. The
 * layout is chosen once, at inflation, from the mode read from XML attributes: LABEL shows only a
 * heading, CUSTOM_MODE adds intensity and an edit button, and any other value shows the preset
 * card. Callers push mode data with setWaveFormData and then call bindView to render it. A touch
 * up on an unchecked card checks it when the BLE feature service is present. setChecked notifies
 * listeners and restyles the border, text and icons by session type.
 */
package com.apps.embr.wristify.ui.devicescreen.modes.radio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;
import com.apps.embr.wristify.util.DisplayUtil;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.WristifyUtil;
import com.google.android.material.card.MaterialCardView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ModeRadioButton extends FrameLayout implements RadioCheckable {

    /**
     * SLEEP_MODE is not part of TemperatureModes; when read from XML it takes the preset layout
     * branch in inflateView.
     */
    public static final int CUSTOM_MODE = 2;
    public static final int SLEEP_MODE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {LABEL, PRESET_MODE, CUSTOM_MODE})
    public @interface TemperatureModes {
    }

    public static final int LABEL = -1;
    public static final int PRESET_MODE = 1;

    private ImageView clockIcon;
    private TextView temperatureTypeHeading, temperatureTypeDetail, durationValue, waveIntensityValue;
    private TextView temperatureLabelHeading;
    private String heading;
    private String detail;
    private String duration;
    private String fwDuration;
    private MaterialCardView parentView;
    public boolean isSelected;
    private String waveIntensity;
    private ImageView waveIntensityIconIv;
    /**
     * Indexed by wave intensity minus one, so the five entries cover intensities 1 to 5;
     * waveIntensityIconMap below uses the same index.
     */
    private String[] waveIntensityMap = {"Soothing.", "Slightly Soothing.", "Medium.", "Slightly Energizing.", "Energizing."};
    private TextView editButton;
    private int[] waveIntensityIconMap = {R.drawable.icon_wave_very_slow, R.drawable.icon_wave_slow, R.drawable.icon_wave_medium, R.drawable.icon_wave_fast, R.drawable.icon_wave_very_fast};
    /**
     * A value of 2 lays a translucent foreground over the card when bindView runs; any other value
     * removes it.
     */
    private int enableDisableMode = 1;
    /**
     * Stays LABEL unless the XML attribute or setMode sets another mode.
     */
    private int selectedMode = LABEL;
    private String label;
    private UxProjectProperties.ModesData waveFormData;
    // 1 = cooling, 2 = warming
    private int SESSION_TYPE = 1;

    public void setEnableDisabledMode(int mode) {
        this.enableDisableMode = mode;
    }

    /**
     * This constructor neither parses attributes nor inflates a layout, so selectedMode stays
     * LABEL and no child views exist until setupView is called.
     */
    public ModeRadioButton(Context context) {
        super(context);
    }

    public ModeRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
        setupView();
    }

    public ModeRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
        setupView();
    }

    public ModeRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(attrs);
        setupView();
    }

    private void parseAttributes(@Nullable AttributeSet attrs) {
        // Positions 1 and 0 in the R.styleable.ModeRadioButton array hold the mode and the label
        // text; a missing mode attribute defaults to LABEL.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ModeRadioButton, 0, 0);
        try {
            selectedMode = a.getInt(1, LABEL);
            label = a.getString(0);
        } finally {
            // Recycling returns the TypedArray to the framework, so it must not be read after this
            // block.
            a.recycle();
        }
    }

    /**
     * Only the stored mode changes; the layout inflated at construction stays, so the new mode
     * must match that layout before bindView or setChecked use mode-specific views.
     */
    public void setMode(@TemperatureModes int mode) {
        selectedMode = mode;
    }

    public void setWaveFormData(UxProjectProperties.ModesData waveFormData) {
        this.waveFormData = waveFormData;
        // Copies the model's fields into this view's state without touching any widget, so
        // bindView must run afterwards to display them.
        setData();
    }

    private void setData() {
        setHeading(waveFormData.name);
        setDetail(waveFormData.description);
        setDuration(waveFormData.duration);
        setFwDuration(waveFormData.getFwDuration());
        setWaveIntensity(waveFormData.wave_intensity);
        setSessionType(waveFormData.sessionType);
    }


    @TemperatureModes
    public int getSelectedMode() {
        return selectedMode;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * An empty duration formats as "0" minutes, "0" gives "Single Wave", and "20" formats
     * R.string.duration_min with "20"; a non-numeric value throws NumberFormatException.
     */
    private String getDuration() {
        if (TextUtils.isEmpty(duration)) {
            return getContext().getString(R.string.duration_min, "0");
        } else {
            if (Integer.parseInt(duration) == 0) {
                return "Single Wave";
            } else {
                return getContext().getString(R.string.duration_min, duration);
            }
        }
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFwDuration(String fwDuration) {
        this.fwDuration = fwDuration;
    }

    private String getWaveIntensityText() {
        int index = getWaveIntensity();
        return waveIntensityMap[index];
    }

    private int getWaveIntensityRsId() {
        int index = getWaveIntensity();
        return waveIntensityIconMap[index];
    }

    /**
     * Converts the 1-based intensity string to an array index: "3" gives 2, which selects
     * "Medium." and icon_wave_medium; empty input and values of 0 or below give 0.
     */
    private int getWaveIntensity() {
        if (TextUtils.isEmpty(waveIntensity)) {
            return 0;
        } else {
            int index = (Integer.parseInt(waveIntensity) - 1);
            if (index < 0) {            // negative values fall back to the first entry
                return 0;
            } else
                return index;
        }
    }

    public void setWaveIntensity(String waveIntensity) {
        this.waveIntensity = waveIntensity;
    }

    @Override
    public void setSelected(boolean select) {
        // Only records the flag used by bindView and the styling code; the base View selected
        // state is not changed.
        isSelected = select;
    }

    public int getSessionType() {
        return SESSION_TYPE;
    }

    public void setSessionType(int SESSION_TYPE) {
        this.SESSION_TYPE = SESSION_TYPE;
    }

    /**
     * Reports whether this mode's firmware duration equals the duration held in the feature
     * service's customization parameters for its session type; any other session type is compared
     * with 0.
     */
    public boolean isSelectAble() {
        FeatureService mCyclical = EmbrApplication.getFeatureServiceModel();

        // Integer.decode accepts decimal, 0x or # hexadecimal and leading-zero octal forms; a null
        // or non-numeric fwDuration or waveIntensity throws here, so mode data must be set first.
        int temp = Integer.decode(fwDuration);
        int coolingIntensity = Integer.parseInt(waveIntensity);

        int cyclicalTemp = 0;
        if (isCoolingWaveForms()) {
             cyclicalTemp = mCyclical.getCustomizationCoolingParameterValueWrapper().getCustomizationDurationParameterValue().getValue();
            int cyclicalIntensity = mCyclical.getCustomizationCoolingParameterValueWrapper().getCustomizationSharpnessParameterValue().getValue();
        } else if (isWarmingWaveForms()){
            cyclicalTemp = mCyclical.getCustomizationWarmingParameterValueWrapper().getCustomizationDurationParameterValue().getValue();
            int cyclicalIntensity = mCyclical.getCustomizationWarmingParameterValueWrapper().getCustomizationSharpnessParameterValue().getValue();

        }

        return temp == cyclicalTemp;
    }

    private boolean isWarmingWaveForms() {
        return getSessionType() == 2;
    }

    private boolean isCoolingWaveForms() {
        return getSessionType() == 1;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Inflation must come first because bindView writes to the child views it finds. The touch
     * listener is installed through super because this class's setOnTouchListener only stores a
     * forwarding target.
     */
    public void setupView() {
        inflateView();
        bindView();
        super.setOnTouchListener(new TouchListener());
    }

    protected void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each branch looks up only the views of its own layout, so the rest stay null, which is
        // why updateViews checks each one for null.
        if (selectedMode == LABEL) {
            inflater.inflate(R.layout.modes_list_item_heading, this, true);
            temperatureLabelHeading = findViewById(R.id.temperature_label_heading);
        } else if (selectedMode == CUSTOM_MODE) {
            inflater.inflate(R.layout.modes_list_item_custom, this, true);
            clockIcon = findViewById(R.id.duration);
            parentView = findViewById(R.id.rootView);
            temperatureTypeHeading = findViewById(R.id.temperature_type_heading);
            durationValue = findViewById(R.id.duration_value);
            waveIntensityIconIv = findViewById(R.id.wave_intensity);
            waveIntensityValue = findViewById(R.id.wave_intensity_value);
            editButton = findViewById(R.id.edit_button);
            // On small displays the intensity icon is hidden, but setChecked still updates its
            // image and tint.
            if (DisplayUtil.isSmallDisplay(getContext()))
                waveIntensityIconIv.setVisibility(View.GONE);
            // Edit clicks go to the same stored click listener as card taps, but pass the edit
            // button as the view, so the listener can tell them apart.
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.DEBUG_LOG(getClass().getName(), " edit clicked");
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(editButton);
                    }
                }
            });
        } else {
            inflater.inflate(R.layout.modes_list_item, this, true);
            parentView = findViewById(R.id.rootView);
            temperatureTypeHeading = findViewById(R.id.temperature_type_heading);
            temperatureTypeDetail = findViewById(R.id.temperature_type_detail);
            durationValue = findViewById(R.id.duration_value);
            clockIcon = findViewById(R.id.duration);
        }
    }

    /**
     * For custom mode, the id of waveFormData decides between the stored heading and the generic
     * custom label, which is also shown while no data is set. isSelected is applied through setChecked, which may
     * notify listeners.
     */
    public void bindView() {
        // Ignore Label
        if (selectedMode != LABEL) {
            if (selectedMode == CUSTOM_MODE) {

                if (waveFormData == null || TextUtils.isEmpty(waveFormData.id)) {
                    showHeading(getContext().getString(R.string.custom));
                } else {
                    showHeading(heading);
                }
                durationValue.setText(getDuration());
                // setChecked restyles the card on every call, even when isSelected has not
                // changed.
                setChecked(isSelected);

            } else {
                showHeading(heading);
                if (!TextUtils.isEmpty(detail)) {
                    temperatureTypeDetail.setText(detail);
                }
                durationValue.setText(getDuration());
                setChecked(isSelected);
            }
        } else {
            temperatureLabelHeading.setText(label);
        }
        // The enable/disable foreground is refreshed only here, so setEnableDisabledMode takes
        // effect on the next bindView.
        setViewAccordingToMode();
    }

    /**
     * An empty or null heading leaves the current text in place rather than clearing it.
     */
    private void showHeading(String heading) {
        if (!TextUtils.isEmpty(heading)) {
            this.temperatureTypeHeading.setText(WristifyUtil.capitalize(heading));
        }
    }

    @SuppressLint("ResourceType")
    private void setEditButtonAttr(@ColorRes int reColor) {
        editButton.setClickable(isClickAble());

        if (isSelected) {
            if (isCoolingWaveForms()) {
                editButton.setTextColor(getResources().getColor(reColor));
            } else if (isWarmingWaveForms()) {
                editButton.setTextColor(getResources().getColor(reColor));
            }
         } else {
            editButton.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    private void setViewAccordingToMode() {
        if (enableDisableMode != 2) {
            this.setForeground(null);
        } else {
            this.setForeground(ContextCompat.getDrawable(getContext(), R.color.white_alpha));
        }
    }

    private OnClickListener mOnClickListener;
    private OnTouchListener mOnTouchListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored instead of passed to View, so the framework never delivers clicks
        // itself; they come only from onTouchUp and the edit button.
        this.mOnClickListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener installed in setupView calls this stored listener for every touch event.
        this.mOnTouchListener = l;
    }


    public OnTouchListener getOnTouchListener() {
        return mOnTouchListener;
    }

    /**
     * Check state is kept apart from isSelected: setChecked updates both, but setSelected changes
     * only isSelected.
     */
    private boolean mChecked;

    private ArrayList<OnCheckedChangeListener> mOnCheckedChangeListeners = new ArrayList<>();


    /**
     * Returning true consumes every event, so the framework's own click and long-click handling
     * never runs. A touch up on an already checked card leaves it checked and fires no click.
     */
    private final class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!mChecked) {
                    onTouchUp();
                }
            }
            if (mOnTouchListener != null) {
                mOnTouchListener.onTouch(v, event);
            }
            return true;
        }
    }

    private boolean isFeatureServiceAvailable() {
        android.bluetooth.BluetoothGattService featureService = BleManager.getInstance().getBluetoothServicesManager().getFeatureService();
        return featureService != null;
    }

    private void onTouchUp() {
        // Checked on each tap; without the feature service a tap neither checks the card nor fires
        // the click listener.
        if (isFeatureServiceAvailable()) {
            setChecked(true);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Label rows have no check state, so they ignore the call entirely, leaving isSelected
        // unchanged too.
        if (selectedMode == LABEL) {
            return;
        }
        isSelected = checked;
        // Listeners hear only real changes, while the styling below runs on every call, so
        // repeated calls still refresh the view.
        if (mChecked != checked) {
            mChecked = checked;
            if (!mOnCheckedChangeListeners.isEmpty()) {
                for (int i = 0; i < mOnCheckedChangeListeners.size(); i++) {
                    mOnCheckedChangeListeners.get(i).onCheckedChanged(this, mChecked);
                }
            }
        }
        updateViews(checked);

        // Only the custom layout has the edit button and intensity views.
        if (selectedMode == CUSTOM_MODE) {
            setEditButtonAttr(getBorderColor(true));
            waveIntensityValue.setText(getWaveIntensityText());
            waveIntensityIconIv.setImageResource(getWaveIntensityRsId());
        }

    }

    @ColorRes
    private int getBorderColor(boolean isChecked) {
        if (isChecked) {
            if (isCoolingWaveForms()) {
                return R.color.cooling_color;
            } else if (isWarmingWaveForms()) {
                return R.color.warming_color;
            }
        }

        return R.color.dividerColor;
    }

    @SuppressLint("RestrictedApi")
    private void updateViews(boolean checked) {
        // Checked cards use descriptionColor for secondary text and icon tints, and unchecked
        // cards use grey; heading colour and stroke width are set separately below.
        @ColorRes int color = checked ? R.color.descriptionColor : R.color.grey;
        int resColor = getResources().getColor(color);
        ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), color);
        parentView.setStrokeColor(getResources().getColor(getBorderColor(checked)));
        if (checked) {
            this.temperatureTypeHeading.setTextColor(getResources().getColor(R.color.black));
            parentView.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.modes_item_border_size));
        } else {
            this.temperatureTypeHeading.setTextColor(getResources().getColor(R.color.grey));
            parentView.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.modes_item_border_size_unchecked));
        }
        if (temperatureTypeDetail != null) {
            this.temperatureTypeDetail.setTextColor(resColor);
        }
        if (durationValue != null) {
            this.durationValue.setTextColor(resColor);

        }
        if (clockIcon != null) {
            this.clockIcon.setImageTintList(colorStateList);

        }
        if (waveIntensityValue != null) {
            this.waveIntensityValue.setTextColor(resColor);
        }

        if (editButton != null) {
            if (isCoolingWaveForms()) {
                editButton.setTextColor(getResources().getColor(color));
            } else if (isWarmingWaveForms()) {
                editButton.setTextColor(getResources().getColor(color));
            }
         }

        // The intensity text and icon are bound together in the custom layout, so checking one
        // covers both.
        if (waveIntensityValue != null) {
            waveIntensityIconIv.setImageTintList(colorStateList);
        }
    }


    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so a label row cannot be toggled and listeners fire on each
        // toggle.
        setChecked(!mChecked);
    }

    @Override
    public void addOnCheckChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        // Duplicates are kept and each entry is notified separately; remove drops only the first
        // matching entry.
        mOnCheckedChangeListeners.add(onCheckedChangeListener);
    }

    @Override
    public void removeOnCheckChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListeners.remove(onCheckedChangeListener);
    }


    private boolean isClickAble() {
        // Always true, so setEditButtonAttr keeps the edit button clickable.
        return true;
    }
}
