package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

/**
 * One customization parameter read from the device (duration, sharpness or recent offset). -1
 * until read.
 */
public class CustomizationParameterValue {
    private int value = -1;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
