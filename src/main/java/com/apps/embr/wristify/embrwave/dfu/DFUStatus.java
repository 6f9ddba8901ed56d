/*
 * Defines six negative int codes, -2 to -7, for the stages and outcomes of a firmware update; the
 * SOURCE-retained @IntDef lets lint restrict ints to this set at compile time.
 */
package com.apps.embr.wristify.embrwave.dfu;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        DFUStatus.DEVICE_FOUND,
        DFUStatus.DEVICE_NOT_FOUND,
        DFUStatus.COMPLETE,
        DFUStatus.STARTED,
        DFUStatus.DISCONNECTED,
        DFUStatus.ERROR
})
public @interface DFUStatus {
    int DEVICE_FOUND = -2;
    int DEVICE_NOT_FOUND = -3;
    int COMPLETE = -4;
    int STARTED = -5;
    int DISCONNECTED = -6;
    int ERROR = -7;
}
