/*
 * Base class for the app's fragments with shared UI helpers. It guards against rapid repeated
 * clicks, shows and hides a loading dialog, and handles the result of the location permission
 * request. It also formats values for display, reports memory use and sends toasts through
 * EmbrApplication. Subclasses inflate their own layout after calling super.onCreateView and store
 * their ButterKnife Unbinder in unbinder, which this class releases in onDestroyView.
 */
package com.apps.embr.wristify.ui.base;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.ui.dialogs.LoadingDialog;
import com.apps.embr.wristify.util.FragmentHelper;
import com.apps.embr.wristify.util.Logger;

import java.util.Locale;

public class BaseFragment extends Fragment {

    /**
     * Minimum gap in milliseconds between two clicks that isValidClick accepts.
     */
    private static final long CLICK_TIME_DIFF = 600;
    protected Unbinder unbinder;
    protected FragmentHelper fragmentHelper;
    /**
     * Time of the last accepted click. Starting at -1 makes the first interval larger than
     * CLICK_TIME_DIFF, so the first click is accepted.
     */
    private long lastClickedTime = -1;
    /**
     * Set as soon as any permission result arrives, whatever its request code, so subclasses can
     * tell whether the callback has run.
     */
    protected boolean onRequestPermissionsResultCalled = false;
    private LoadingDialog loadingDialog;

    /**
     * Creates the helper and the loading dialog and returns the base Fragment's view. Subclasses
     * call this first and then inflate their own layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHelper = new FragmentHelper();
        loadingDialog = new LoadingDialog(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Releases bindings only if a subclass assigned unbinder when it bound its views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Debounces clicks. If clicks land at 1000 ms and then 1400 ms, the second is rejected because
     * 400 < 600. A rejected click leaves lastClickedTime unchanged, so the gap is always measured
     * from the last accepted click.
     */
    public boolean isValidClick() {

        long lastClickinterval = System.currentTimeMillis() - lastClickedTime;

        if (lastClickinterval < CLICK_TIME_DIFF) {
            return false;
        }

        lastClickedTime = System.currentTimeMillis();

        return true;
    }

    /**
     * Asks the system to let the user turn Bluetooth on, using request code 1 for the activity
     * result.
     */
    protected void showBLEDialog() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1);
    }

    /**
     * Recreates the dialog if it is missing. Any exception from creating or showing it is logged
     * and swallowed so the caller carries on.
     */
    private void showLoading(boolean cancelable) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.EXCEPTION(e.getMessage());
        }
    }

    protected void showLoading() {
        showLoading(true);
    }

    /**
     * Dismisses only a dialog that is currently visible, so extra calls do nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResultCalled = true;
        // Only request code 99 is handled here. Only the first permission and its first grant
        // result decide whether permission counts as granted.
        if (requestCode == 99) {
            EmbrApplication.updateAppState(1);
            if (permissions != null && permissions.length != 0) {
                if (permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted(true);
                } else {
                    locationPermissionGranted(false);
                }
            }
        }
    }

    /**
     * Default handling shows a settings hint only when permission is denied. Subclasses override
     * this to react to a grant.
     */
    protected void locationPermissionGranted(boolean isGranted) {
        if (!isGranted) {
            EmbrApplication.toast(getString(R.string.error_location_permission_from_settings));
        }
    }

    /**
     * Returns "N/A" for null or empty input so the UI never shows a blank value.
     */
    protected String getStringInValidFormat(String value) {
        return TextUtils.isEmpty(value) ? "N/A" : value;
    }

    /**
     * Returns an empty string when there is no host activity or no ActivityManager.
     */
    protected String getRamUsage() {
        if (getActivity() == null) return "";
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return "";
        activityManager.getMemoryInfo(mi);

        // Divides by 2^30 bytes, so 4294967296 bytes formats as "4.00". The default locale may use
        // a comma as the decimal separator.
        double totalRamSize = ((double) mi.totalMem) / 1073741824.0;
        double availableRamSize = ((double) mi.availMem) / 1073741824.0;
        Log.e("ramUsage ", "totalRamSize " + totalRamSize + "\navailableRamSize " + availableRamSize);

        String ramUsage = "Total Ram : " + String.format(Locale.getDefault(), "%.2f", totalRamSize) + " GB";
        ramUsage += "\nFree Ram : " + String.format(Locale.getDefault(), "%.2f", availableRamSize) + " GB";
        ramUsage += "\nIs Low Memory : " + mi.lowMemory;
        return ramUsage;
    }

    protected void toast(String msg, int duration) {
        EmbrApplication.toast(msg, duration);
    }

    /**
     * Shorthand that uses Toast.LENGTH_SHORT.
     */
    protected void toast(String msg) {
        EmbrApplication.toast(msg, Toast.LENGTH_SHORT);
    }
}
