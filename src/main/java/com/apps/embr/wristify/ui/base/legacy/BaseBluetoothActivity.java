/*
 * Checks whether the device supports Bluetooth Low Energy and builds a long snackbar whose ENABLE
 * action opens the system prompt to turn Bluetooth on. The snackbar is only built here, so callers
 * must call show on it themselves.
 */
package com.apps.embr.wristify.ui.base.legacy;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.apps.embr.wristify.ui.base.BaseActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * BaseBluetoothActivity is an abstract base class that provides bluetooth operations.
 */
@Deprecated
public abstract class BaseBluetoothActivity extends BaseActivity {
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private void showEnableBluetoothDialog() {
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back to onActivityResult under request code 1.
        startActivityForResult(enableBTIntent, 1);
    }

    public boolean isBleSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public Snackbar makeBluetoothSnackBar(View view) {

        return Snackbar.make(view, "Please enable bluetooth to proceed.", Snackbar.LENGTH_LONG)
                .setAction("ENABLE", view1 -> {
                    showEnableBluetoothDialog();
                });

    }
}
