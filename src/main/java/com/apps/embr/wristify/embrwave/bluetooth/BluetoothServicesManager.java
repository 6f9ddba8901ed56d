package com.apps.embr.wristify.embrwave.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.util.CharacteristicsParser;
import com.apps.embr.wristify.embrwave.bluetooth.util.ServicesHelper;
import com.apps.embr.wristify.embrwave.dfu.DFUManager;
import com.apps.embr.wristify.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * To manages all the service and characteristics specific operation.
 * This class will call and parse the read, write and enable notification in synchronized order.
 */
public class BluetoothServicesManager {

    private BluetoothGatt gatt;
    private BluetoothGattService wristifyService;
    private BluetoothGattService featureService;
    /**
     * The queue comes from the application, so every holder of it reads and writes the same
     * pending requests, including ones added elsewhere.
     */
    private ConcurrentLinkedQueue<CharacteristicRequest> queue = EmbrApplication.getBluetoothRequestQueue();
    //Whether the last characteristic read was parsed successfully
    private boolean isCharacteristicReadSuccessfully = true;

    private final ServicesHelper serviceHelper;

    BluetoothServicesManager(BluetoothGatt gatt) {
        this.gatt = gatt;
        serviceHelper = new ServicesHelper();
    }

    private void initializeWristifyService() {
        wristifyService = gatt.getService(UUID.fromString("00009001-1112-EFDE-1523-725A2AAB0123"));
    }

    /**
     * wristifyService is only set by these two methods. processNextRequest and
     * processNotifiableQue dereference it, so call one of them after services are discovered.
     */
    void updateQueForWristifyServices() {
        initializeWristifyService();
        serviceHelper.addWristifyServiceCharacteristics(queue);
    }

    void makeQueueForFirmwareVersionCharacteristic() {
        initializeWristifyService();
        serviceHelper.addFirmwareVersionCharacteristic(queue);
    }

    /**
     * featureService stays null until this runs. FEATURE requests in processNextRequest rely on
     * it.
     */
    void updateQueForFeatureServices() {
        featureService = gatt.getService(UUID.fromString("00009003-1112-EFDE-1523-725A2AAB0123"));
        serviceHelper.addFeatureServiceCharacteristics(queue);
    }

    public BluetoothGattService getFeatureService() {
        return featureService;
    }


