/*
 * Bundles the setting holders and customization wrappers for a device, together with the constants
 * they use. Every getInstance call builds a new object with fresh holders, so two callers share no
 * state unless they pass the same instance around. Setters forward to each holder's setValue,
 * passing the notify flag through. setCustomizationParameterValue routes a value to the cooling or
 * warming wrapper according to the waveform and parameter.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeatureService {
    /**
     * Source retention means only lint checks that annotated ints are one of the two offsets;
     * nothing is enforced at run time.
     */
    @IntDef({MaxHeatingOffsetConst.DEFAULT_OFFSET, MaxHeatingOffsetConst.SUPER_WARMING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaxHeatingOffset {

    }

    private DeviceMode deviceModeObj;
    private LedBrightness ledBrightness;
    private ExtraHeat maxHeatingOffset;
    private ExtendedWarming defaultWarmingMode;
    private ExtendedCooling defaultCoolingMode;

    private CustomizationParameterValueWrapper customizationCoolingParameterValueWrapper;
    private CustomizationParameterValueWrapper customizationWarmingParameterValueWrapper;

    private CustomizationWaveFormAndParameter customizationWaveFormAndParameter;

    /**
     * Returns a new FeatureService on every call; no instance is cached.
     */
    public static FeatureService getInstance() {
        return new FeatureService();
    }

    /**
     * Creating DeviceMode and LedBrightness reads strings through the application context, so that
     * context must exist first.
     */
    private FeatureService() {
        deviceModeObj = new DeviceMode();
        ledBrightness = new LedBrightness();
        maxHeatingOffset = new ExtraHeat();
        defaultWarmingMode = new ExtendedWarming();
        defaultCoolingMode = new ExtendedCooling();
        customizationCoolingParameterValueWrapper = new CustomizationParameterValueWrapper();
        customizationWarmingParameterValueWrapper = new CustomizationParameterValueWrapper();
        customizationWaveFormAndParameter = new CustomizationWaveFormAndParameter();
    }

    public void clearCustomizationData() {
    }

    /**
     * Does not notify. Call notifyUpdate on the object returned by
     * getCustomizationWaveFormAndParameter when observers should react.
     */
    public void setCustomizationWaveFormAndParameter(int customizationParameterType) {
        customizationWaveFormAndParameter.setCustomizationParameterType(customizationParameterType);
    }

    public CustomizationWaveFormAndParameter getCustomizationWaveFormAndParameter() {
        return customizationWaveFormAndParameter;
    }

    public CustomizationParameterValueWrapper getCustomizationCoolingParameterValueWrapper() {
        return customizationCoolingParameterValueWrapper;
    }

    public CustomizationParameterValueWrapper getCustomizationWarmingParameterValueWrapper() {
        return customizationWarmingParameterValueWrapper;
    }

    /**
     * The waveForm argument picks the wrapper and customizationParameter picks the field. For
     * example, waveForm 7 with parameter 2 sets the cooling sharpness. Under WARMING or COOLING,
     * an unknown parameter changes nothing. Any other waveForm writes to the warming duration,
     * whatever the parameter.
     */
    public void setCustomizationParameterValue(int value, int customizationParameter, int waveForm) {
        switch (waveForm) {
            case DeviceModeConst.WARMING:
                switch (customizationParameter) {
                    case CustomizationConsts.DURATION:
                        customizationWarmingParameterValueWrapper.getCustomizationDurationParameterValue().setValue(value);
                        break;

                    case CustomizationConsts.SHARPNESS:
                        customizationWarmingParameterValueWrapper.getCustomizationSharpnessParameterValue().setValue(value);
                        break;

                    case CustomizationConsts.MOST_RECENT_TOFFSET:
                        customizationWarmingParameterValueWrapper.getRecentTOffsetValue().setValue(value);
                        break;
                }
                break;

            case DeviceModeConst.COOLING:
                switch (customizationParameter) {
                    case CustomizationConsts.DURATION:
                        customizationCoolingParameterValueWrapper.getCustomizationDurationParameterValue().setValue(value);
                        break;

                    case CustomizationConsts.SHARPNESS:
                        customizationCoolingParameterValueWrapper.getCustomizationSharpnessParameterValue().setValue(value);
                        break;

                    case CustomizationConsts.MOST_RECENT_TOFFSET:
                        customizationCoolingParameterValueWrapper.getRecentTOffsetValue().setValue(value);
                        break;
                }
                break;

            default:
                customizationWarmingParameterValueWrapper.getCustomizationDurationParameterValue().setValue(value);
                break;
        }
    }

    public void setLedBrightness(int brightness, boolean notify) {
        ledBrightness.setValue(brightness, notify);
    }

    public LedBrightness getLedBrightness() {
        return ledBrightness;
    }

    public void setExtraHeat(int extraHeat, boolean notify) {
        maxHeatingOffset.setValue(extraHeat, notify);
    }

    public void setDefaultWarmingMode(int warmingWave, boolean notify) {
        defaultWarmingMode.setValue(warmingWave, notify);
    }

    public ExtraHeat getExtraHeat() {
        return maxHeatingOffset;
    }

    public ExtendedWarming getDefaultWarmingMode() {
        return defaultWarmingMode;
    }

    public ExtendedCooling getDefaultCoolingMode() {
        return defaultCoolingMode;
    }

    public void setDefaultCoolingMode(int coolingWave, boolean notify) {
        defaultCoolingMode.setValue(coolingWave, notify);
    }

    public DeviceMode getDeviceModeObj() {
        return deviceModeObj;
    }

    public void setDeviceMode(int deviceMode, boolean notify) {
        deviceModeObj.setValue(deviceMode, notify);
    }


    /**
     * The first three constants are the mode bytes written for the device mode. WARMING and
     * COOLING are the waveform selectors used by setCustomizationParameterValue.
     */
    public static class DeviceModeConst {
        public static final byte STANDARD = 0;
        public static final byte COOLING_ONLY = 1;
        public static final byte WARMING_ONLY = 2;
        public static final int WARMING = 6;
        public static final int COOLING = 7;
    }

    public static class LedBrightnessConst {
        /**
         * The leading zeros make these octal literals, but for single digits they equal the
         * decimal values 0, 1 and 2.
         */
        public static final byte FULL_BRIGHTNESS = 00;
        public static final byte DIMMED = 01;
        public static final byte OFF = 02;
    }

    /**
     * These ints are the two values accepted by the MaxHeatingOffset annotation.
     */
    public static class MaxHeatingOffsetConst {
        public static final int DEFAULT_OFFSET = 40000;
        public static final int SUPER_WARMING = 41750;
    }

    public static class DefaultWarmingWaveConst {
        /**
         * An octal literal, equal to 4. Adding a digit 8 or 9 after a leading zero would not
         * compile.
         */
        public static final byte DEFAULT_SLOWER_WARMING = 04;
        public static final byte DEFAULT_FAST_WARMING = 00;
    }

    public static class DefaultCoolingWaveConst {
        public static final byte DEFAULT_SLOWER_COOLING = 05;
        public static final byte DEFAULT_FAST_COOLING = 02;
    }

    /**
     * These are the selectors for the customizationParameter argument of
     * setCustomizationParameterValue.
     */
    public static class CustomizationConsts {
        public static final int DURATION = 1;
        public static final int SHARPNESS = 2;
        public static final int MOST_RECENT_TOFFSET = 3;

    }
}
