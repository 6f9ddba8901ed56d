/*
 * Callback for a confirm dialog: OK must be handled, and cancel defaults to doing nothing.
 */
package com.apps.embr.wristify.ui.dialogs;

public interface ConfirmDialogCallBack {

    void onOkClicked();

    default void onCancelClicked() {}
}
