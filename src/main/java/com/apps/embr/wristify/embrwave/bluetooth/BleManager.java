/*
 * Runs a single Bluetooth LE connection to a wristband and reports each step to observers through
 * LiveData objects owned by the injected BleHelper. A timed scan filtered on one service UUID
 * feeds results to a ProximityManager, which picks the device to connect to. The GATT callback
 * then chains the steps: connect, bond or discover services, read the firmware version, queue
 * every characteristic, drain the notifiable queue and finally post that the queue is empty. If
 * service discovery fails while the app state is 1, it disconnects, turns the adapter off and on,
 * and reconnects once. Flags such as isScanning, isDiscoveringServices,
 * togglingBluetoothInProgress and retryAttemptCounter are shared between Binder callbacks and
 * main-looper runnables, and only the gatt swap is guarded by lock.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.ParcelUuid;

import androidx.lifecycle.MutableLiveData;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.util.BleHelper;
import com.apps.embr.wristify.embrwave.bluetooth.util.CharacteristicsParser;
import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil;
import com.apps.embr.wristify.injection.component.DaggerBleComponent;
import com.apps.embr.wristify.injection.module.BleModule;
import com.apps.embr.wristify.injection.module.CharacteristicParserModule;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.embrwave.bluetooth.util.BleConsts;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

@Deprecated
public class BleManager {

    private static final int BLUETOOTH_POST_CONNECT_DELAY = 600;
    /**
     * Delay before discoverServices() actually calls into the GATT, giving the link time to settle
     * after connecting or bonding.
     */
    private static final int BLUETOOTH_POST_STOP_DELAY = 200;
    /**
     * With a value of 1, the first failed discovery triggers one adapter toggle and reconnect, and
     * the next failure gives up with ERROR_IN_BONDING.
     */
    private static final int MAX_RETRY_ALLOWED = 1;
    /**
     * Used both as the blocking pause after disconnect in the retry flow and as the polling
     * interval while the adapter is being re-enabled.
     */
    private static final long WAIT_TIME_1_SEC = 1000;
    @Inject
    BleHelper bleHelper;
    @Inject
    CharacteristicsParser characteristicsParser;
    @Inject
    ParserUtil parserUtil;
    private BluetoothServicesManager bluetoothServicesManager;
    private LogServiceManager logServiceManager;
    private BluetoothGattCallback gattCallback;
    /**
     * Can be null on hardware without Bluetooth, so initializeScannerAndSettings looks the adapter
     * up again before using it.
     */
    private BluetoothAdapter bluetoothAdapter = EmbrApplication.getBluetoothManager().getAdapter();
    private BluetoothGatt gatt;
    private BluetoothLeScanner scanner;
    private BluetoothDevice bluetoothDevice;
    private Handler handler;
    private Handler handlerForToggleBluetooth;
    private ScanSettings settings;
    /**
     * Reused across scans and cleared before each start, so it only ever holds the single service
     * filter.
     */
    private List<ScanFilter> filters = new ArrayList<>();
    private BondingManager bondingManager = new BondingManager();
    private ProximityManager proximityManager;
    /**
     * Set on every connect and cleared by closeGat, so a disconnect callback closes the gatt at
     * most once per connection.
     */
    private boolean initialConnection;
    /**
     * Counts reconnect attempts after failed discovery and is reset to 0 on a successful discovery
     * or when retries run out.
     */
    private int retryAttemptCounter = 0;
    /**
     * Guards creating, closing and nulling the gatt field, so a connect and a close cannot
     * interleave their swaps.
     */
    private Object lock = new Object();
    /**
     * Holds the return value of gatt.discoverServices(), and while true the connection-state
     * callback ignores every event.
     */
    private boolean isDiscoveringServices = false;
    /**
     * While true, connection-state callbacks return early, so the disconnect caused by an adapter
     * toggle is not reported as a bonding failure.
     */
    private boolean togglingBluetoothInProgress = false;
    private boolean isScanning;
    /**
     * Token attached to the scan-timeout post, so stopping a scan removes only that runnable from
     * the shared main-looper handler.
     */
    private final Object scanTimeoutToken = new Object();
    private int retryForServicesDiscovery = 0;
    private int retryTestCounter = -1;
    /**
     * Cleared in processNotifiableQue once the notifiable queue is empty, which marks the end of
     * the connect chain.
     */
    private boolean connectingInProgress = false;

    /**
     * Injection must come first because resetLiveData and initializeEmptyQue both go through
     * bleHelper, which is null until Dagger fills it.
     */
    private BleManager() {
        injectDependencies();
        resetLiveData();
        initializeScannerAndSettings();
        initializeEmptyQue();
    }

    private static BleManager INSTANCE;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance and one set of
     * GATT state.
     */
    public static synchronized BleManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BleManager();
        }
        return INSTANCE;
    }

    public BluetoothServicesManager getBluetoothServicesManager() {
        return bluetoothServicesManager;
    }

    public ParserUtil getParserUtil() {
        return parserUtil;
    }

    private void injectDependencies() {
        DaggerBleComponent.builder()
                .characteristicParserModule(new CharacteristicParserModule())
                .bleModule(new BleModule())
                .build()
                .inject(this);
    }

    public void resetLiveData() {
        bleHelper.resetLiveData();
    }

    public MutableLiveData<Integer> getCharacteristicErrorStatus() {
        return bleHelper.getCharacteristicErrorStatus();
    }

    public Boolean initializeEmptyQue(){
        return bleHelper.initializeEmptyQue();
    }



    private void setTogglingBluetoothInProgress(boolean togglingBT){
        togglingBluetoothInProgress = togglingBT;
    }


    /**
     * A missing adapter is treated the same as one that is switched off.
     */
    public boolean isBluetoothDisabled(){
        return bluetoothAdapter == null || !bluetoothAdapter.isEnabled();
    }

    public BondingManager getBondingManager() {
        return bondingManager;
    }

    /**
     * The adapter lookup is repeated only when the field is null, and the scanner is always
     * re-fetched, because it is tied to the adapter's current state.
     */
    public void initializeScannerAndSettings() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = EmbrApplication.getBluetoothManager().getAdapter();
        }
        scanner = bluetoothAdapter.getBluetoothLeScanner();
        settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    public void scanDevices(int scan) {
        scanDevices(scan, true);
    }

    /**
     * A scan value of 1 starts a timed scan and any other value stops it. Each start builds a new
     * ProximityManager, so results from earlier scans are dropped. When the timeout fires, the
     * scan stops, the chosen device is connected and true is posted. An IllegalArgumentException
     * from the device choice closes the gatt and posts false instead.
     */
    public void scanDevices(int scan, boolean mapDevices) {
        Logger.FILE_LOG(getClass().getName(), "scanDevices " + scan);
        if (scan == 1) {
            proximityManager = new ProximityManager();
        }

        if (scanner == null)
            initializeScannerAndSettings();

        if (scan == 1) {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());

            // Scheduled against uptimeMillis, so the SCANNING_TIME window does not move when the
            // wall clock changes; the token lets a stop request cancel it.
            handler.postAtTime(() -> {
                stopScan();
                try {
                    // mapDevices is passed straight to the ProximityManager to choose how the
                    // scanned devices are turned into the one to connect to.
                    bluetoothDevice = proximityManager.getBluetoothDevice(mapDevices);
                    connectToDeviceForcely(bluetoothDevice);
                    scanResultPostValue(true);
                } catch (IllegalArgumentException e) {
                    Logger.EXCEPTION(e.getMessage());
                    closeGat();
                    scanResultPostValue(false);
                }
            }, scanTimeoutToken, SystemClock.uptimeMillis() + BleConsts.SCANNING_TIME);

            filters.clear();
            // A repeated start while already scanning only adds another timeout post, and the
            // scanner itself is started once.
            if (!isScanning) {
                ScanFilter filter = new ScanFilter.Builder()
                        .setServiceUuid(new ParcelUuid(UUID.fromString("00009001-1112-EFDE-1523-725A2AAB0123"))).build();
                filters.add(filter);
                scanner.startScan(filters, settings, mScanCallback);
                isScanning = true;
            }

        } else {
            // Cancelling the pending timeout first stops a stopped scan from still connecting to a
            // device when its window would have ended.
            if (handler != null) {
                handler.removeCallbacksAndMessages(scanTimeoutToken);
            }
            stopScan();
        }
    }

    private void scanResultPostValue(boolean value) {
        bleHelper.getScanResult().postValue(value);
    }

    /**
     * Single and batch results both go into proximityManager, which the timeout runnable later
     * reads to pick a device.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            Logger.FILE_LOG("ScanResults", result.getDevice().getAddress() + ", RSSI :" + result.getRssi());
            proximityManager.addScanedDevice(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult sr : results) {
                Logger.FILE_LOG("ScanBatchResults", sr.getDevice().getAddress() + ", RSSI :" + sr.getRssi());
                proximityManager.addScanedDevice(sr);
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            // Only posts false to the scan-result LiveData, and the scan-timeout runnable stays
            // scheduled.
            Logger.FILE_LOG("Scan Failed", "Error Code: " + errorCode);
            scanResultPostValue(false);
        }
    };

    /**
     * isScanning is cleared before stopScan, so the flag reads as stopped even when stopScan
     * throws, for example when the adapter is off, and the exception is swallowed.
     */
    private void stopScan() {
        try {
            Logger.FILE_LOG(getClass().getName(), "stopScan ");
            isScanning = false;
            scanner.stopScan(mScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public BluetoothGatt getBluetoothGat() {
        return gatt;
    }

    /**
     * The discovery runs on the main looper after BLUETOOTH_POST_STOP_DELAY. It is skipped when
     * there is no gatt or a discovery is already underway. Because isDiscoveringServices takes the
     * boolean from discoverServices(), a discovery that fails to start leaves it false so a later
     * call can try again.
     */
    public void discoverServices() {

        Logger.FILE_LOG(getClass().getName(), "discoverServices calling isDiscoveringServices " + isDiscoveringServices);

        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt != null && !isDiscoveringServices) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Clear the cached GATT table before discovering services
                        refreshDeviceCache();
                    }

                    // From here until onServicesDiscovered clears the flag, connection-state
                    // callbacks are ignored.
                    isDiscoveringServices = gatt.discoverServices();

                }
                Logger.FILE_LOG(getClass().getName(), "discoverServices  isDiscoveringServices " + isDiscoveringServices);
            }
        }, BLUETOOTH_POST_STOP_DELAY);

    }

    public MutableLiveData<Boolean> getScanResult() {
        return bleHelper.getScanResult();
    }

    public MutableLiveData<Integer> getBondingState() {
        return bleHelper.getBondingState();
    }

    public void setConnectingInProgress(boolean value) {
        connectingInProgress = value;
    }

    public boolean isConnectingInProgress() {
        return connectingInProgress;
    }

    /**
     * An address that fails the adapter's format check never reaches the GATT, and bonding state
     * 10 is posted instead.
     */
    public void connectToDeviceWithMacForcely(String mac) {
        Logger.FILE_LOG(getClass().getName(), "connectToDeviceWithMacForcely " + mac);
        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
            connectToDeviceForcely(bluetoothAdapter.getRemoteDevice(mac));
        } else {
            EmbrApplication.toast("Unable to connect to remote device, invalid mac exception");
            bondingStatePostValue(10);
        }
    }

    /**
     * Any existing gatt is closed first, and closeGat also clears bluetoothDevice, stops an active
     * scan and sleeps 300 ms. Calling it inside the synchronized block works because closeGatOnly
     * takes the same lock, and Java monitors are reentrant. Each connection gets a fresh callback,
     * and autoConnect is false, so Android makes one direct connection attempt. A null device
     * throws on the first logging line.
     */
    public void connectToDeviceForcely(BluetoothDevice bluetoothDevice) {

        Logger.FILE_LOG("connectToDeviceForcely ", " mac " + bluetoothDevice.getAddress());

        synchronized (lock) {
            if (gatt != null) {
                closeGat();
            }

            gatt = null;
            isDiscoveringServices = false;
            setConnectingInProgress(true);
            initialConnection = true;
            this.bluetoothDevice = bluetoothDevice;
            gattCallback = getGattCallback();
            gatt = bluetoothDevice.connectGatt(EmbrApplication.getContext(), false, gattCallback);
        }

    }

    /**
     * A new anonymous callback is made per connection, and it reads the manager's fields, such as
     * bluetoothDevice, at the moment each event arrives.
     */
    private BluetoothGattCallback getGattCallback() {
        return new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int oldStatus, int newStatus) {
                Logger.FILE_LOG(getClass().getName(), " onConnectionStateChange bluetoothGatt: " + bluetoothGatt.getDevice().getAddress());
                Logger.FILE_LOG(getClass().getName(), " onConnectionStateChange device: " + bluetoothDevice.getAddress());
                Logger.FILE_LOG(getClass().getName(), " onConnectionStateChange Old Status: " + oldStatus);
                Logger.FILE_LOG(getClass().getName(), " onConnectionStateChange New Status: " + newStatus);
                Logger.FILE_LOG(getClass().getName(), " onConnectionStateChange Bonding state " + bluetoothDevice.getBondState());
                Logger.FILE_LOG(getClass().getName(), " toggleBluetoothInProgress " + togglingBluetoothInProgress);
                Logger.FILE_LOG(getClass().getName(), " isDiscoveringServices " + isDiscoveringServices);
                Logger.FILE_LOG(getClass().getName(), " getAppState " + EmbrApplication.getAppState());

                if (togglingBluetoothInProgress) {
                    return;
                }

                if (isDiscoveringServices) {
                    return;
                }

                // Every state that gets past the two early returns is posted raw, including
                // intermediate ones that fall into the default branch.
                bleHelper.getGattState().postValue(newStatus);

                switch (newStatus) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Logger.FILE_LOG(BleManager.class.getName(), "onConnectionStateChange STATE_CONNECTED Bonding state " + bluetoothDevice.getBondState());
                        // The notifiable queue is rebuilt on every connect, before bonding or
                        // discovery can start filling or draining it.
                        EmbrApplication.makeNotifiableQue();

                        // An unbonded device posts 11 and starts bonding. A bonded one posts
                        // ALREADY_BONDED and goes straight to service discovery.
                        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                            bondingStatePostValue(11);
                            bleHelper.createBond();
                        } else {
                            bondingStatePostValue(BleConsts.ALREADY_BONDED);
                            discoverServices();
                        }

                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:


                        // Status codes 8 and 19 are forwarded unchanged as bonding-state values.
                        // Any other status depends on the bond. For example, status 133 on a
                        // bonded device posts 133, and the same status on an unbonded device posts
                        // 10.
                        if (oldStatus == 8) {
                            bondingStatePostValue(8);
                        } else if (oldStatus == 22) {
                            // Bond was dropped by the device, so remove it locally too
                            forgetDevice();
                            bondingStatePostValue(BleConsts.ERROR_IN_BONDING);
                        } else if (oldStatus == 19) {
                            bondingStatePostValue(19);

                        } else {
                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                if (oldStatus == 133) {
                                    bondingStatePostValue(133);
                                } else {
                                    bondingStatePostValue(BleConsts.ERROR_IN_BONDING);
                                }

                            } else {
                                bondingStatePostValue(10);
                            }
                        }

                        // Only the first disconnect after a connect closes the gatt, because
                        // closeGat clears initialConnection.
                        if (initialConnection) {
                            closeGat();
                        }

                        Logger.FILE_LOG(BleManager.class.getName(), "onConnectionStateChange STATE_DISCONNECTED");
                        break;
                    default:
                        Logger.FILE_LOG(BleManager.class.getName(), "onConnectionStateChange STATE_OTHER");
                        break;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                // Each discovery replaces the services manager, so any request queues from an
                // earlier connection are dropped.
                bluetoothServicesManager = new BluetoothServicesManager(bluetoothGatt);
                List<BluetoothGattService> services = bluetoothGatt.getServices();

                Logger.FILE_LOG(getClass().getName(), "onServicesDiscovered  status: " + status + " retryForServicesDiscovery: " + retryForServicesDiscovery);
                Logger.FILE_LOG(getClass().getName(), "onServicesDiscovered  size " + services.size());
                Logger.FILE_LOG(getClass().getName(), "onServicesDiscovered " + services.toString());
                Logger.DEBUG_LOG(getClass().getName(), "onServicesDiscovered retryTestCounter " + retryTestCounter);

                if (retryTestCounter == 0) {
                    status = 129;
                    retryTestCounter++;
                }

                // A failure while the app state is anything other than 1 falls through and
                // continues as if discovery had succeeded.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    if (EmbrApplication.getAppState() == 1) {
                        startRetryConnectFlow();
                        return;
                    }
                }

                // On success both retry counters are reset, the discovery flag is cleared so
                // connection events are handled again, and the request queue is emptied before the
                // firmware read is queued.
                retryForServicesDiscovery = 0;
                retryAttemptCounter = 0;
                isDiscoveringServices = false;
                bluetoothServicesManager.clearQueue();
                fetchFirmwareVersion(bluetoothGatt);

            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (bleHelper.isWristifyService(characteristic)) {
                    boolean posted = bluetoothServicesManager.readCharacteristicValue(gatt, characteristic, status, 1, characteristicsParser);
                    if (posted) {
                        if (bleHelper.isFirmwareVersionCharacteristic(characteristic)) {
                            fetchAllCharacteristics(gatt);
                            return;
                        } else {
                            Logger.FILE_LOG(getClass().getName(), " onCharacteristicRead Posted  value true empty queue");
                            updateNotifiableQueAndProcess();
                        }
                    }
                    Logger.LOG_E("onCharacteristicRead ", "Posted value" + posted);
                } else if (bleHelper.isLogService(characteristic)) {
                    // logServiceManager is only assigned in fetchAllCharacteristics, when the log
                    // service UUID is found among the discovered services.
                    logServiceManager.readCharacteristicValue(characteristic, status);
                } else if (bleHelper.isFeatureService(characteristic)) {
                    Logger.LOG_E("Feature Service characteristic read ");
                    boolean posted;
                    posted = bluetoothServicesManager.readCharacteristicValue(gatt, characteristic, status,
                            1, characteristicsParser);
                    if (posted) {
                        if (isCustomizationCharacteristic(characteristic)) {
                            Logger.LOG_E("Posted isCustomizationCharacteristic", " value true empty queue");
                            // A customization read notifies the feature model and does not advance
                            // the notifiable queue.
                            EmbrApplication.getFeatureServiceModel().getCustomizationWaveFormAndParameter().notifyUpdate();
                        } else {
                            Logger.LOG_E("Posted", " value true empty queue");
                            updateNotifiableQueAndProcess();
                        }

                    }

                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (bleHelper.isLogService(characteristic)) {
                    logServiceManager.processNext(characteristic);
                } else if (bleHelper.isDFUWritten(characteristic)) {
                    bluetoothServicesManager.DFUEnabled();
                } else if (bleHelper.isFeatureService(characteristic)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        boolean isEmpty = bluetoothServicesManager.readCharacteristicValue(gatt, characteristic, status,
                                1, characteristicsParser);
                        Logger.LOG_E("onCharacteristicWrite ", " isEmpty " + isEmpty);
                        if (isEmpty && isCustomizationCharacteristic(characteristic)) {
                            Logger.LOG_E("Posted isCustomizationCharacteristic", " value true empty queue");
                            EmbrApplication.getFeatureServiceModel().getCustomizationWaveFormAndParameter().notifyUpdate();
                        }
                    } else {
                        bluetoothServicesManager.notifyBasedOnCharacteristics(characteristic);
                    }
                } else if (bleHelper.isButtonControl(characteristic)) {
                    characteristicsParser.parseCharacteristics(characteristic, false);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Logger.LOG_E("descriptor Written");
                processNotifiableQue();
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                if (bleHelper.isWristifyService(characteristic)) {
                    characteristicsParser.parseCharacteristics(characteristic, false);
                }
            }
        };
    }

    /**
     * Java's UUID.toString gives lowercase hex, so the value is uppercased before it is compared
     * with the two uppercase UUID strings. Any other UUID returns false.
     */
    private boolean isCustomizationCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean isCustomization = false;
        String uuid = characteristic.getUuid().toString().toUpperCase();
        switch (uuid) {
            case "00007007-1112-EFDE-1523-725A2AAB0123":
            case "00007008-1112-EFDE-1523-725A2AAB0123":
                isCustomization = true;
                break;
        }
        return isCustomization;
    }

    private void bondingStatePostValue(int state) {
        bleHelper.getBondingState().postValue(state);
    }

    /**
     * Queues the firmware-version read for each service that matches the Wristify UUID, then
     * starts the queue, and its read completion leads to fetchAllCharacteristics.
     */
    private void fetchFirmwareVersion(BluetoothGatt gatt) {
        List<BluetoothGattService> services = gatt.getServices();
        for (int i = 0; i < services.size(); i++) {
            Logger.FILE_LOG(getClass().getName(), "services uuid " + services.get(i).getUuid() + " ");
            switch (services.get(i).getUuid().toString().toUpperCase()) {
                case "00009001-1112-EFDE-1523-725A2AAB0123":
                    Logger.LOG_E("WRISTIFY_SERVICE");
                    bluetoothServicesManager.makeQueueForFirmwareVersionCharacteristic();
                    break;
                default:
                    break;
            }
        }

        Logger.DEBUG_LOG(getClass().getName(), "fetchFirmwareVersion");
        bluetoothServicesManager.processNextRequest();

    }

    /**
     * Fills the request queues for the Wristify and feature services and creates a
     * LogServiceManager if the log service is present, then starts processing. Services with other
     * UUIDs are skipped.
     */
    private void fetchAllCharacteristics(BluetoothGatt gatt) {
        List<BluetoothGattService> services = gatt.getServices();
        for (int i = 0; i < services.size(); i++) {
            Logger.FILE_LOG(getClass().getName(), " fetchAllCharacteristics services uuid " + services.get(i).getUuid());
            switch (services.get(i).getUuid().toString().toUpperCase()) {
                case "00009001-1112-EFDE-1523-725A2AAB0123":
                    bluetoothServicesManager.updateQueForWristifyServices();
                    break;
                case "00009003-1112-EFDE-1523-725A2AAB0123":
                    bluetoothServicesManager.updateQueForFeatureServices();
                    break;
                case "00009002-1112-EFDE-1523-725A2AAB0123":
                    logServiceManager = new LogServiceManager(gatt);
                    break;
                default:
                    break;
            }
        }

        Logger.LOG_I("onServicesDiscovered", services.toString());
        bluetoothServicesManager.processNextRequest();

    }

    /**
     * Trace from a count of 0: the first failure raises the count to 1, posts
     * RESET_TIMER_REQUIRED, disconnects, blocks the calling callback thread for one second and
     * toggles the adapter. If discovery fails again after the reconnect, the count of 1 equals
     * MAX_RETRY_ALLOWED, so ERROR_IN_BONDING is posted and the count goes back to 0.
     */
    private void startRetryConnectFlow() {
        Logger.FILE_LOG(getClass().getName(), " startRetryConnectFlow ");
        if (getBluetoothGat() == null) {
            bondingStatePostValue(BleConsts.ERROR_IN_BONDING);
        } else {
            try {
                if (isRetryAttemptCompleted()) {
                    bondingStatePostValue(BleConsts.ERROR_IN_BONDING);
                    retryAttemptCounter = 0;
                    return;
                }
                retryAttemptCounter++;
                Logger.FILE_LOG(getClass().getName(), " retryAttemptCounter " + retryAttemptCounter);
                bondingStatePostValue(BleConsts.RESET_TIMER_REQUIRED);
                // Set before disconnect() so the resulting disconnect callback returns early and
                // posts no bonding failure.
                setTogglingBluetoothInProgress(true);
                getBluetoothGat().disconnect();
                Thread.sleep(WAIT_TIME_1_SEC);
                disableEnableBluetooth();

            } catch (Exception e) {
                Logger.EXCEPTION(e.getMessage());
                e.printStackTrace();
                bondingStatePostValue(BleConsts.ERROR_IN_BONDING);

            }
        }
    }

    /**
     * Reconnects to the device kept in bluetoothDevice. A null device throws inside
     * connectToDeviceForcely and is reported as ERROR_IN_BONDING.
     */
    private void resumeRetryConnectFlowAfterToggleBluetooth() {
        try {

            connectToDeviceForcely(getBluetoothDevice());

        } catch (Exception e) {
            Logger.EXCEPTION(e.getMessage());

            e.printStackTrace();
            bondingStatePostValue(BleConsts.ERROR_IN_BONDING);

        }
    }


    private boolean isRetryAttemptCompleted() {
        return (retryAttemptCounter == MAX_RETRY_ALLOWED);
    }

    /**
     * True from the first retry until discovery succeeds or the retries run out.
     */
    public boolean isRetryAttemptInProgress() {
        return retryAttemptCounter > 0;
    }

    /**
     * BleHelper updates the notifiable queue first, then one step of it is processed here.
     */
    private void updateNotifiableQueAndProcess() {
        bleHelper.updateNotifiableQueAndProcess();
        processNotifiableQue();
    }

    /**
     * Polls the adapter every second. Once it is enabled, the toggle flag is cleared and either
     * the retry reconnect resumes or toggle completion is posted. While it is still off, enable()
     * is called again and the runnable re-posts itself, so it keeps running until the adapter
     * comes back on.
     */
    private Runnable runnableForToggleBluetooth = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter mBluetoothAdapter = EmbrApplication.getBluetoothManager().getAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                setTogglingBluetoothInProgress(false);
                if (retryAttemptCounter > 0) {
                    resumeRetryConnectFlowAfterToggleBluetooth();
                } else {
                    if (bleHelper.getToggleBlueToothState() != null) {
                        bleHelper.getToggleBlueToothState().postValue(true);
                    }
                }
            } else {
                mBluetoothAdapter.enable();
                handlerForToggleBluetooth.postDelayed(this, WAIT_TIME_1_SEC);

            }
        }
    };

    /**
     * A non-empty queue hands the next item to the services manager. An empty one ends the connect
     * chain by clearing connectingInProgress and posting true to the queue state.
     */
    private void processNotifiableQue() {
        ConcurrentLinkedQueue notifiableQueue = EmbrApplication.getNotifiableQue();
        Logger.FILE_LOG(getClass().getName(), " processNotifiableQue " + notifiableQueue.size());
        if (!notifiableQueue.isEmpty()) {
            bluetoothServicesManager.processNotifiableQue();
        } else {
            setConnectingInProgress(false);
            bleHelper.getCharacteristicQueueState().postValue(true);
        }
    }

    public MutableLiveData<Integer> getGattState() {
        return bleHelper.getGattState();
    }

    public void initializeToggleBlueToothState() {
        bleHelper.initializeToggleBlueToothState();
    }

    public MutableLiveData<Boolean> getToggleBlueToothState() {
        return bleHelper.getToggleBlueToothState();
    }

    public LogServiceManager getLogServiceManager() {
        return logServiceManager;
    }

    public BluetoothGattService getWristifyService() {
        if (bluetoothServicesManager != null) {
            return bluetoothServicesManager.getWristifyService();
        }
        return null;
    }

    public MutableLiveData<Boolean> getQueueEmptyState() {
        return bleHelper.getCharacteristicQueueState();
    }

    /**
     * A missing LiveData or one that has not yet received a value both count as not all read.
     */
    public boolean isAllCharacteristicRead() {
        if (getQueueEmptyState() == null) return false;
        if (getQueueEmptyState().getValue() == null) return false;
        return getQueueEmptyState().getValue();
    }

    void setInitialConnection(boolean initialConnection) {
        this.initialConnection = initialConnection;
    }

    /**
     * The gatt is closed, then the connection state is cleared and any running scan is stopped
     * through scanDevices(0), which also cancels its pending timeout. Last, the calling thread
     * sleeps for 300 ms before returning.
     */
    public void closeGat(){
        Logger.FILE_LOG(BleManager.class.getName(), "closeGatt ");
        closeGatOnly();
        initialConnection = false;
        gattCallback = null;
        bluetoothDevice = null;
        if (isScanning) {
            scanDevices(0);
        }
        try {
            Thread.sleep(300);
        }catch (InterruptedException e){

            Logger.EXCEPTION(e.getMessage());
        }

    }

    /**
     * disconnect() is called before close(), and the field is nulled afterwards, so a second call
     * only logs that no gatt is active.
     */
    private void closeGatOnly() {
        synchronized (lock) {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
                Logger.FILE_LOG(BleManager.class.getName(), "Gatt closed");
            } else {
                Logger.FILE_LOG(BleManager.class.getName(), "Gatt is not active");
            }
        }
    }

    /**
     * Needs both a bond and a GATT connection as reported by the system BluetoothManager. A null
     * device short-circuits to false at the bond check, and any exception from the state query
     * also leaves the result false.
     */
    public boolean isDeviceConnected() {
        boolean connected = false;
        try {
            connected = isDeviceBonded() && (EmbrApplication.getBluetoothManager().getConnectionState(getBluetoothDevice(), BluetoothProfile.GATT) == BluetoothGatt.STATE_CONNECTED);
            Logger.DEBUG_LOG(getClass().getName(), " isDeviceConnected " + connected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    public boolean isDeviceBonded() {
        return bluetoothDevice != null && bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }


    /**
     * Sets the toggle flag itself, so connection events are ignored from the moment the adapter
     * starts going down. A disable() failure is only printed, and the polling runnable still
     * starts one second later to bring the adapter back on.
     */
    public void disableEnableBluetooth() {
        Logger.FILE_LOG(getClass().getName(), "disableEnableBluetooth ");
        togglingBluetoothInProgress = true;
        BluetoothAdapter mBluetoothAdapter = EmbrApplication.getBluetoothManager().getAdapter();

        try {
            mBluetoothAdapter.disable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlerForToggleBluetooth = new Handler(Looper.getMainLooper());
        handlerForToggleBluetooth.postDelayed(runnableForToggleBluetooth, WAIT_TIME_1_SEC);
    }

    /**
     * removeBond is not part of the public BluetoothDevice API, so it is looked up and invoked by
     * reflection. A missing device returns early, and any reflection failure is logged and
     * ignored.
     */
    private void forgetDevice() {
        try {
            Logger.FILE_LOG(getClass().getName(), "forgetDevice ");
            BluetoothDevice bluetoothDevice = getBluetoothDevice();
            if (bluetoothDevice == null) {
                return;
            }
            Method removeBondMethod = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
            removeBondMethod.invoke(bluetoothDevice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.EXCEPTION(e.getMessage());
        }
    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection to drop the cached service
     * table. A true result also clears isDiscoveringServices so discovery can proceed. Any
     * exception is logged and reported as false.
     */
    public boolean refreshDeviceCache() {
        if (gatt == null) {
            Logger.FILE_LOG(getClass().getName(), "refreshDeviceCache gatt == null");
            return false;
        }
        boolean isCacheRefreshed = false;
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", (Class[]) null);
            if (localMethod != null) {
                isCacheRefreshed = (Boolean) localMethod.invoke(localBluetoothGatt, (Object[]) null);
                Logger.FILE_LOG(getClass().getName(), "refreshDeviceCache invoked " + isCacheRefreshed);
                if (isCacheRefreshed) {
                    isDiscoveringServices = false;
                }
            }
        } catch (Exception localException) {
            Logger.FILE_LOG(getClass().getName(), "refreshDeviceCache An exception occurred while refreshing device");
        }
        return isCacheRefreshed;
    }

    public boolean isReadyForLogTransfer() {
        return bleHelper.isReadyForLogTransferring();
    }

    public boolean isSyncingInProgress() {
        return bleHelper.isSyncingInProgress();
    }

    /**
     * Falls back to "N/A" when no scan has created a ProximityManager yet, or when the lookup
     * throws.
     */
    public String getScannedMac() {
        try {
            return proximityManager.getScannedMac();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "N/A";
    }

    /**
     * Asks the ProximityManager for a device with mapDevices set to false. The result is null when
     * no scan has run or when the lookup throws.
     */
    public BluetoothDevice getNearByDevice() {
        try {
            return proximityManager.getBluetoothDevice(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only overrides the isScanning flag on the manager returned by
     * EmbrApplication.getBLEManager() and does not touch the scanner. The flag decides whether the
     * next start actually calls startScan and whether closeGat stops a scan.
     */
    @Deprecated
    public static void toggleScanning(boolean isScanning) {
        EmbrApplication.getBLEManager().isScanning = isScanning;
    }

}
