/*
 * Groups the three customization values for one waveform: duration, sharpness and most recent T
 * offset. FeatureService keeps one wrapper for cooling and one for warming, and writes into them
 * through these getters. Each field starts as a fresh object, so a getter returns null only if a
 * setter stored null. A setter swaps in a whole new object, so code still holding the old one no
 * longer sees writes made through the getter.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

public class CustomizationParameterValueWrapper {
    private CustomizationParameterValue customizationDurationParameterValue = new CustomizationParameterValue();
    private CustomizationParameterValue customizationSharpnessParameterValue = new CustomizationParameterValue();
    private CustomizationParameterValue recentTOffsetValue = new CustomizationParameterValue();

    public CustomizationParameterValue getCustomizationDurationParameterValue() {
        return customizationDurationParameterValue;
    }

    public void setCustomizationDurationParameterValue(CustomizationParameterValue customizationDurationParameterValue) {
        this.customizationDurationParameterValue = customizationDurationParameterValue;
    }

    public CustomizationParameterValue getCustomizationSharpnessParameterValue() {
        return customizationSharpnessParameterValue;
    }

    public void setCustomizationSharpnessParameterValue(CustomizationParameterValue customizationSharpnessParameterValue) {
        this.customizationSharpnessParameterValue = customizationSharpnessParameterValue;
    }

    public CustomizationParameterValue getRecentTOffsetValue() {
        return recentTOffsetValue;
    }

    public void setRecentTOffsetValue(CustomizationParameterValue recentTOffsetValue) {
        this.recentTOffsetValue = recentTOffsetValue;
    }
}
