/*
 * Runs one manual pairing attempt with a nearby BLE device. Confirm checks location permission,
 * Bluetooth and location, then registers a bond-state receiver and observers on the shared
 * BleManager, shows a scanning dialog and scans under a 30-second deadline. Results come back
 * through the observers: bonding events drive service discovery, and a queue-empty signal opens
 * the connected screen. Disconnects, bonding errors or the expired deadline go to deviceNotFound,
 * which chooses a not-found dialog, bonding steps, or a Bluetooth toggle followed by a retry
 * dialog. onDestroy cancels the deadline and detaches everything.
 */
package com.apps.embr.wristify.ui.pairing;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.BluetoothCommunicationViewModel;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.base.ConnectedFragment;
import com.apps.embr.wristify.ui.base.DeviceFragment;
import com.apps.embr.wristify.ui.dialogs.ConnectionUnsuccessDialog;
import com.apps.embr.wristify.ui.dialogs.DialogFactory;
import com.apps.embr.wristify.ui.dialogs.ScanningDialog;
import com.apps.embr.wristify.ui.dialogs.SimpleMessageDialog;
import com.apps.embr.wristify.util.Analytics;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.WristifyUtil;
import com.apps.embr.wristify.embrwave.bluetooth.util.BleConsts;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ManualBondingFragment extends DeviceFragment {

    private BleManager manager;
    private Handler handlerForStartTimer;

    protected Unbinder unbinder;

    private BluetoothCommunicationViewModel bluetoothViewModel;
    /**
     * Time allowed for scanning and bonding before deviceNotFound runs. Each RESET_TIMER_REQUIRED
     * bonding event restarts this full period.
     */
    private static final long TIMER_PERIOD = 30000;
    private Runnable runnableForStartTimer;
    private ScanningDialog scanningDialog;
    /**
     * Set when Confirm was pressed while location permission was still required, so that a later
     * grant replays the click. It is cleared once scanning actually starts.
     */
    private boolean onConfirmClicked = false;


    private boolean dfuStarted = false;
    /**
     * The one dialog tracked by showDialog; tracking a new one dismisses the previous one.
     */
    private Dialog dialog = null;
    /**
     * True between initializeObserver and removeObservers, so the bond-state receiver is
     * unregistered only after it was registered.
     */
    private boolean isRegistered = false;
    private ConnectionUnsuccessDialog connectionUnsuccessDialog;

    private Observer<Integer> gattStateObserver = this::handleGatStateChanged;

    private Observer<Boolean> scanResultObserver = this::isDeviceFound;

    private Observer<Integer> bondingStateObserver = this::handleBondingState;


    /**
     * A true value means the manager toggled Bluetooth after a failure. Two seconds later the
     * unsuccessful dialog appears, provided the fragment is still added.
     */
    private Observer<Boolean> toggleBlueToothObserver = new Observer<Boolean>() {
        @Override

        public void onChanged(Boolean aBoolean) {
            Logger.FILE_LOG(getClass().getName(), "toggleBlueToothObserver onChanged " + aBoolean + " onConfirmClicked " + onConfirmClicked);
            if (aBoolean != null && aBoolean) {
                new Handler().postDelayed(() -> {
                    if (isAdded()) showUnsuccessfulDialog();
                }, 2000);

            }
        }
    };


    /**
     * Any emission, whatever its value, finishes pairing by moving to the connected screen.
     */
    private Observer<Boolean> characteristicReadObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            Logger.FILE_LOG(getClass().getName(), "characteristicReadObserver onChanged " + aBoolean);

            openConnectedFragment();

        }
    };


    public static ManualBondingFragment newInstance() {
        return new ManualBondingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_manual_bonding, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manager = EmbrApplication.getBLEManager();
        bluetoothViewModel = ViewModelProviders.of(this).get(BluetoothCommunicationViewModel.class);
        scanningDialog = new ScanningDialog(this.getContext());
        scanningDialog.setCancelable(false);

        // The retry dialog is built only when an activity is attached; showUnsuccessfulDialog
        // skips showing it while it is null.
        if (getActivity() != null) {
            connectionUnsuccessDialog = new ConnectionUnsuccessDialog(getActivity());
            connectionUnsuccessDialog.setHeader(getString(R.string.connection_unsuccessful));
            connectionUnsuccessDialog.setMessage(getString(R.string.would_you_like_to_try_to_connect_your_device_again));
            connectionUnsuccessDialog.setYes(getString(R.string.yes));
            connectionUnsuccessDialog.setNo(getString(R.string.no));
        }
        // Asks the user to enable Bluetooth, or prepares the scanner, before any Confirm press.
        checkBleSupportAndVersion();
        ((BaseActivity) getActivity()).showLocationPermissionReasonDialog();
    }

    @OnClick(R.id.confirm)
    void onClickConfirm() {
        if (!isValidClick())
            return;

        if (!WristifyUtil.isLocationPermissionRequired()) {
            if (!manager.isBluetoothDisabled()) {
                if (((BaseActivity) getActivity()).enabledLocationForBle()) {
                    // The order matters. Observers are attached and live data is reset before the
                    // scan starts, so no early result is missed, and any previous GATT connection
                    // is closed first.
                    initializeObserver();
                    scanningDialog.show();
                    manager.closeGat();
                    onConfirmClicked = false;
                    startScanning();
                }
            } else {
                // Bluetooth is off, so the support check runs again and shows the enable dialog.
                checkBleSupportAndVersion();
            }
        } else {
            // Remembers the press so that locationPermissionGranted can repeat it once the user
            // grants access.
            onConfirmClicked = true;
            ((BaseActivity) getActivity()).showLocationPermissionReasonDialog();
        }
    }

    private void startScanning() {
        // Arms the deadline before scanning, so a scan that never reports still ends in
        // deviceNotFound.
        resetTimer(TIMER_PERIOD);
        manager.scanDevices(1, false);
    }

    @OnClick(R.id.cancel)
    void onClickCancel() {
        openMainActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.FILE_LOG(getClass().getName(), "onDestroy");
        stopTimer();
        removeObservers();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 0 is Activity.RESULT_CANCELED. In that case the method returns without
        // calling super; any other result prepares the scanner again.
        if (requestCode == 1) {
            if (resultCode == 0) {
                EmbrApplication.toast("Please enable the bluetooth for device to work properly ");
                return;
            }
            manager.initializeScannerAndSettings();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the pending deadline before arming a new one. initializeTimer is called only from
     * here, so at most one deadline is pending.
     */
    private void resetTimer(long timerPeriod) {
        stopTimer();
        initializeTimer(timerPeriod);
    }


    /**
     * A period of -1 means the default 30000 ms. For example, resetTimer(5000) calls
     * deviceNotFound five seconds later unless stopTimer runs first. Each call creates a new
     * Handler, and stopTimer removes the latest runnable from it.
     */
    private void initializeTimer(long timerPeriod) {
        Logger.FILE_LOG(getClass().getName(), "initializeTimer");
        long mTimerPeriod = timerPeriod;
        if (timerPeriod == -1)
            mTimerPeriod = TIMER_PERIOD;

        runnableForStartTimer = new Runnable() {
            @Override
            public void run() {
                Logger.FILE_LOG(getClass().getName(), "runnableForStartTimer");
                deviceNotFound();
            }
        };

        handlerForStartTimer = new Handler();
        handlerForStartTimer.postDelayed(runnableForStartTimer, mTimerPeriod);

    }

    private void stopTimer() {
        Logger.FILE_LOG(getClass().getName(), "stopTimer");
        if (handlerForStartTimer != null) {
            Logger.LOG_E("stopTimer", "removeCallbacks");
            handlerForStartTimer.removeCallbacks(runnableForStartTimer);
        }
    }


    /**
     * Dismisses the previously tracked dialog and tracks the given one; this method does not call
     * show on it.
     */
    private void showDialog(Dialog dialog) {
        if (this.dialog != null)
            this.dialog.dismiss();

        this.dialog = dialog;
    }

    /**
     * Passes skip value 0. If the host is not ManualBondingActivity, nothing happens.
     */
    private void openMainActivity() {
        if (getActivity() == null) return;
        if (getActivity() instanceof ManualBondingActivity) {
            ((ManualBondingActivity) getActivity()).openMainActivity(0);
        }
    }


    /**
     * Acts only while the fragment is added. It hides the scanning dialog, clears the connecting
     * flag, cancels the deadline, logs success and slides in the connected screen.
     */
    private void openConnectedFragment() {
        if (isAdded() && !isDetached()) {
            resetVariables();
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            stopTimer();
            Logger.FILE_LOG(getClass().getName(), " opening ConnectedFragment ");
            Analytics.logNewDevicePair("success");
            ConnectedFragment fragment = ConnectedFragment.newInstance();
            fragmentHelper.replaceFragment(fragment, R.id.container, activity.getSupportFragmentManager(), true, "SLIDE");
        }
    }

    /**
     * If BLE is unsupported, only a toast is shown. If Bluetooth is off, the enable dialog is
     * shown; otherwise the scanner is initialized on Lollipop and later.
     */
    private void checkBleSupportAndVersion() {
        if (!bluetoothViewModel.isBleSupported()) {
            EmbrApplication.toast("BLE Not Supported");
        } else {
            if (manager.isBluetoothDisabled()) {
                showBLEDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    manager.initializeScannerAndSettings();
                }
            }
        }
    }


    /**
     * Registers the bond-state receiver at priority 999 and observes every manager stream with
     * this fragment as lifecycle owner. Without an activity or a manager it does nothing, and
     * isRegistered stays false.
     */
    private void initializeObserver() {
        FragmentActivity activity = getActivity();
        if (activity == null || manager == null) return;

        Logger.FILE_LOG(getClass().getName(), " initializeObserver ");
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.setPriority(999);
        activity.registerReceiver(manager.getBondingManager().bondingBroadcastReceiver, filter);
        manager.resetLiveData();
        manager.getGattState().observe(this, gattStateObserver);
        manager.getScanResult().observe(this, scanResultObserver);
        manager.getBondingState().observe(this, bondingStateObserver);
        manager.initializeToggleBlueToothState();
        manager.getToggleBlueToothState().observe(this, toggleBlueToothObserver);
        manager.getQueueEmptyState().observe(this, characteristicReadObserver);
        isRegistered = true;
    }

    /**
     * Undoes initializeObserver. The receiver is unregistered only while isRegistered is true, so
     * a call before Confirm, or a second call, skips it.
     */
    private void removeObservers() {
        Logger.FILE_LOG(getClass().getName(), " removeObservers ");
        FragmentActivity activity = getActivity();
        if (activity == null || manager == null) {
            return;
        }

        if (manager.getBondingManager().bondingBroadcastReceiver != null && isRegistered)
            activity.unregisterReceiver(manager.getBondingManager().bondingBroadcastReceiver);

        manager.getGattState().removeObserver(gattStateObserver);
        manager.getScanResult().removeObserver(scanResultObserver);
        manager.getBondingState().removeObserver(bondingStateObserver);
        manager.getToggleBlueToothState().removeObserver(toggleBlueToothObserver);
        manager.getQueueEmptyState().removeObserver(characteristicReadObserver);
        isRegistered = false;
    }


    /**
     * A found device only gets a toast, and bonding continues through the other observers. Not
     * found switches to firmware-update discovery under a 5-second deadline: either
     * onDFUDeviceFound cancels that deadline, or deviceNotFound runs.
     */
    private void isDeviceFound(Boolean isFound) {
        Logger.FILE_LOG(getClass().getName(), " isDeviceFound " + isFound);
        if (isFound == null || manager == null) return;
        if (isFound) {
            EmbrApplication.toast(getString(R.string.found_your_embrwave));
        } else {
            Logger.FILE_LOG(getClass().getName(), " isComingFromOnBoarding " + true);
            resetTimer(5000);
            dfuStarted = true;
            startAutoDfu();
        }
    }


    @Override
    public void onDFUDeviceFound() {
        super.onDFUDeviceFound();
        stopTimer();
        resetVariables();
        dfuStarted = false;
    }

    @Override
    public void onDFUDeviceNotFound() {
        super.onDFUDeviceNotFound();
        deviceNotFound();
        dfuStarted = false;
    }

    /**
     * Ends an attempt. With no nearby device recorded it shows the not-found dialog; during a
     * retry it shows the bonding steps; otherwise it toggles Bluetooth, and
     * toggleBlueToothObserver then shows the retry dialog. Without a manager the retry dialog is
     * shown at once.
     */
    private void deviceNotFound() {
        if (!isAdded() || isDetached()) return;

        Logger.FILE_LOG(getClass().getName(), " deviceNotFound");
        stopTimer();
        Analytics.logNewDevicePair("device_not_found");
        if (manager != null) {
            manager.scanDevices(0);
            // The GATT link is closed before the outcome is chosen.
            manager.closeGat();
            if (manager.getNearByDevice() == null) {
                resetVariables();
                EmbrApplication.toast("No device scanned");
                if (getActivity() != null) {
                    showDialog(DialogFactory.showDeviceNotFoundDialog(getActivity()));
                }
                return;
            }
            if (manager.isRetryAttemptInProgress()) {
                showVoodooSteps();
                resetVariables();
            } else {
                onConnectionUnsuccessful();
            }
        } else {
            showUnsuccessfulDialog();
        }
    }

    private void onConnectionUnsuccessful() {
        manager.disableEnableBluetooth();
    }

    private void resetVariables() {
        closeScanningDialog();
        getBleManager().setConnectingInProgress(false);
    }

    private void closeScanningDialog() {
        if (scanningDialog != null && scanningDialog.isShowing()) {
            scanningDialog.dismiss();
        }
    }


    private void handleGatStateChanged(Integer state) {
        Logger.FILE_LOG(getClass().getName(), " handleGatStateChanged " + state);

        // Only a disconnect outside a retry ends the attempt; while a retry is in progress,
        // disconnects are ignored here.
        if (state != null && !manager.isRetryAttemptInProgress() && state == BluetoothGatt.STATE_DISCONNECTED) {
            deviceNotFound();
            return;
        }
    }

    private void handleBondingState(Integer state) {
        Logger.FILE_LOG(getClass().getName(), " handleBondingState ");
        if (state == null || !isAdded())
            return;
        Logger.FILE_LOG(getClass().getName(), " handleBondingState " + state);
        // RESET_TIMER_REQUIRED extends the deadline, BOND_BONDED starts service discovery and
        // ERROR_IN_BONDING ends the attempt. BOND_NONE outside a retry falls back to the
        // firmware-update path through isDeviceFound(false).
        switch (state) {

            case BleConsts.RESET_TIMER_REQUIRED:
                resetTimer(TIMER_PERIOD);
                break;
            case BleConsts.ERROR_IN_BONDING:
                deviceNotFound();
                break;
            case BluetoothDevice.BOND_BONDED:
                manager.discoverServices();
                break;
            case BleConsts.ALREADY_BONDED:
                break;
            case BluetoothDevice.BOND_NONE:
                Analytics.logNewDevicePair("bonding_failed");
                if (!manager.isRetryAttemptInProgress()) {
                    isDeviceFound(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Does not show again when the dialog is missing or already visible. Cancel leaves through
     * openMainActivity, and contact support calls openEmailClient.
     */
    private void showUnsuccessfulDialog() {

        resetVariables();
        if (connectionUnsuccessDialog != null && !connectionUnsuccessDialog.isShowing()) {

            connectionUnsuccessDialog.setDialogResult(new ConnectionUnsuccessDialog.OnDialogClickOk() {
                @Override
                public void onCancelClicked() {
                    openMainActivity();
                }

                @Override
                public void contactSupportClicked() {
                    openEmailClient();
                }

                @Override
                public void okClicked() {
                }
            });
            connectionUnsuccessDialog.show();

        }
    }

    @Override
    public void onToolBarTap() {

    }

    @Override
    public void onPageScrolling(boolean isScrolling) {

    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onInternetChanged(boolean isInternetConnected) {

    }

    /**
     * Builds a diagnostic block for a support email. With no session user it shows a toast and
     * returns an empty string, and with no signed-in Firebase user it stops after the email line.
     * The bonding state is the raw BluetoothDevice constant, or N/A when no nearby device is
     * known.
     */
    @Override
    protected String getEmailBody() {
        User user = Session.getInstance().getUser();
        if (user == null) {
            EmbrApplication.toast("No user Found");
            return "";
        }
        String body = "";
        body = "\n" + "\n" + "** Please do not change text below **";
        body = body + "\n" + "Email : " + getStringInValidFormat(user.getEmail());
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null)
            return body;
        body += "\n" + "Uid : " + firebaseUser.getUid();
        String devicePaired = "PAIR NEW DEVICE";
        body += "\n" + "Pairing process : " + devicePaired;
        body += "\n" + "Scanned Devices : " + BleManager.getInstance().getScannedMac();
        BluetoothDevice device = BleManager.getInstance().getNearByDevice();
        String nearByDeviceAddress = "N/A";
        String nearByDeviceBondingState = "N/A";
        if (device != null) {
            nearByDeviceAddress = device.getAddress();
            nearByDeviceBondingState = "" + device.getBondState();
        }
        body += "\n" + "Near by Device Address : " + nearByDeviceAddress;
        body += "\n" + "Near by Device Bonding State : " + nearByDeviceBondingState;
        body += "\n" + "Android Version : " + Build.VERSION.RELEASE;
        body += "\n" + "App Version Name : 1.1.27";
        body += "\n" + "App Version Code : 63";
        body += "\n" + "Brand : " + Build.BRAND;
        body += "\n" + "ModelName : " + Build.MODEL;
        body += "\n" + "Manufacturer : " + Build.MANUFACTURER;
        body += "\n" + getRamUsage();
        BatteryManager bm = (BatteryManager) EmbrApplication.getContext().getSystemService(Context.BATTERY_SERVICE);
        if (bm != null)
            body = body + "\n" + "Mobile Battery : " + bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%";

        return body;
    }

    private void showVoodooSteps() {
        SimpleMessageDialog dialog = SimpleMessageDialog.getInstance(getActivity());
        dialog.setHeading("Bonding info");
        dialog.setMessage(getString(R.string.voodoo_steps_message));
        dialog.setCancelable(false);
        dialog.setGravity(Gravity.LEFT);
        dialog.show();
    }


    @Override
    protected void locationPermissionGranted(boolean isGranted) {
        // Replays Confirm when permission arrives after a press; every other outcome goes to the
        // base handling.
        if (isGranted && onConfirmClicked) {
            onClickConfirm();
        } else {
            super.locationPermissionGranted(isGranted);
        }
    }

    @Override
    public void onLocationToggle(boolean isOn) {
        // Turning location on repeats Confirm; turning it off does nothing.
        if (isOn)
            onClickConfirm();
    }
}
