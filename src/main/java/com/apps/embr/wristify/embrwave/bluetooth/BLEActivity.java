/*
 * Activity that scans for a Bluetooth LE device advertising wristifyServiceUUID, asks to bond with
 * it, opens a GATT connection, discovers its services, reads a single characteristic and then
 * closes the connection. onCreate gets the adapter, onResume builds the scanner, settings and
 * filter list, and a tap on the scan view starts scanLeDevice(true), which needs those objects on
 * API 21 and up. Scan results of either API path go to connectToDevice, where mGatt being null is
 * what allows a new connection. mGatt is cleared again on disconnect, after the read and in
 * onDestroy, so a later scan can connect afresh.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BLEActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult; cancelling the enable-Bluetooth prompt closes the
     * screen.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Delay in milliseconds for postDelayed: 100000 ms means a started scan is stopped
     * automatically after 100 seconds.
     */
    private static final long SCAN_PERIOD = 100000;
    /**
     * Service UUID used as the scan filter on both API paths, so only devices advertising it are
     * reported.
     */
    public static final UUID wristifyServiceUUID = UUID.fromString("00009001-1112-EFDE-1523-725A2AAB0123");
    public static final UUID wristifyLogTransferServiceUUID = UUID.fromString("00009002-1112-EFDE-1523-725A2AAB0123");

    @BindView(R.id.scan)
    TextView tvScan;

    /**
     * Only assigned on API 21 and up in onResume; the legacy path uses the adapter directly.
     */
    private BluetoothLeScanner mLEScanner;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Open GATT connection, or null when none is open; connectToDevice only connects while it is
     * null.
     */
    private BluetoothGatt mGatt;
    private BluetoothDevice mBluetoothDevice;

    /**
     * Created empty in onResume and given the service filter by scanLeDevice before each scan on
     * API 21 and up.
     */
    private List<ScanFilter> filters;
    private ScanSettings settings;
    ScanFilter.Builder sBuilder = new ScanFilter.Builder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        setUnbinder(ButterKnife.bind(this));

        // Built on the main thread in onCreate, so the delayed scan stop runs on the UI thread and
        // may hide the loading view.
        mHandler = new Handler();

        if (!isBleSupported()) {
            EmbrApplication.toast("BLE Not Supported");
            finish();
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Kept for onClickScan, onPause and the legacy scan calls.
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so each resume and pause pair registers the
        // receiver exactly once.
        registerReceiver(bondingBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        // Low-latency mode scans most aggressively; scanning before this method has run would find
        // mLEScanner, settings and filters still null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
            settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            filters = new ArrayList<ScanFilter>();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(bondingBroadcastReceiver);
        // Stopping a scan is only attempted while the adapter exists and Bluetooth is on.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            scanLeDevice(false);
        }
    }

    @Override
    protected void onDestroy() {
        // An open connection is closed before the activity goes away; with none open only the
        // superclass teardown runs.
        if (mGatt == null) {
            super.onDestroy();
            return;
        }

        mGatt.close();
        mGatt = null;

        super.onDestroy();
    }

    /**
     * With enable true, a stop is scheduled SCAN_PERIOD later and the scan starts at once, using
     * startLeScan with a UUID array below API 21 and the scanner with filters and settings
     * otherwise; with enable false the scan is stopped and the loading view hidden immediately.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // The scheduled stop also hides the loading view, so the spinner ends even when no
            // device was found.
            mHandler.postDelayed(() -> {
                hideLoading();
                if (Build.VERSION.SDK_INT < 21) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                } else {
                    mLEScanner.stopScan(mScanCallback);
                }
            }, SCAN_PERIOD);

            if (Build.VERSION.SDK_INT < 21) {
                mBluetoothAdapter.startLeScan(new UUID[]{wristifyServiceUUID}, mLeScanCallback);
            } else {
                ScanFilter serviceFilter_1 = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(wristifyServiceUUID)).build();
                filters.add(serviceFilter_1);
                mLEScanner.startScan(filters, settings, mScanCallback);
            }
        } else {
            hideLoading();
            if (Build.VERSION.SDK_INT < 21) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } else {
                mLEScanner.stopScan(mScanCallback);
            }
        }
    }

    /**
     * True only when the device declares the Bluetooth LE system feature.
     */
    public boolean isBleSupported() {
        return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    @OnClick(R.id.scan)
    void onClickScan() {
        // With Bluetooth off there is no scanner: the user is asked to switch it on instead.
        if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        showLoading();
        scanLeDevice(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled: cancel closes the activity, while any
        // other result falls through and the user must tap scan again, since nothing here starts a
        // scan.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Legacy scan callback; it moves to the UI thread so hiding the loading view and connecting
     * happen there.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> runOnUiThread(() -> {
        hideLoading();
        Logger.LOG_I("onLeScan", device.toString());
        connectToDevice(device);
    });

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            hideLoading();
            Logger.LOG_I("callbackType", String.valueOf(callbackType));
            Logger.LOG_I("result", result.toString());
            BluetoothDevice btDevice = result.getDevice();
            connectToDevice(btDevice);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult sr : results) {
                Logger.LOG_I("ScanResult - Results", sr.toString());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            hideLoading();
            Logger.LOG_E("Scan Failed", "Error Code: " + errorCode);
        }
    };

    /**
     * Stores the device and asks to bond on every call, then, if no connection is open, connects
     * with autoConnect false (a direct attempt) and stops the scan.
     */
    public void connectToDevice(BluetoothDevice device) {
        mBluetoothDevice = device;
        createBond();
        if (mGatt == null) {
            mGatt = device.connectGatt(this, false, gattCallback);
            scanLeDevice(false);// will stop after first device detection
        }
    }

    /**
     * Returns true only when a new pairing request was started; a null device, an already bonded
     * device or a refused request all give false.
     */
    private boolean createBond() {
        BluetoothDevice device = mBluetoothDevice;
        boolean result = false;
        if (device == null) {
            return false;
        }
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Logger.LOG_I("BLE_BOUNDED", "Create bond request on already bonded device...");
            Logger.LOG_I("BLE_BOUNDED", "Device bonded");
            return false;
        } else {
            Logger.LOG_I("BLE", "Starting pairing...");
            Logger.LOG_I("BLE", "device.createBond()");
            result = device.createBond();
            if (!result) {
                Logger.LOG_I("BLE", "Creating bond failed");
            }
        }
        return result;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.LOG_I("onConnectionStateChange", "Status: " + status);
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Logger.LOG_I("gattCallback", "STATE_CONNECTED");
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Logger.LOG_E("gattCallback", "STATE_DISCONNECTED");
                    gatt.close();
                    mGatt = null;
                    break;
                default:
                    Logger.LOG_E("gattCallback", "STATE_OTHER");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            List<BluetoothGattService> services = gatt.getServices();
            Logger.LOG_I("onServicesDiscovered", services.toString());
            // Reads the characteristic at a fixed position, the ninth of the third service; a
            // device exposing fewer services or characteristics makes get throw
            // IndexOutOfBoundsException, and a successful read is reported in
            // onCharacteristicRead.
            gatt.readCharacteristic(services.get(2).getCharacteristics().get(8));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic
                                                 characteristic, int status) {
            Logger.LOG_I("onCharacteristicRead", characteristic.toString());
            // The connection is closed after one read, and mGatt is cleared, so a new scan
            // connects again.
            gatt.close();
            mGatt = null;
        }
    };

    private BroadcastReceiver bondingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

            if (mGatt != null && device.getAddress().equals(mGatt.getDevice().getAddress())) {
                if (bondState == BluetoothDevice.BOND_BONDED) {
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                }
            }
        }
    };
}
