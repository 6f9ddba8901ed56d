/*
 * Source-only group of int codes for the app-wide mode that EmbrApplication stores and exposes.
 */
package com.apps.embr.wristify.application;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppState {
    int NORMAL = 1;
    int FORCE_FW = 2;
    int PUSH_NOTIF_FW = 3;
    int TUTORIAL = 4;
    int SYNCING = 5;
}
