/*
 * Optional firmware update and dialog callbacks. Each one defaults to a no-op, so implementers
 * override only the ones they need.
 */
package com.apps.embr.wristify.ui.base;

public interface DeviceFragmentInterface {

    default void onDFUDeviceFound() {
    }

    default void dismissDialogs() {
    }

    default void onDFUDeviceNotFound() {
    }

    default void onDFUSuccess(String msg) {
    }

}
