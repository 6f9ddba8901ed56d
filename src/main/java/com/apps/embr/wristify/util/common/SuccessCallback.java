/*
 * Counterpart to ResultCallback for operations that report success without returning a value.
 */
package com.apps.embr.wristify.util.common;

public interface SuccessCallback {
    void onSuccess();
}
