/*
 * Observable holder for the customization parameter type. Neither the setter nor clear notifies
 * anyone, so callers must call notifyUpdate after a change. clear restores 0, the initial value.
 */
package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

import java.util.Observable;

public class CustomizationWaveFormAndParameter extends Observable {
    private int customizationParameterType;

    public int getCustomizationParameterType() {
        return customizationParameterType;
    }

    public void setCustomizationParameterType(int customizationParameterType) {
        this.customizationParameterType = customizationParameterType;
    }

    public void clear() {
        this.customizationParameterType = 0;
    }

    public void notifyUpdate() {
        setChanged();
        notifyObservers();
    }
}