    /**
     * Queues a write to the button control characteristic and processes the queue.
     *
     * @param data value to write
     */
    public void proceedButtonControl(byte[] data) {
        Logger.FILE_LOG(getClass().getName(), " proceedButtonControl queue.size " + queue.size());
        // The request goes to the tail and is started at once if it is first in line. Otherwise it
        // waits for the requests ahead of it.
        queue.add(CharacteristicRequest.newWriteRequest("00001009-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.WRISTIFY));
        processNextRequest();
    }

    /**
     * This method is to poll a notification from the queque.
     */
    void processNotifiableQue() {
        // Handles at most one queued UUID per call. Each call enables one characteristic, and only
        // in the wristify service.
        ConcurrentLinkedQueue<String> notifiableQue = EmbrApplication.getNotifiableQue();
        if (!notifiableQue.isEmpty()) {
            String uuid = notifiableQue.poll();
            boolean status = checkNotifiableCharacteristics(
                    wristifyService.getCharacteristic(UUID.fromString(uuid))
            );
            Logger.LOG_E("processNotifiableQue " + status);
        }
    }

    /**
     * To handle the notification enable.
     *
     * @param characteristic
     * @return enabled notification
     */
    private boolean checkNotifiableCharacteristics(BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString().toUpperCase();
        boolean status = internalEnableIndications(
                wristifyService.getCharacteristic(UUID.fromString(uuid)));
        try {
            // Blocks the calling thread for 100 ms after starting the descriptor write.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.FILE_LOG("FLAG For UUID", characteristic.getUuid().toString() + " : " + status);
        return status;
    }

    /**
     * To enable the indication.
     *
     * @param characteristic
     * @return enable indication
     */
    private boolean internalEnableIndications(BluetoothGattCharacteristic characteristic) {
        boolean status = false;
        if (null != gatt && null != characteristic) {
            // This only turns on local delivery of changes. The peripheral starts sending once the
            // 0x2902 Client Characteristic Configuration descriptor is written below.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (null != descriptor) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // true means the write was started, not that it completed. The method returns
                // false if gatt, the characteristic or the descriptor is missing.
                status = gatt.writeDescriptor(descriptor);
            }
        }
        return status;
    }


    /**
     * This method will check whether next request is available in the que or not.
     * In case of read and write ble services execute in synchronized way.
     */
    public synchronized void processNextRequest() {
        Logger.FILE_LOG(getClass().getName(), " processNextRequest ");
        if (isQueueEmpty()) {
            return;
        }
        Logger.FILE_LOG(getClass().getName(), " processNextRequest queue.size " + queue.size());
        // Only one request is started per call. The next one is started from the read callback
        // path (readCharacteristicValue), which keeps one GATT operation outstanding at a time.
        CharacteristicRequest request = queue.peek();
        BluetoothGattCharacteristic characteristic = null;
        switch (request.parentService) {
            case CharacteristicRequest.WRISTIFY:
                Logger.FILE_LOG(getClass().getName(), " CharacteristicRequest.WRISTIFY " + request.characteristicUUIDString);
                characteristic = wristifyService.getCharacteristic(UUID.fromString(request.characteristicUUIDString));
                break;
            case CharacteristicRequest.FEATURE:
                characteristic = featureService.getCharacteristic(UUID.fromString(request.characteristicUUIDString));
                break;
        }
        // When the characteristic is not found, or parentService is neither WRISTIFY nor FEATURE,
        // the request is removed, nothing is started and the rest wait for the next call.
        if (characteristic == null) {
            queue.remove(request);
            return;
        }
        // A request the stack does not start stays at the head for the next call.
        boolean started = true;
        switch (request.type) {
            case CharacteristicRequest.READ:
                boolean readStatus = serviceHelper.readCharacteristics(characteristic, gatt);
                started = readStatus;
                Logger.DEBUG_LOG(getClass().getName(), "CharacteristicRequest.READ." + readStatus);
                break;
            case CharacteristicRequest.WRITE:
                // The value must be set on the characteristic before the write, because the write
                // sends the characteristic's current value.
                characteristic.setValue(request.writeValue);
                boolean writeStatus = serviceHelper.writeCharacteristics(characteristic, gatt);
                started = writeStatus;
                Logger.DEBUG_LOG(getClass().getName(), "CharacteristicRequest.WRITE." + writeStatus);
                // DFU handling follows any write to the DFU characteristic, whatever writeStatus
                // was, and the DFU write is not repeated.
                if (serviceHelper.isDFUCharacteristic(characteristic)) {
                    started = true;
                    DFUEnabled();
                }
                break;
        }
        if (started) {
            queue.remove(request);
        }
    }

    public void emptyQueueAndAddDFUCharacteristic() {
        Logger.FILE_LOG(getClass().getName(), "emptyQueueAndAddDFUCharacterstic");
        // Pending requests are discarded so the DFU write is the only one left. Nothing is started
        // here, so processNextRequest must be called afterwards.
        queue.clear();
        byte[] data = {(byte) 0x01};
        queue.add(CharacteristicRequest.newWriteRequest("00001021-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.WRISTIFY));
    }

    /**
     * When DFU service and characteristic started, following actions will be performed.
     */
    void DFUEnabled() {
        EmbrApplication.getBLEManager().setInitialConnection(false);
        DFUManager.startScan();
    }

    /**
     * Clear the queue
     */
    void clearQueue() {
        if (null != queue) {
            queue.clear();
        }
    }

    /**
     * Check queue is empty or not
     *
     * @return queue is empty?
     */
    public boolean isQueueEmpty() {
        // Returns false when queue is null, so a null queue counts as not empty.
        return queue != null && queue.size() == 0;
    }

    BluetoothGattService getWristifyService() {
        return wristifyService;
    }

    /**
     * Manage the behaviour of the reading of characteristic.
     *
     * @param gatt
     * @param characteristic
     * @param status
     * @param parentService
     * @param serviceHelper
     */
    boolean readCharacteristicValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, int parentService, CharacteristicsParser serviceHelper) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.FILE_LOG(getClass().getName(), " onCharacteristicRead Unable to communicate: status " + status + " characteristic " + characteristic.getUuid().toString());
            // While the device is still bonded, the read is retried after 300 ms. The retry goes
            // to the tail, behind any other pending requests, and a read that keeps failing is
            // queued again each time.
            if (isDeviceIsConnected()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                addSingleReadRequest(characteristic.getUuid().toString(), parentService);
            } else {
                // Not bonded: all pending requests are dropped and status 0 is reported through
                // the error LiveData.
                abortCharacteristicOperationAndDisconnectDevice(0);
                isCharacteristicReadSuccessfully = false;
                return isCharacteristicReadSuccessfully;
            }
        } else {
            // The parser passed in is used here, not the serviceHelper field of the same name.
            isCharacteristicReadSuccessfully = serviceHelper.parseCharacteristics(characteristic, true);
            Logger.DEBUG_LOG(getClass().getName(), " isCharacteristicReadSuccessfully " + isCharacteristicReadSuccessfully);
            if (!isCharacteristicReadSuccessfully) {
                // A parse failure returns without starting the next request, so the queue stays
                // where it is.
                return false;
            }
        }
        // false means either a failure or that another request was just started. true only when
        // everything queued has been handled.
        if (!queue.isEmpty()) {
            processNextRequest();
            return false;
        } else {
            return true;
        }
    }

    /**
     * While reading the characteristic value the returned status was an error . so added a single time request for
     * reading the same characteristic value again.
     *
     * @param uuid          characteristic uuid who is giving an error
     * @param parentService
     */
    private void addSingleReadRequest(String uuid, int parentService) {
        Logger.FILE_LOG(getClass().getName(), " addSingleReadRequest  " + uuid);
        queue.add(CharacteristicRequest.newReadRequest(uuid, parentService));
    }

    /**
     * Check whether the device is connected or not.
     * Suppose a device is disconnected due to some reason check the bonding and check whether the status is into bond.
     */
    private boolean isDeviceIsConnected() {
        BluetoothAdapter bluetoothAdapter = EmbrApplication.getBluetoothManager().getAdapter();
        BluetoothDevice device = BleManager.getInstance().getBluetoothDevice();
        if (device == null) {
            return false;
        }
        BluetoothDevice savedDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
        if (savedDevice == null) {
            return false;
        }
        return savedDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    private void abortCharacteristicOperationAndDisconnectDevice(int status) {
        Logger.FILE_LOG(getClass().getName(), "abortCharacteristicOperationAndDisconnectDevice " + status);
        queue.clear();
        // postValue delivers on the main thread. Several posts before it runs deliver only the
        // last value.
        EmbrApplication.getBLEManager().getCharacteristicErrorStatus().postValue(status);
    }

    public void writeDeviceMode(byte mode) {
        byte[] data = {mode};
        queue.add(CharacteristicRequest.newWriteRequest("00007001-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
        processNextRequest();
    }

    public void writeLEDBrightness(byte brightness) {
        byte[] data = {brightness};
        queue.add(CharacteristicRequest.newWriteRequest("00007002-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
        processNextRequest();
    }

    public void writeMaxHeatingOffset(int maxHeatingOffset) {
        // Four bytes, least significant first. For example, 300 (0x012C) is sent as 2C 01 00 00.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(maxHeatingOffset);
        byte[] data = buffer.array();
        queue.add(CharacteristicRequest.newWriteRequest("00007003-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
        processNextRequest();
    }

    public void writeWarmingWave(byte waveValue) {
        // -1 (0xFF) means no value, and nothing is queued. The same rule applies in
        // writeCoolingWave.
        if (waveValue == -1) {
            return;
        }
        byte[] data = {waveValue};
        queue.add(CharacteristicRequest.newWriteRequest("00007004-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
        processNextRequest();
    }

    public void writeCoolingWave(byte waveValue) {
        if (waveValue == -1) {
            return;
        }
        byte[] data = {waveValue};
        queue.add(CharacteristicRequest.newWriteRequest("00007005-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
        processNextRequest();
    }

    void notifyBasedOnCharacteristics(BluetoothGattCharacteristic characteristic) {
        serviceHelper.notifyFeatureServiceOnCharacteristics(characteristic);
    }


    public void readCustomizationParameterValue() {
        // These customization calls only queue. They do not start processing, so the caller must
        // call processNextRequest.
        queue.add(CharacteristicRequest.newReadRequest("00007008-1112-EFDE-1523-725A2AAB0123", CharacteristicRequest.FEATURE));
    }

    /**
     * Store the data.
     *
     * @param data
     */
    public void writeCustomizationWaveFormAndParameter(byte[] data) {
        queue.add(CharacteristicRequest.newWriteRequest("00007007-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
    }

    public void writeCustomizationParameterValue(byte value) {
        // The byte is padded to four bytes with the value first. For example, 5 becomes 05 00 00
        // 00.
        byte[] data = {value, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        writeCustomizationParameterValue(data);
    }

    public void writeCustomizationParameterValue(byte[] data) {
        queue.add(CharacteristicRequest.newWriteRequest("00007008-1112-EFDE-1523-725A2AAB0123", data, CharacteristicRequest.FEATURE));
    }
}
