/*
 * Base for managers of one GATT service that carry out queued Bluetooth requests one at a time.
 * Subclasses fill the queue through makeQueue and parse read results through parseCharacteristics,
 * and service and gatt must be set before a request naming a characteristic is processed. Each
 * processNextRequest call removes the head Request, looks up its characteristic in service by UUID
 * and reads or writes it through gatt; bond and notify requests are removed without any GATT work.
 * A failed write to the DFU characteristic switches the app into DFU scanning instead of retrying.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.dfu.DFUManager;
import com.apps.embr.wristify.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseServiceManager {
    /**
     * Queue taken from EmbrApplication; a ConcurrentLinkedQueue lets requests be added and polled
     * from different threads without locking.
     */
    ConcurrentLinkedQueue<Request> queue = EmbrApplication.getBluetoothRequestQueueSimple();
    protected BluetoothGattService service;
    BluetoothGatt gatt;

    /**
     * Each call removes at most one request, even when its operation fails; true means the queue
     * was empty or the request needed no GATT work, otherwise the result says whether the read or
     * write was started.
     */
    public boolean processNextRequest() {
        Logger.FILE_LOG(BaseServiceManager.class.getName(), "processNextRequest");

        {
            if (isQueueEmpty()) {
                return true;
            }
            Request nextRequest = queue.poll();
            //find out the correct Characteristics object from the matching service
            BluetoothGattCharacteristic bluetoothGattCharacteristic = nextRequest.characteristicUUIDString == null ? null : service
                    .getCharacteristic(UUID.fromString(nextRequest.characteristicUUIDString));

            Logger.FILE_LOG(BaseServiceManager.class.getName(), "queue size is " + queue.size() + " characteristicUUIDString " + nextRequest.characteristicUUIDString);
            // CREATE_BOND and NOTFY are dropped with true, and an unknown type reaches the final
            // return true.
            switch (nextRequest.type) {
                case Request.CREATE_BOND: {
                    return true;
                }
                case Request.READ: {
                    Logger.FILE_LOG(BaseServiceManager.class.getName(), "Request.READ ");
                    return readCharacteristics(bluetoothGattCharacteristic);
                }

                case Request.NOTFY: {
                    return true;
                }

                case Request.WRITE: {
                    // A null UUID or one not found in service yields no characteristic, so the
                    // write fails without touching gatt.
                    if (bluetoothGattCharacteristic == null) {
                        return false;
                    }
                    //set the new value and return the status of the operation. This will be false if the characteristic type does not support Write
                    bluetoothGattCharacteristic.setValue(nextRequest.writeValue);
                    boolean isWritten = writeCharacteristic(bluetoothGattCharacteristic);
                    Logger.FILE_LOG(BaseServiceManager.class.getName(), "Request.WRITE isWritten " + isWritten);
                    // A failed write is retried once, except on the DFU characteristic, where DFU
                    // mode is started and false returned without a retry.
                    if (!isWritten) {
                        Logger.FILE_LOG(BaseServiceManager.class.getName(), "Request.WRITE failed");
                        if (isDFUCharacterstic(bluetoothGattCharacteristic)) {
                            Logger.FILE_LOG(BaseServiceManager.class.getName(), "isDFUCharacterstic ");

                            DFUEnabled();
                        } else {
                            Logger.FILE_LOG(BaseServiceManager.class.getName(), "retrying " + bluetoothGattCharacteristic.getUuid());
                            isWritten = writeCharacteristic(bluetoothGattCharacteristic);
                            Logger.FILE_LOG(BaseServiceManager.class.getName(), "retrying Request.WRITE isSuccess " + isWritten);
                        }


                    }
                    return isWritten;
                }
            }
        }
        return true;
    }

    private boolean isQueueEmpty() {
        // A missing queue counts as empty, so processNextRequest then returns true.
        return queue == null || queue.size() == 0;
    }


    /**
     * Clears the BLE manager's initial-connection flag, then starts the DFU manager's scan.
     */
    private void DFUEnabled() {
        Logger.FILE_LOG(BaseServiceManager.class.getName(), "DFUEnabled ");
        EmbrApplication.getBLEManager().setInitialConnection(false);
        DFUManager.startScan();

    }

    private boolean readCharacteristics(BluetoothGattCharacteristic characteristic) {//Check is characteristic availble
        if (gatt == null || characteristic == null) {
            return false;
        }
        // Example: properties 0x08 (write only) AND 0x02 (read) give 0, so false is returned and
        // gatt is never called.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            return false;
        }
        return gatt.readCharacteristic(characteristic);
    }


    private boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        Logger.DEBUG_LOG(BaseServiceManager.class.getName(), "writeCharacteristic");
        if (gatt == null || characteristic == null) {
            Logger.DEBUG_LOG(BaseServiceManager.class.getName(), " gatt == null ");
            return false;
        }

        //Check if the characteristic is writable
        final int properties = characteristic.getProperties();
        // Either write flavour is enough: properties 0x04 (write without response) fails the first
        // test but passes the second, so the write goes ahead.
        if (((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0)
                && ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0)) {
            Logger.DEBUG_LOG(BaseServiceManager.class.getName(), " Check characteristic property false ");
            return false;
        }

        // True means the write was handed to the Bluetooth stack; the outcome arrives later
        // through the GATT callback.
        return gatt.writeCharacteristic(characteristic);

    }


    public BluetoothGattService getService() {
        return service;
    }

    public boolean isServicesDiscovered() {
        return getService() != null;
    }

    /**
     * Looks up the BleManager's device through the adapter by address and returns true only when
     * it is bonded; no stored device gives false.
     */
    protected boolean isDeviceIsConnected() {
        final BluetoothAdapter adapter = EmbrApplication.getBluetoothManager().getAdapter();
        final BluetoothDevice remoteBluetoothDevice = BleManager.getInstance().getBluetoothDevice();
        if (remoteBluetoothDevice == null) {
            return false;
        }

        final BluetoothDevice device = adapter.getRemoteDevice(remoteBluetoothDevice.getAddress());
        if (device == null) {
            return false;
        }
        return (device.getBondState() == BluetoothDevice.BOND_BONDED);
    }

    private boolean isDFUCharacterstic(BluetoothGattCharacteristic characteristic) {
        // UUID.toString gives lowercase hex, so the comparison ignores case.
        if (characteristic.getUuid().toString().equalsIgnoreCase("00001021-1112-EFDE-1523-725A2AAB0123")) {
            return true;
        }

        return false;
    }

    /**
     * Subclasses put their requests on the queue here.
     */
    abstract void makeQueue();

    /**
     * Subclasses decode a characteristic's value here.
     */
    abstract void parseCharacteristics(BluetoothGattCharacteristic c);

    /**
     * One queued Bluetooth operation: a type code, a characteristic UUID string (null for a plain
     * bond request, which skips the lookup) and, for writes, the bytes to send.
     */
    public static final class Request {

        @Retention(RetentionPolicy.SOURCE)
        private @interface REQUEST_TYPE {
        }

        static final int CREATE_BOND = 0;
        static final int READ = 1;
        static final int WRITE = 2;
        static final int NOTFY = 3;

        protected int type;
        /**
         * The empty-string default is always overwritten, since every constructor assigns this
         * field.
         */
        String characteristicUUIDString = "";
        byte[] writeValue;

        Request(@REQUEST_TYPE int mType) {
            type = mType;
            characteristicUUIDString = null;
        }

        Request(@REQUEST_TYPE int mType, String characteristicUUID) {
            type = mType;
            characteristicUUIDString = characteristicUUID;
        }

        Request(@REQUEST_TYPE int type, String characteristicUUID, byte[] value) {
            this.type = type;
            writeValue = value;
            characteristicUUIDString = characteristicUUID;
        }

        /**
         * Gives type 0 with a null UUID, which processNextRequest removes and reports as true.
         */
        public static Request createBond() {
            return new Request(CREATE_BOND);
        }

        static Request newReadRequest(String uuidString) {
            return new Request(READ, uuidString);
        }

        /**
         * The bytes are set on the characteristic only when the request is processed, not when it
         * is created.
         */
        static Request newWriteRequest(String uuidString, byte[] value) {
            return new Request(WRITE, uuidString, value);
        }
    }
}
