/*
 * Lets an implementer that can supply an Activity forward every DeviceActivityInterface call to
 * that host activity. onLocationToggle is the exception and does nothing. Implementers only
 * provide getActivity, and each default method resolves the host again on every call.
 */
package com.apps.embr.wristify.ui.base;

import android.app.Activity;
import android.app.Dialog;

public interface DeviceActivityInterfaceImpl extends DeviceActivityInterface {

    Activity getActivity();

    /**
     * The host must implement DeviceActivityInterface or the cast throws ClassCastException. A
     * null activity makes every forwarded call throw NullPointerException.
     */
    default DeviceActivityInterface activity() {
        return (DeviceActivityInterface) getActivity();
    }

    @Override
    default void onBondingStatus(int bondingState) {
        activity().onBondingStatus(bondingState);
    }

    @Override
    default void doForceFirmwareUpdate() {
        activity().doForceFirmwareUpdate();
    }

    @Override
    default void doFirmWareUpdateWithoutInteraction() {
        activity().doFirmWareUpdateWithoutInteraction();
    }

    @Override
    default void doFirmwareUpdate(int type) {
        activity().doFirmwareUpdate(type);
    }

    @Override
    default void startAutoDfu() {
        activity().startAutoDfu();
    }

    @Override
    default void firmwareAutoUpdate() {
        activity().firmwareAutoUpdate();
    }

    @Override
    default void stopDFUProcess() {
        activity().stopDFUProcess();
    }

    @Override
    default void checkRemoteConfigForForceFirmwareUpdate() {
        activity().checkRemoteConfigForForceFirmwareUpdate();
    }

    @Override
    default void fetchRemoteConfig(boolean forceCall) {
        activity().fetchRemoteConfig(forceCall);
    }

    @Override
    default void showActiveDialog(Dialog dialog) {
        activity().showActiveDialog(dialog);
    }

    /**
     * Not forwarded. The default ignores location toggles.
     */
    @Override
    default void onLocationToggle(boolean isEnable) {}
}
