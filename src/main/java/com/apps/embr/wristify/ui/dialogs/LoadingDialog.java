/*
 * Shows the loading layout from construction onward; every constructor runs the same setup.
 */
package com.apps.embr.wristify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;

import com.apps.embr.wristify.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        initView();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        // requestFeature has to come before setContentView, because window features cannot be
        // requested once content has been added.
        hideDialogTitleBar();
        setContentView(R.layout.dialog_loading);
    }

    private void hideDialogTitleBar() {
        // The no-title request runs only below API 23 (M); on newer versions the window keeps
        // whatever the theme sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }

}
