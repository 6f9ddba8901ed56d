/*
 * A vertical LinearLayout that inflates a popup layout holding a heading, a detail text, a
 * continue button, a no-thanks link and a close icon, and fills them for one of six mode codes.
 * setModes maps the code to a pair of string resources; the gauge and location-permission modes
 * also relabel continue to the "got it" string and hide no-thanks. The close icon, no-thanks and
 * continue all report to the single click listener given to the first constructor, which must be
 * stored before init runs. The XML constructors leave it null, so those views get no listener.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.embr.wristify.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExtendedModesView extends LinearLayout {

    /**
     * These codes are the only values setModes handles; any other int leaves the view unchanged.
     */
    public static final int EXTENDED_COOLING_MODE = 1;
    public static final int DEFAULT_COOLING_MODE = 2;
    public static final int EXTENDED_WARMING_MODE = 3;
    public static final int DEFAULT_WARMING_MODE = 4;
    public static final int COOLING_CAPACITY_GAUGE_MODE = 5;
    public static final int LOCATION_PERMISSION_MODE = 6;

    private TextView detail, heading, noThanks;
    private TextView continueBtn;

    private View.OnClickListener onClickListener;

    public ExtendedModesView(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Assigned before init because init hands this listener to the three clickable views.
        this.onClickListener = onClickListener;
        init();
    }

    public ExtendedModesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendedModesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.extended_modes_popup, this, true);
        noThanks = findViewById(R.id.no_thanks);
        heading = findViewById(R.id.heading);
        detail = findViewById(R.id.detail);
        // The close icon's id is resolved through a different R class than the other views.
        ImageView closeBtn = findViewById(com.embrlabs.embrwave.R.id.cross);
        this.continueBtn = findViewById(R.id.continue_btn);
        // Animates layout changes such as the heading being set to GONE or no-thanks being hidden.
        setLayoutTransition(new LayoutTransition());
        closeBtn.setOnClickListener(this.onClickListener);
        noThanks.setOnClickListener(this.onClickListener);
        continueBtn.setOnClickListener(this.onClickListener);
    }


    public void setHeading(String text){
        // Null or empty hides the heading without clearing its text; a later non-empty call sets
        // the text but does not make the heading visible again.
        if (TextUtils.isEmpty(text)) {
            heading.setVisibility(GONE);
            return;
        }
        heading.setText(text);
    }

    public void setDetail(String text){
        detail.setText(text);
    }


    public void setContinueBtnText(String text){
        continueBtn.setText(text);
    }

    public void setContinueBtnVisibility(int visibility) {
        continueBtn.setVisibility(visibility);
    }
    public void noThanksVisibility(int visibility) {
        noThanks.setVisibility(visibility);
    }


    /**
     * The four cooling and warming cases only replace heading and detail. Continue text and
     * no-thanks visibility therefore keep whatever an earlier call set, for example INVISIBLE
     * after LOCATION_PERMISSION_MODE.
     */
    public void setModes(@TemperatureModes int mode) {
        switch (mode) {
            case EXTENDED_COOLING_MODE:
                setExtendedCoolingText();
                break;
            case EXTENDED_WARMING_MODE:
                setExtendedWarmingText();
                break;
            case DEFAULT_COOLING_MODE:
                setDefaultCoolingText();
                break;
            case DEFAULT_WARMING_MODE:
                setDefaultWarmingText();
                break;
            case COOLING_CAPACITY_GAUGE_MODE:
                setCoolingCapacityGaugeText();
                setContinueBtnText(getContext().getString(R.string.got_it));
                noThanksVisibility(INVISIBLE);
                break;
            case LOCATION_PERMISSION_MODE:
                setLocationPermissionReasonText();
                setContinueBtnText(getContext().getString(R.string.got_it));
                noThanksVisibility(INVISIBLE);
                break;
        }
    }

    private void setLocationPermissionReasonText(){
        String text = getContext().getString(R.string.location_permission_reason_text);
        // An empty heading hides the heading view, leaving only the detail text.
        setHeading("");
        setDetail(text);
    }

    private void setCoolingCapacityGaugeText(){
        String heading = getContext().getString(R.string.cooling_capacity_guage);
        String detail = getContext().getString(R.string.cooling_capacity_guage_detail);
        setHeading(heading);
        setDetail(detail);
    }


    private void setExtendedCoolingText(){
        String heading = getContext().getString(R.string.extended_cool);
        String detail = getContext().getString(R.string.extended_cool_details);
        setHeading(heading);
        setDetail(detail);
    }

    private void setExtendedWarmingText(){
        String heading = getContext().getString(R.string.extended_warmth);
        String detail = getContext().getString(R.string.extended_warmth_detail);
        setHeading(heading);
        setDetail(detail);
    }

    private void setDefaultWarmingText(){
        String heading = getContext().getString(R.string.quick_warmth);
        String detail = getContext().getString(R.string.quick_warmth_details);
        setHeading(heading);
        setDetail(detail);
    }

    private void setDefaultCoolingText(){
        String heading = getContext().getString(R.string.quick_cool);
        String detail = getContext().getString(R.string.quick_cool_details);
        setHeading(heading);
        setDetail(detail);
    }

    /**
     * Source-only marker with no value list, so nothing checks that arguments to setModes are one
     * of the codes above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemperatureModes {
    }
}
