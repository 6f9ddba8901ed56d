/*
 * Declares what the modes dialog is told: close, open the custom-mode editor, apply a mode, or
 * show a mode's options sheet.
 */
package com.apps.embr.wristify.ui.devicescreen.modes;

import com.apps.embr.wristify.data.model.UxProjectProperties;

public interface ModesDialogCallback {

     void onClose();

     void onCustomMode(UxProjectProperties.ModesData modesData);

     void onApply(UxProjectProperties.ModesData modesData);

     void showBottomSheet(UxProjectProperties.ModesData modesData);
}
