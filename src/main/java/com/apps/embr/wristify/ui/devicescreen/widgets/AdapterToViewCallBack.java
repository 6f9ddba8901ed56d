/*
 * Declares a single no-argument callback that reports a selection.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets;

public interface AdapterToViewCallBack {
    void onSelected();
}
