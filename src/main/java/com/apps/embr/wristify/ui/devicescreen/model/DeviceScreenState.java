package com.apps.embr.wristify.ui.devicescreen.model;

import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;

import java.util.Observable;

/**
 * The device screen's state code (DeviceScreenStateHandler constants) and the one before it.
 * Observers are notified on every set, also when the code is unchanged.
 */
public class DeviceScreenState extends Observable {
    private int currentState = DeviceScreenStateHandler.NOT_EXIST;
    private int previousState = DeviceScreenStateHandler.NOT_EXIST;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.previousState = this.currentState;
        this.currentState = currentState;
        setChanged();
        notifyObservers();
    }

    public int getPreviousState() {
        return previousState;
    }

    public boolean isSessionActive() {
        return DeviceScreenStateHandler.isActiveState(currentState);
    }
}
