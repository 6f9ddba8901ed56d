/*
 * Defines the five int codes, 0 to 4, that mark how a firmware update is to run; @IntDef with
 * SOURCE retention lets lint check ints against them without keeping the annotation at runtime.
 */
package com.apps.embr.wristify.embrwave.dfu;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        DFUOption.NOTIFICATION,
        DFUOption.UPDATE_OPTION,
        DFUOption.AUTO_IN_BACKGROUND,
        DFUOption.FORCE_FIRMWARE,
        DFUOption.FORCE_FIRMWARE_RETRY
})
public @interface DFUOption {
    int NOTIFICATION = 0;
    int UPDATE_OPTION = 1;
    int AUTO_IN_BACKGROUND = 2;
    int FORCE_FIRMWARE = 3;
    int FORCE_FIRMWARE_RETRY = 4;
}
