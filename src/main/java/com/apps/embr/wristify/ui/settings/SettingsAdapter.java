/*
 * Feeds a sticky-header sectioned list of settings rows. A flat list of header and item entries is
 * grouped into sections, and each row's look and behaviour are chosen by its numeric itemIndex,
 * not by its position. Binding runs updateViews and then setListeners, so every bound row has its
 * visibility, text, drawables, switch and radio state reset and fresh listeners attached. User
 * actions are forwarded to the SettingItemClick callback, except that rows 17–19 expand or
 * collapse in place. They do this by flipping the item's expanded flag, which lives on the model
 * so it survives view recycling.
 */
package com.apps.embr.wristify.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Objects;

import org.zakariya.stickyheaders.SectioningAdapter;

public class SettingsAdapter extends
        SectioningAdapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * WARMING_COOLING_TAG and LED_BRIGHT_TAG share the value "0", as do other tags across the two
     * groups; they are told apart only by which row (19 or 17) is bound. These tags are stored on
     * the radio buttons and passed unchanged to the callbacks.
     */
    public static final String COOLING_TAG = "1";
    public static final String WARMING_TAG = "2";
    public static final String WARMING_COOLING_TAG = "0";
    public static final String LED_BRIGHT_TAG = "0";
    public static final String LED_DIM_TAG = "1";
    public static final String LED_OFF_TAG = "2";
    /**
     * The switch compares an item's value exactly against these strings; any other value leaves
     * the switch where it was.
     */
    public static final String ON = "On";
    public static final String OFF = "Off";
    /**
     * Grouped view rebuilt by setSettingsItems; every section-indexed callback of the base adapter
     * reads from this list.
     */
    private ArrayList<Section> sectionsItems;
    /**
     * Flat list kept as given, used by getItem to find rows by itemIndex.
     */
    private ArrayList<SettingsItem> settingsItems;
    /**
     * Used for strings, colours and drawables while binding; only the row-15 branch of
     * setNowButtonViews checks it for null.
     */
    private Context context;
    private SettingItemClick settingItemClick;

    public SettingsAdapter(Context context) {
        this.context = context;
    }

    public void setSettingItemClick(SettingItemClick settingItemClick) {
        this.settingItemClick = settingItemClick;
    }

    public ArrayList<SettingsItem> getSettingsItems() {
        return settingsItems;
    }

    /**
     * Each header entry starts a new section labelled with the header's text, and the header entry
     * itself is not added as a row. Each following item is appended to the latest section. Entries
     * with any other itemType are ignored. Example: [H"A", I1, I2, H"B", I3] gives sections A{I1,
     * I2} and B{I3}. A null or empty list gives zero sections.
     */
    public void setSettingsItems(ArrayList<SettingsItem> settingsItems) {
        this.settingsItems = settingsItems;
        sectionsItems = new ArrayList<>();

        if (settingsItems != null) {

            if (settingsItems.size() > 0) {
                Section section = null;
                for (SettingsItem settings : settingsItems) {
                    if (settings.itemType == TYPE_HEADER) {
                        section = new Section();
                        section.label = settings.label;
                        sectionsItems.add(section);
                    } else if (settings.itemType == TYPE_ITEM) {
                        if (section == null) {
                            section = new Section();
                        }
                        section.settingsItems.add(settings);
                    }
                }
            }

        }
    }

    /**
     * The argument is a row id matched against itemIndex, not an adapter position. The found item
     * is removed from the second section (index 1) by identity, so there must be at least two
     * sections. The flat list still holds the item, so getItem keeps finding it afterwards.
     */
    public void removeCreateAccountItem(int position) {
        SettingsItem settingsItem = getItem(position);
        Section section = sectionsItems.get(1);
        section.settingsItems.remove(settingsItem);
    }

    /**
     * Mutable row model. itemIndex identifies which kind of settings row this is, and every
     * special case in the adapter is keyed on it.
     */
    public static class SettingsItem {
        public int itemType;
        public String label;
        public String value;
        /**
         * Selected radio tag for rows 17 and 19; it also picks the temperature drawable for row
         * 19.
         */
        public String tag;
        public int itemIndex;
        public String extraButtonText;
        public String description;
        /**
         * Expansion state is stored on the model, not the view holder, so a recycled holder shows
         * the right state when rebound.
         */
        public boolean expanded = false;

        SettingsItem(int itemType, String label, String value, int itemIndex) {
            this.itemType = itemType;
            this.label = label;
            this.value = value;
            this.itemIndex = itemIndex;
        }

        SettingsItem(int itemType, String label, String value, int itemIndex, String extraButtonText) {
            this.itemType = itemType;
            this.label = label;
            this.value = value;
            this.itemIndex = itemIndex;
            this.extraButtonText = extraButtonText;
        }

        SettingsItem(int itemType, String label, String value, String description, int itemIndex) {
            this.itemType = itemType;
            this.label = label;
            this.value = value;
            this.itemIndex = itemIndex;
            this.description = description;
        }

        /**
         * Defaults value to the empty string, which matches neither ON nor OFF, so the switch is
         * never driven by such an item.
         */
        SettingsItem(@ITEM_TYPE int type, String label, int itemIndex) {
            this(type, label, "", itemIndex);
        }

        /**
         * The itemIndex of -1 matches no special case, so a row built this way gets the default
         * look: an arrow, no switch, and no now-text area.
         */
        SettingsItem(@ITEM_TYPE int type, String label) {
            this(type, label, "", -1);
        }

    }

    /**
     * Source-only annotation that lets lint check the int passed to the annotated constructors is
     * TYPE_HEADER or TYPE_ITEM.
     */
    @IntDef({TYPE_HEADER, TYPE_ITEM})
    @Retention(RetentionPolicy.SOURCE)
    @interface ITEM_TYPE {
    }

    /**
     * One header label plus the rows shown under it, filled in order by setSettingsItems.
     */
    private class Section {
        public String label;
        public ArrayList<SettingsItem> settingsItems = new ArrayList<>();
    }

    /**
     * A single layout holds every widget variant: switch, now-text area, radio group, hidden
     * description and confirm button. Binding shows and hides them per row instead of inflating
     * different layouts.
     */
    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {
        View parentView;
        TextView timeValue;
        TextView nowTv;
        TextView itemTitleTv;
        TextView itemValueTv;
        ImageView rightArrow;
        SwitchCompat switchCompat;
        RelativeLayout nowTextViewParent;
        LinearLayout switchCompatParent;
        LinearLayout hiddenDescriptionLayout;
        RadioGroup temperatureRadioGroup;
        RadioButton radioButton1;
        RadioButton radioButton2;
        RadioButton radioButton3;
        TextView hiddenDescriptionTv;
        Button confirmBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            timeValue = itemView.findViewById(R.id.time_value);
            nowTv = itemView.findViewById(R.id.now_text);
            itemTitleTv = itemView.findViewById(R.id.item_title);
            itemValueTv = itemView.findViewById(R.id.item_value);
            rightArrow = itemView.findViewById(R.id.right_arrow);
            switchCompat = itemView.findViewById(R.id.switch_compat);
            nowTextViewParent = itemView.findViewById(R.id.now_text_view_parent);
            switchCompatParent = itemView.findViewById(R.id.switch_compat_parent);
            hiddenDescriptionLayout = itemView.findViewById(R.id.hidden_description_layout);
            temperatureRadioGroup = itemView.findViewById(R.id.temperature_radio_group);
            radioButton1 = itemView.findViewById(R.id.rb_1);
            radioButton2 = itemView.findViewById(R.id.rb_2);
            radioButton3 = itemView.findViewById(R.id.rb_3);
            hiddenDescriptionTv = itemView.findViewById(R.id.hidden_description_tv);
            confirmBtn = itemView.findViewById(R.id.confirm_btn);
        }
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView headerTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTv = itemView.findViewById(R.id.header);
        }
    }

    /**
     * itemType is ignored; every row uses the same layout.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_simple, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_header, parent, false);
        return new HeaderViewHolder(rootView);
    }

    /**
     * The base adapter requires a ghost header view. An empty, full-width, wrap-content view is
     * enough here.
     */
    @Override
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View rootView = new View(parent.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GhostHeaderViewHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);
        // itemIndex here is the position inside the section, not SettingsItem.itemIndex.
        SettingsItem settings = sectionsItems.get(sectionIndex).settingsItems.get(itemIndex);
        // Views are updated before listeners are attached. The setChecked calls made during
        // binding can reach listeners left from an earlier binding, but each listener ignores
        // changes whose button is not pressed.
        updateViews(settings, itemViewHolder);
        setListeners(settings, itemViewHolder);
    }

    private void setListeners(SettingsItem settings, ItemViewHolder itemViewHolder) {

        // Rows 17–19 re-sync the switch from the stored value and then expand or collapse in
        // place. Every other row is reported through onItemClick.
        itemViewHolder.parentView.setOnClickListener(v -> {
            if (isContainHiddenDescriptionView(settings)) {
                setSwitchCompat(settings, itemViewHolder);
                toggleHiddenDescriptionView(settings, itemViewHolder);
            } else {
                if (settingItemClick != null) {
                    settingItemClick.onItemClick(settings);
                }
            }

        });
        itemViewHolder.switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // isPressed filters out programmatic changes, such as setChecked during a rebind, so
            // only a real touch reaches the callback.
            if (buttonView.isPressed()) {
                // Switches on rows other than 18 report directly. On row 18, turning the switch
                // off (value currently "On") is reported. Turning it on is undone, and the
                // description is expanded so the user must use the confirm button instead.
                if (!isConfirmButtonNeeded(settings)) {
                    if (settingItemClick != null) {
                        settingItemClick.onCheckedChanged(settings, isChecked);
                    }
                } else {
                    if (isSwitchChecked(settings)) {
                        if (settingItemClick != null) {
                            settingItemClick.onCheckedChanged(settings, isChecked);
                        }
                    } else {
                        if (isContainHiddenDescriptionView(settings)) {
                            if (!settings.expanded) {
                                toggleHiddenDescriptionView(settings, itemViewHolder);
                            }
                        }
                        // The item's value is not changed here, so the switch stays off until the
                        // callback owner stores "On" and the row is rebound.
                        buttonView.setChecked(false);
                    }
                }
            }
        });

        // Reports a change to on only while the value is not already "On". Once the row reads
        // "Confirmed", tapping does nothing. The value itself must be updated by the callback
        // owner.
        itemViewHolder.confirmBtn.setOnClickListener(v -> {
            if (settingItemClick != null) {
                if (!isSwitchChecked(settings)) {
                    settingItemClick.onCheckedChanged(settings, true);
                }
            }
        });

        itemViewHolder.temperatureRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            // Ignores checks made by setCheckedRadioBtn during binding.
            if (!radioButton.isPressed()) {
                return;
            }
            // The tag is one of the constants assigned by setRadioButtonResources for this row, so
            // the same "0" means warming-and-cooling on row 19 and bright on row 17.
            String btnTag = radioButton.getTag().toString();
            if (settingItemClick != null) {
                if (isTempratureView(settings)) {
                    settingItemClick.onTemperatureUpdate(settings, btnTag);
                } else if (isLedNightModeView(settings)) {
                    settingItemClick.onLEDBrightnessUpdated(settings, btnTag);

                }

            }
        });
    }

    /**
     * Flips the stored flag first, so the redraw of this holder reads the new state.
     */
    private void toggleHiddenDescriptionView(SettingsItem settings, ItemViewHolder itemViewHolder) {
        settings.expanded = !settings.expanded;
        setCollapsedExpendedViews(itemViewHolder, settings);
    }

    /**
     * Rows 17, 18 and 19 are the expandable ones.
     */
    private boolean isContainHiddenDescriptionView(SettingsItem settings) {
        switch (settings.itemIndex) {
            case 17:
            case 18:
            case 19:
                return true;
            default:
                return false;
        }
    }

    /**
     * Rows 9, 15, 20 and 21 show the now-text area in place of the switch area.
     */
    private boolean isContainingNowButton(SettingsItem settings) {
        int itemIndex = settings.itemIndex;
        return itemIndex == 9 ||
                itemIndex == 15 ||
                itemIndex == 20 ||
                itemIndex == 21;
    }

    /**
     * Every step sets both the shown and the hidden state of its widgets, because a recycled
     * holder may still carry another row's settings.
     */
    private void updateViews(SettingsItem settings, ItemViewHolder itemViewHolder) {

        showHideNowButtons(settings, itemViewHolder);

        setTextViews(settings, itemViewHolder);

        setCollapsedExpendedViews(itemViewHolder, settings);

        setLeftDrawableInView(settings, itemViewHolder);

        setRadioButtonsViews(settings, itemViewHolder);

        // Only row 18 gets a switch, and it keeps its arrow. Without a switch, rows 8–15, 20 and
        // 21 hide the arrow, and every other row shows it.
        if (havingSwitchCompat(settings)) {
            setSwitchCompat(settings, itemViewHolder);
            hideSwitchCompat(itemViewHolder, false);
            hideRightArrow(itemViewHolder, false);
        } else {
            hideSwitchCompat(itemViewHolder, true);

            switch (settings.itemIndex) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    hideRightArrow(itemViewHolder, true);
                    break;
                case 20:
                case 21:
                    hideRightArrow(itemViewHolder, true);
                    break;
                default:
                    hideRightArrow(itemViewHolder, false);
            }
        }

        // Row 13 replaces the label set by setTextViews with the logout string, in bold red-toned
        // capitals. Every other row resets caps and colour, undoing that styling on recycled
        // holders.
        if (settings.itemIndex == 13) {
            String logoutText = context.getString(R.string.logout);
            itemViewHolder.itemTitleTv.setTextColor(ContextCompat.getColor(context, R.color.warming_color));
            itemViewHolder.itemTitleTv.setAllCaps(true);
            itemViewHolder.itemTitleTv.setText(StringUtil.bold(logoutText, 0, logoutText.length()));
        } else {
            itemViewHolder.itemTitleTv.setAllCaps(false);
            itemViewHolder.itemTitleTv.setTextColor(ContextCompat.getColor(context, R.color.greyDark));
        }
    }

    /**
     * The now-text area and the switch area are mutually exclusive; exactly one is visible.
     */
    private void showHideNowButtons(SettingsItem settings, ItemViewHolder itemViewHolder) {
        if (isContainingNowButton(settings)) {
            itemViewHolder.nowTextViewParent.setVisibility(View.VISIBLE);
            itemViewHolder.switchCompatParent.setVisibility(View.GONE);
            setNowButtonViews(settings, itemViewHolder);
        } else {
            itemViewHolder.nowTextViewParent.setVisibility(View.GONE);
            itemViewHolder.switchCompatParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row 15 shows value start-aligned in timeValue and extraButtonText in nowTv, grey when it
     * equals the no_internet string and accent otherwise. Row 9 swaps them: value goes in nowTv
     * and the extra text goes end-aligned in timeValue. Rows 20 and 21 show only value in nowTv.
     */
    private void setNowButtonViews(SettingsItem settings, ItemViewHolder itemViewHolder) {
        switch (settings.itemIndex) {
            case 15:

                itemViewHolder.timeValue.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                itemViewHolder.timeValue.setText(settings.value);
                String textExtra = settings.extraButtonText;
                // With no extra text, the action text is cleared.
                if (TextUtils.isEmpty(textExtra)) {
                    itemViewHolder.nowTv.setText(null);
                    return;
                }
                // The null check guards only this branch; rows 9, 20 and 21 use context without
                // it.
                if (context == null) {
                    return;
                }
                if (textExtra.equals(context.getString(R.string.no_internet))) {
                    itemViewHolder.nowTv.setTextColor(ContextCompat.getColor(context, R.color.greyDark));
                } else {
                    itemViewHolder.nowTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                }
                itemViewHolder.nowTv.setText(settings.extraButtonText);
                break;
            case 9:
                itemViewHolder.timeValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                itemViewHolder.nowTv.setText(settings.value);
                itemViewHolder.nowTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                itemViewHolder.timeValue.setText(settings.extraButtonText);
                break;
            case 20:
            case 21:
                itemViewHolder.timeValue.setText(null);
                itemViewHolder.nowTv.setText(settings.value);
                itemViewHolder.nowTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                break;
        }
    }

    /**
     * Tags must be assigned before setCheckedRadioBtn, because it finds the button to check by
     * tag.
     */
    private void setRadioButtonsViews(SettingsItem settings, ItemViewHolder itemViewHolder) {
        setRadioButtonResources(settings, itemViewHolder);
        setCheckedRadioBtn(settings, itemViewHolder);
    }

    private void setRadioButtonResources(SettingsItem settings, ItemViewHolder itemViewHolder) {
        // The same three buttons are relabelled and retagged per row. Rows other than 17 and 19
        // keep whatever labels and tags were last set, but their radio group stays hidden.
        if (isTempratureView(settings)) {
            setRadioButtonTextAndDrawable(itemViewHolder.radioButton1, R.string.warming_only, WARMING_TAG);
            setRadioButtonTextAndDrawable(itemViewHolder.radioButton2, R.string.cooling_only, COOLING_TAG);
            setRadioButtonTextAndDrawable(itemViewHolder.radioButton3, R.string.warming_and_cooling, WARMING_COOLING_TAG);
        } else if (isLedNightModeView(settings)) {
            setRadioButtonTextAndDrawable(itemViewHolder.radioButton1, R.string.bright, LED_BRIGHT_TAG);
            setRadioButtonTextAndDrawable(itemViewHolder.radioButton2, R.string.dim, LED_DIM_TAG);
            setRadioButtonTextAndDrawable(itemViewHolder.radioButton3, R.string.off, LED_OFF_TAG);
        }
    }

    private void setRadioButtonTextAndDrawable(RadioButton button, int coolingOnly, String coolingTag) {
        button.setText(coolingOnly);
        button.setTag(coolingTag);
    }

    /**
     * An empty or null tag leaves the group as it is. A tag that matches no button gives a null
     * lookup, and the resulting exception is caught and printed.
     */
    private void setCheckedRadioBtn(SettingsItem settings, ItemViewHolder itemViewHolder) {
        String tag;
        if (isTempratureView(settings) || isLedNightModeView(settings)) {
            tag = settings.tag;
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            RadioButton radioButton = itemViewHolder.temperatureRadioGroup.findViewWithTag(tag);
            try {
                radioButton.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null description, as on rows built without one, shows as empty text.
     */
    private void setTextViews(SettingsItem settings, ItemViewHolder itemViewHolder) {
        itemViewHolder.itemTitleTv.setText(settings.label);
        itemViewHolder.itemValueTv.setText(settings.value);
        itemViewHolder.hiddenDescriptionTv.setText(settings.description);
    }

    private void setCollapsedExpendedViews(ItemViewHolder itemViewHolder, SettingsItem settings) {
        if (settings.expanded)
            setExpandedViews(itemViewHolder, settings);
        else setCollapsedViews(itemViewHolder);
    }

    /**
     * Hides both expandable panels and puts the arrow back to its resting angle.
     */
    private void setCollapsedViews(ItemViewHolder itemViewHolder) {
        itemViewHolder.temperatureRadioGroup.setVisibility(View.GONE);
        itemViewHolder.hiddenDescriptionLayout.setVisibility(View.GONE);
        itemViewHolder.rightArrow.setRotation(0);
    }

    /**
     * Rows 17 and 19 expand to the radio group; any other expanded row (in practice 18) shows the
     * description. The arrow is turned 90 degrees either way.
     */
    private void setExpandedViews(ItemViewHolder itemViewHolder, SettingsItem settings) {
        if (isTempratureView(settings) || isLedNightModeView(settings)) {
            itemViewHolder.temperatureRadioGroup.setVisibility(View.VISIBLE);
            itemViewHolder.hiddenDescriptionLayout.setVisibility(View.GONE);
        } else {
            itemViewHolder.hiddenDescriptionLayout.setVisibility(View.VISIBLE);
            itemViewHolder.temperatureRadioGroup.setVisibility(View.GONE);
        }
        itemViewHolder.rightArrow.setRotation(90);
        setConfirmButton(itemViewHolder, settings);
    }

    /**
     * Only row 18 has a confirm button. It reads "Confirmed" in grey when the value is "On", and
     * "Confirm" in accent colour otherwise.
     */
    private void setConfirmButton(ItemViewHolder itemViewHolder, SettingsItem settings) {
        if (!isConfirmButtonNeeded(settings)) {
            itemViewHolder.confirmBtn.setVisibility(View.GONE);
        } else {
            if (isSwitchChecked(settings)) {
                itemViewHolder.confirmBtn.setText(context.getString(R.string.confirmed));
                itemViewHolder.confirmBtn.setTextColor(ContextCompat.getColor(context, R.color.grey));
            } else {
                itemViewHolder.confirmBtn.setText(context.getString(R.string.confirm));
                itemViewHolder.confirmBtn.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
            itemViewHolder.confirmBtn.setVisibility(View.VISIBLE);
        }
    }

    private boolean isConfirmButtonNeeded(SettingsItem settings) {
        return settings.itemIndex == 18;
    }

    /**
     * The switch tag is set to the row label. A value other than "On" or "Off" leaves the checked
     * state untouched.
     */
    private void setSwitchCompat(SettingsItem settings, ItemViewHolder itemViewHolder) {
        itemViewHolder.switchCompat.setTag(settings.label);
        switch (settings.value) {
            case ON:
                itemViewHolder.switchCompat.setChecked(true);
                break;
            case OFF:
                itemViewHolder.switchCompat.setChecked(false);
                break;
        }
    }

    private boolean isSwitchChecked(SettingsItem settings) {
        return ON.equals(settings.value);
    }

    /**
     * Row 14 gets a battery icon, row 19 a temperature icon, and row 17 and every other row get
     * their compound drawables cleared, so recycled views lose stale icons.
     */
    private void setLeftDrawableInView(SettingsItem settings, ItemViewHolder itemViewHolder) {
        if (isBatteryView(settings) || isTempratureView(settings) || isLedNightModeView(settings)) {
            if (isBatteryView(settings)) {
                setBatteryDrawable(settings, itemViewHolder);
            } else if (isTempratureView(settings)) {
                setTemperatureDrawable(settings, itemViewHolder);
            } else if (isLedNightModeView(settings)) {
                setLedDrawable(itemViewHolder);

            }
        } else {
            itemViewHolder.itemValueTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void setLedDrawable(ItemViewHolder itemViewHolder) {
        itemViewHolder.itemValueTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Example: tag "1" selects temp_cooling. An unknown tag leaves the id at 0, which clears the
     * drawables.
     */
    private void setTemperatureDrawable(SettingsItem settings, ItemViewHolder itemViewHolder) {
        int resourceId = 0;
        switch (settings.tag) {
            case COOLING_TAG:
                resourceId = R.drawable.temp_cooling;
                break;
            case WARMING_TAG:
                resourceId = R.drawable.temp_warming;
                break;
            case WARMING_COOLING_TAG:
                resourceId = R.drawable.temp_warming_cooling;
                break;
        }
        itemViewHolder.itemValueTv.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);

    }

    /**
     * "Charging", "Charged" and "High" share the high icon. A matched icon is tinted with the
     * accent colour and padded 36 px from the text. Any other value clears the drawables.
     */
    private void setBatteryDrawable(SettingsItem settings, ItemViewHolder itemViewHolder) {
        int drawableResource = 0;
        switch (settings.value) {
            case "Charging":
            case "Charged":
            case "High":
                drawableResource = R.drawable.battery_high;
                break;
            case "Medium":
                drawableResource = R.drawable.battery_medium;
                break;
            case "Low":
                drawableResource = R.drawable.battery_low;
                break;
        }
        if (drawableResource != 0) {
            Drawable wrapDrawable = ContextCompat.getDrawable(context, drawableResource);
            // Throws if the drawable resource cannot be loaded, instead of silently showing
            // nothing.
            DrawableCompat.setTint(Objects.requireNonNull(wrapDrawable), ContextCompat.getColor(context, R.color.colorAccent));
            itemViewHolder.itemValueTv.setCompoundDrawablesWithIntrinsicBounds(wrapDrawable, null, null
                    , null);
            itemViewHolder.itemValueTv.setCompoundDrawablePadding(36);
        } else {
            itemViewHolder.itemValueTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void hideSwitchCompat(ItemViewHolder itemViewHolder, boolean hide) {
        itemViewHolder.switchCompat.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Row 18 is also the only row tested by isConfirmButtonNeeded and isExtraHeatView, so those
     * three checks always agree.
     */
    private boolean havingSwitchCompat(SettingsItem settings) {
        return (settings.itemIndex == 18);
    }

    private boolean isLedNightModeView(SettingsItem settings) {
        return settings.itemIndex == 17;
    }

    /**
     * Public check, exposed for code outside the adapter, for the same row 18.
     */
    public boolean isExtraHeatView(SettingsItem settings) {
        return settings.itemIndex == 18;
    }

    private boolean isTempratureView(SettingsItem settings) {
        return settings.itemIndex == 19;
    }

    private void hideRightArrow(ItemViewHolder itemViewHolder, boolean hide) {
        itemViewHolder.rightArrow.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private boolean isBatteryView(SettingsItem settings) {
        return settings.itemIndex == 14;
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        HeaderViewHolder headerViewHolder = ((HeaderViewHolder) viewHolder);
        Section section = sectionsItems.get(sectionIndex);
        headerViewHolder.headerTv.setText(section.label);
    }

    @Override
    public int getNumberOfSections() {
        return sectionsItems.size();
    }

    /**
     * Every section has a header and none has a footer, so the base adapter always calls
     * onBindHeaderViewHolder for each section.
     */
    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return sectionsItems.get(sectionIndex).settingsItems.size();
    }

    /**
     * Searches the flat list linearly for the first entry whose itemIndex equals the argument.
     * Returns null on a null or empty list, or when no entry matches.
     */
    public SettingsItem getItem(int itemIndex) {
        if (settingsItems == null || settingsItems.size() == 0) return null;

        for (int i = 0; i < settingsItems.size(); i++) {
            SettingsItem settingsItem = settingsItems.get(i);
            if (settingsItem.itemIndex == itemIndex) {
                return settingsItem;
            }
        }
        return null;
    }
}
