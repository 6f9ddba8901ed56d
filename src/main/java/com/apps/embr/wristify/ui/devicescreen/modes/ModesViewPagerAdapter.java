/*
 * Builds the two pages of the modes pager, cooling at index 0 and warming at index 1, each as a
 * radio group holding a label, the built-in presets and then custom rows. Preset data is read from
 * the static DeviceScreenFragment.uxProjectProperties, the static lists and last-selected ids in
 * CustomModesFBManager, and EmbrPrefs. Tapping a row stores its session type, keeps it as
 * selectedWaveFormData and writes it through CustomizationFeatureHelper; when the helper calls
 * onWriteComplete, the view callback rebuilds the current page and the dialog callback receives
 * onApply. Taps on the edit button or the create button hand the data to the dialog callback
 * instead.
 */
package com.apps.embr.wristify.ui.devicescreen.modes;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.firebase.CustomModesFBManager;
import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment;
import com.apps.embr.wristify.ui.devicescreen.modes.radio.ModeRadioButton;
import com.apps.embr.wristify.ui.devicescreen.modes.radio.ModeRadioGroup;
import com.apps.embr.wristify.ui.devicescreen.util.CustomizationFeatureHelper;
import com.apps.embr.wristify.ui.devicescreen.util.ModesHelper;
import com.apps.embr.wristify.ui.devicescreen.widgets.AdapterToViewCallBack;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ModesViewPagerAdapter extends PagerAdapter {

    /**
     * Page positions, in the same order as titles; ModesView selects tabs by these.
     */
    static final int COOLING_INDEX = 0;
    static final int WARMING_INDEX = 1;
    /**
     * Row modes passed to setTextData and setMode: an ENABLE row is selected whenever it is
     * selectable, a DISABLE row also needs its id to match a saved id when one is given.
     */
    public static final int DISABLE = 2;
    public static final int ENABLE = 1;

    /**
     * Reassigned on every instantiateItem and showViews, so it points at the scroll view of the
     * page rendered last.
     */
    private ScrollView scrollView;

    private ModesDialogCallback callback;

    private AdapterToViewCallBack adapterToViewCallBack;

    private static final int MODE_LABEL_BOTTOM_MARGIN = 16;

    private static final int MODE_ITEM_BOTTOM_MARGIN = 12;
    /**
     * Set only by a row tap and read by readWriteComplete, so onApply receives the mode tapped
     * most recently.
     */
    private UxProjectProperties.ModesData selectedWaveFormData = null;
    private ModesHelper modesHelper = new ModesHelper();

    /**
     * Package-private so ModesView can pass it to setTabViews; its length is the page count and
     * its order matches the index constants.
     */
    final String[] titles = new String[]{"Cooling", "Warming"};
    /**
     * Reset for each page build in showViews and set when a saved preset row comes out selected;
     * it decides whether the stored custom mode is also listed.
     */
    private boolean isAnyCustomPresetSelected = false;

    /**
     * Registered on the shared CustomizationFeatureHelper at every tap; onWriteComplete first lets
     * ModesView rebuild the current page through the view callback, then reports the applied mode
     * to the dialog callback.
     */
    private CustomizationFeatureHelper.ReadWriteComplete readWriteComplete = new CustomizationFeatureHelper.ReadWriteComplete() {
        @Override
        public void onWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName()," readWriteComplete onWriteComplete");
            if (adapterToViewCallBack != null) {
                adapterToViewCallBack.onSelected();
            }
            if (callback != null) {
                callback.onApply(selectedWaveFormData);
            }
        }

        @Override
        public void onReadWriteComplete() {
            Logger.DEBUG_LOG(getClass().getName()," readWriteComplete onReadWriteComplete");
        }
    };


    @IntDef({DISABLE, ENABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemperatureEnableDisableModes {
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated layout itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.modes_dialog_list,container, false);
        scrollView = layout.findViewById(R.id.scrollView);
        // The Integer tag lets ModesView.refreshAdapter find this page again by position.
        layout.setTag(position);
        showViews(position, layout);
        container.addView(layout);
        return layout;
    }

    void showViews(int position, ViewGroup layout) {
        ModeRadioGroup group = layout.findViewById(R.id.mode_group);
        scrollView = layout.findViewById(R.id.scrollView);
        // Clearing first lets a rebuild of an existing page replace its rows instead of appending
        // duplicates.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        isAnyCustomPresetSelected = false;
        ImageView createCustomPresetButton = layout.findViewById(R.id.create_custom_preset);
        TextView noCustomPresetTV = layout.findViewById(R.id.no_custom_preset_tv);

        // Only position 1 shows warming modes; every other position falls back to cooling.
        switch (position) {
            case WARMING_INDEX:
               showWarmingView(group, createCustomPresetButton, noCustomPresetTV);
                break;
            default:
                showCoolingView(group, createCustomPresetButton, noCustomPresetTV);
                break;
        }


    }

    void setCustomModeListener(ModesDialogCallback callback) {
        this.callback = callback;
    }

    void setAdapterToViewCallBack(AdapterToViewCallBack callBack) {
        this.adapterToViewCallBack = callBack;
    }

    private void showCoolingView(ModeRadioGroup group, ImageView createCustomPresetButton, TextView noCustomPresetTV) {
        // Without project properties the page is left without rows.
        if (DeviceScreenFragment.uxProjectProperties == null) {
            return;
        }
        // Session type 1 marks cooling data for the create button, the rows and the stored
        // last-modified mode.
        setCreateCustomPresetButton(createCustomPresetButton, R.drawable.create_custom_preset_btn_cooling, 1);
        showSessionView(DeviceScreenFragment.uxProjectProperties.modesList.getCoolingModes(), group, noCustomPresetTV,1);
    }

    private void setNoCustomPreset(int visibility, TextView noCustomPresetTV) {
        noCustomPresetTV.setVisibility(visibility);
    }

    /**
     * Custom rows are shown when saved presets exist, as judged by modesHelper, or when the stored
     * custom mode for this type counts as selected.
     */
    private boolean isCustomModeShowAble(ArrayList<UxProjectProperties.ModesData> list, int type) {
        if (isListExist(list)) {
            return true;
        }
        return modesHelper.isCustomModeSelected(getCustomModeData(type), type);
    }

    private boolean isListExist(ArrayList<UxProjectProperties.ModesData> list) {
        return modesHelper.isListExist(list);
    }

    private void showWarmingView(ModeRadioGroup group, ImageView createCustomPresetButton, TextView noCustomPresetTV) {
        if (DeviceScreenFragment.uxProjectProperties == null) {
            return;
        }
        setCreateCustomPresetButton(createCustomPresetButton, R.drawable.create_custom_preset_btn_warming, 2);
        showSessionView(DeviceScreenFragment.uxProjectProperties.modesList.getWarmingModes(), group, noCustomPresetTV, 2);
    }

    private ArrayList<UxProjectProperties.ModesData> getCustomPresetWarmingList() {
     Logger.LOG_I(getClass().getName(),"getCustomPresetWarmingList "+CustomModesFBManager.customWarmingModes.size());
        return CustomModesFBManager.customWarmingModes;
    }

    private ArrayList<UxProjectProperties.ModesData> getCustomPresetCoolingList() {
        return CustomModesFBManager.customCoolingModes;
    }

    private void setCreateCustomPresetButton(ImageView createCustomPresetButton, int resID, int sessionType) {
        createCustomPresetButton.setImageResource(resID);
        createCustomPresetButton.setOnClickListener(view1 -> {
            // Each tap fetches fresh default custom data for the session type and sets action_type
            // to 0 before the dialog callback opens the editor.
            UxProjectProperties.ModesData modesData = EmbrPrefs.getDefaultCustomModeData(sessionType);
            modesData.action_type = 0;
            openCustomModePopup(modesData);
        });
    }

    private void showSessionView(ArrayList<UxProjectProperties.ModesData> dataList,  ModeRadioGroup group ,
                                   TextView noCustomPresetTV, int sessionType) {
        // An empty built-in list leaves the page without any rows, custom ones included, and
        // leaves the no-preset text as it was.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Adds the section label, 25 dp below the top and 16 dp above the first row.
        setLabel(group, getNewParam(), R.string.built_in_presets, 25, MODE_LABEL_BOTTOM_MARGIN);
        // All built-in rows share this one LayoutParams object; each row sets the same margins on
        // it.
        ModeRadioGroup.LayoutParams newParam = getNewParam();
        for (int i = 0; i < dataList.size(); i++) {
            UxProjectProperties.ModesData data = dataList.get(i);
            // A row named Relax, in any letter case, is left out of the list.
            boolean isRelax = data.name.equalsIgnoreCase("Relax");
            if (!isRelax) {
               // The session type written on the shared data object is what the click handler
               // later uses to pick the write type and the stored last mode.
               data.sessionType = sessionType;
                setTextData(data, null, createAndSetRadioButton(group, newParam, MODE_ITEM_BOTTOM_MARGIN),ENABLE);
            }

        }
        UxProjectProperties.ModesData customModeData = getCustomModeData(sessionType);
        // parseInt throws on a non-numeric intensity. Example: a stored "15" becomes "0" while
        // "12" is kept.
        if (Integer.parseInt(customModeData.wave_intensity) > 12) {
            customModeData.wave_intensity = "0";
        }

        // The display name is replaced by the localized custom mode string on the returned object.
        customModeData.name = noCustomPresetTV.getContext().getString(R.string.custom_mode);

        // Saved presets (and the stored custom mode while it is active) are listed when there are
        // any. Otherwise the single custom row uses DISABLE with no id to match, so it is selected
        // whenever the button reports itself selectable.
        ArrayList<UxProjectProperties.ModesData> customPresets = sessionType == 2 ? getCustomPresetWarmingList() : getCustomPresetCoolingList();
        if (isCustomModeShowAble(customPresets, sessionType)) {
            showCustomPresetModes(customPresets, group, sessionType);
        } else {
            setTextData(customModeData, null, createAndSetRadioButton(group, newParam, MODE_ITEM_BOTTOM_MARGIN),DISABLE);
        }
        // The no-preset text is hidden in every case that reaches here.
        setNoCustomPreset(View.GONE, noCustomPresetTV);
        // Uses the scrollView field, which showViews has just pointed at this page's scroll view.
        group.scrollToChecked(scrollView);

    }

    private void showCustomPresetModes(ArrayList<UxProjectProperties.ModesData> dataList, ModeRadioGroup group, int type) {
        ModeRadioGroup.LayoutParams newParam = getNewParam();
        Logger.LOG_I("savedData ", "customCoolingLastSelectedId " + CustomModesFBManager.customCoolingLastSelectedId);
        Logger.LOG_I("savedData ", "customWarmingLastSelectedId " + CustomModesFBManager.customWarmingLastSelectedId);
        // The last-selected id comes from the cooling field unless type is 2.
        String selectedId = CustomModesFBManager.customCoolingLastSelectedId;
        if (type == 2) {
            selectedId = CustomModesFBManager.customWarmingLastSelectedId;
        }
        if (isListExist(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                UxProjectProperties.ModesData data = dataList.get(i);
                data.sessionType = type;
                // Saved preset rows use a 5 dp bottom margin instead of 12.
                ModeRadioButton radioButton = createAndSetRadioButton(group, newParam, 5);
                setTextData(data, selectedId, radioButton,DISABLE);
                // isSelected reflects the choice setTextData has just made for this row.
                if (radioButton.isSelected) {
                    data.setModeSelected(1);
                    isAnyCustomPresetSelected = true;
                }
            }
        }
        // A selected preset with a non-empty saved id ends the list; otherwise the stored custom
        // mode is appended when modesHelper counts it as selected. Example: presets exist but none
        // matches the saved id, so a selected custom mode still gets its own row after them.
        if (isAnyCustomPresetSelected && !TextUtils.isEmpty(selectedId)) {
            return;
        }
        if (modesHelper.isCustomModeSelected(getCustomModeData(type), type)) {
            ModeRadioButton radioButton = createAndSetRadioButton(group, getNewParam(), MODE_ITEM_BOTTOM_MARGIN);
            UxProjectProperties.ModesData customModeData = getCustomModeData(type);
            customModeData.sessionType = type;
            setTextData(customModeData, selectedId, radioButton,DISABLE);
            if (radioButton.isSelected) {
                customModeData.setModeSelected(1);
            }
        }
    }



    private ModeRadioGroup.LayoutParams getNewParam() {
        return new ModeRadioGroup.LayoutParams(ModeRadioGroup.LayoutParams.MATCH_PARENT, ModeRadioGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Labels are ModeRadioButtons given text and mode -1, with no wave data and no click listener.
     */
    private void setLabel(ModeRadioGroup group, ModeRadioGroup.LayoutParams params, @StringRes int resId, int topMargin, int bottomMargin) {
        String text = group.getContext().getString(resId);
        ModeRadioButton preBuiltModesLabel = createAndSetRadioButton(group, params, 0, topMargin, 0, bottomMargin);
        preBuiltModesLabel.setLabel(text);
        preBuiltModesLabel.setMode(-1);
        preBuiltModesLabel.setupView();
    }

    private ModeRadioButton createAndSetRadioButton(ModeRadioGroup group, ModeRadioGroup.LayoutParams params, int l, int t, int r, int b) {
        ModeRadioButton item = new ModeRadioButton(group.getContext());
        Resources resources = group.getContext().getResources();
        // Margins are given in dp and converted to pixels for the current display.
        params.setMargins(getMarginInPx(l, resources), getMarginInPx(t, resources), getMarginInPx(r, resources), getMarginInPx(b, resources));
        item.setLayoutParams(params);
        group.addView(item);
        return item;
    }

    private ModeRadioButton createAndSetRadioButton(ModeRadioGroup group, ModeRadioGroup.LayoutParams params, int bottomMargin) {
        return createAndSetRadioButton(group, params, 0, 0, 0, bottomMargin);
    }

    private int getMarginInPx(int marginInDP, Resources resources) {
        // Scales by the display density and truncates; for example 16 dp at density 2.0 gives 32
        // px and 12 dp at density 1.5 gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDP, resources.getDisplayMetrics());
    }

    private UxProjectProperties.ModesData getCustomModeData(int type) {
        return EmbrPrefs.getCustomModeData(EmbrApplication.getContext(), type);
    }

    /**
     * Selection rule: ENABLE selects the row when the button reports itself selectable; DISABLE
     * does the same when selectedId is null, and otherwise also requires the data id to match
     * selectedId through modesHelper. Any other enableDisable value leaves the selection
     * untouched.
     */
    private void setTextData(final UxProjectProperties.ModesData waveFormData, String selectedId, ModeRadioButton modeRadioButton,int enableDisable) {
        modeRadioButton.setWaveFormData(waveFormData);
        boolean isSelectAble = modeRadioButton.isSelectAble();
        switch (enableDisable) {
            case ENABLE:
                modeRadioButton.setSelected(isSelectAble);
                break;
            case DISABLE:

                if (selectedId != null) {
                    boolean isIdsMatched = isIdsMatched(waveFormData.id, selectedId);
                    modeRadioButton.setSelected(isSelectAble && isIdsMatched);
                } else {
                    modeRadioButton.setSelected(isSelectAble);
                }

                break;
        }
        modeRadioButton.setEnableDisabledMode(isEnable(enableDisable));
        modeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.DEBUG_LOG(getClass().getName()," clicked at "+waveFormData.name);
                // Taps reporting the edit_button id open the mode's options sheet. Every other tap
                // applies the mode.
                if (v.getId()==R.id.edit_button) {
                    Logger.DEBUG_LOG(getClass().getName()," clicked at edit_button ");
                    showBottomSheet(waveFormData);
                } else {
                    selectedWaveFormData = waveFormData;
                    // The write type is 6 for warming data (session type 2) and 7 for any other
                    // session type.
                    int type = 7;
                    if (waveFormData.sessionType == 2) {
                        type = 6;
                    }
                    // Stores the session type so ModesView.updateLastSelectedTab can reopen this
                    // tab later.
                    EmbrPrefs.setLastModifiedTemperatureMode(modeRadioButton.getContext(),waveFormData.sessionType);

                    // The listener is registered before each write so completion reaches
                    // readWriteComplete. A button mode of 2 writes duration and sharpness; any
                    // other mode writes duration only and also records the id as last selected for
                    // its session type.
                    switch (modeRadioButton.getSelectedMode()) {
                        case 2:
                            CustomizationFeatureHelper.getInstance()
                                    .setReadWriteComplete(readWriteComplete)
                                    .writeCustomizationDurationAndSharpnessValue(selectedWaveFormData, type);

                            break;
                        default:
                            CustomizationFeatureHelper.getInstance()
                                    .setReadWriteComplete(readWriteComplete)
                                    .writeCustomizationDurationValue(selectedWaveFormData, type);
                            CustomModesFBManager.getInstance().updateLastSelected(selectedWaveFormData.id,selectedWaveFormData.sessionType);
                            break;
                    }
                }
            }
        });
        // setMode and setupView run after the data, selection and enablement are set.
        modeRadioButton.setMode(enableDisable);
        modeRadioButton.setupView();
    }

    private void showBottomSheet(UxProjectProperties.ModesData waveFormData) {
        // A missing callback makes the edit tap do nothing.
        if (callback != null) {
            callback.showBottomSheet(waveFormData);
        }
    }

    private boolean isIdsMatched(String selectedId, String selectedIdPref) {
        return modesHelper.isIdsMatched(selectedId, selectedIdPref);
    }

    private void openCustomModePopup(UxProjectProperties.ModesData waveFormData) {
        if (callback != null) {
            callback.onCustomMode(waveFormData);
        }
    }

    /**
     * With no project properties the result is ENABLE. Only an argument of 3 can give DISABLE:
     * cooling active, extended cooling inactive, and a heat-sink temperature at or above the
     * parsed extended threshold.
     */
    private int isEnable(int sessionType) {
        if (DeviceScreenFragment.uxProjectProperties == null) {
            return ENABLE;
        }
        switch (sessionType) {
            case 3:
                WristifyDeviceModel embrWaveModel = EmbrApplication.getWristifyDeviceModel();
                if (isCoolingModeActive() && !embrWaveModel.extendedCoolingIsActive()) {
                    // parseLong throws if the configured threshold is not a whole number.
                    long extendedTemp = Long.parseLong(DeviceScreenFragment.uxProjectProperties.heatsink_too_hot_to_cool.extended);
                    if (embrWaveModel.getHeatSinkTemp() >= extendedTemp) {
                        return DISABLE;
                    }
                }
                return ENABLE;
            default:
                return ENABLE;
        }
    }

    private boolean isCoolingModeActive() {
    return false;
    }
}
