/*
 * Dialog that shows an ExtendedModesView for one of four mode values and records in preferences
 * that the matching popup was seen. Each call to dismiss goes through the override, which writes
 * the preference before closing. With the default listener, continue also writes the double-tap
 * characteristic over Bluetooth for modes 1 to 4, while cross and no-thanks just dismiss.
 */
package com.apps.embr.wristify.ui.devicescreen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.ui.devicescreen.util.ExtendedModeHelper;
import com.apps.embr.wristify.ui.devicescreen.widgets.ExtendedModesView;

public class ExtendedModesDialog extends Dialog {
    /**
     * Default handler, used unless the four-argument constructor supplies its own; as a field
     * initializer, it is already set when any constructor body runs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.continue_btn) {
                if (selectedMode == 1 ||
                        selectedMode == 2
                        || selectedMode == 3
                        || selectedMode == 4) {
                    ExtendedModeHelper.writeDoubleTapCharacteristic(BleManager.getInstance());
                }
                dismiss();
            } else if (id == com.embrlabs.embrwave.R.id.cross) {
                dismiss();
            } else if (id == R.id.no_thanks) {
                dismiss();
            }
        }
    };

    private View.OnClickListener dialogOnClickListener;

    /**
     * Mode value from the constructor; the three-argument constructor leaves it 0, which matches
     * no case, so no preference is written and continue skips the Bluetooth write.
     */
    private int selectedMode;

    public ExtendedModesDialog(Context context, int modes) {
        super(context, false, (OnCancelListener) null);
        setModes(modes);
        dialogOnClickListener = onClickListener;
    }

    /**
     * Here the parameter shadows the field, so the caller's listener replaces the default handler
     * and its continue and cross logic.
     */
    public ExtendedModesDialog(Context context, int modes, boolean cancelable, View.OnClickListener onClickListener) {
        super(context, cancelable, (OnCancelListener) null);
        setModes(modes);
        dialogOnClickListener = onClickListener;
    }

    public ExtendedModesDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dialogOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedModesView extendedModesView = new ExtendedModesView(getContext(), dialogOnClickListener);
        extendedModesView.setModes(selectedMode);
        setContentView(extendedModesView);
        Window window = this.getWindow();
        // Set after setContentView so the dialog spans the full width and is only as tall as its
        // content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setModes(int mode) {
        selectedMode = mode;
    }

    @Override
    public void dismiss() {
        setExtendedPopupInPref();
        super.dismiss();
    }

    /**
     * Sets preference if user viewed the modes extended popup
     */
    private void setExtendedPopupInPref() {

        // Example: mode 3 marks the extended warming popup as viewed; values outside 1 to 4 change
        // nothing.
        switch (selectedMode) {
            case 1:
                ExtendedModeHelper.setExtendedCoolingPopupViewed(getContext(), true);
                break;
            case 2:
                ExtendedModeHelper.setDefaultCoolingPopupViewed(getContext(), true);
                break;
            case 3:
                ExtendedModeHelper.setExtendedWarmingPopupViewed(getContext(), true);

                break;
            case 4:
                ExtendedModeHelper.setDefaultWarmingPopupViewed(getContext(), true);
                break;
        }

    }
}
