/*
 * Callback for an edit dialog: OK delivers the entered string, and cancel defaults to doing
 * nothing.
 */
package com.apps.embr.wristify.ui.dialogs;

public interface EditDialogCallBack {

    void onOkClicked(String data);

    default void onCancelClicked(){

    }
}
