/*
 * Int constants for sync kinds: not available, regular and partial; the annotation is kept only in
 * source.
 */
package com.apps.embr.wristify.embrwave;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncType {
    int NOT_AVAILABLE = -1;
    int REGULAR = 1;
    int PARTIAL = 2;
}
