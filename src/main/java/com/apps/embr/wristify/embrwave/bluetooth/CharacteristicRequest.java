/*
 * Describes one queued GATT operation: a characteristic UUID string, READ or WRITE, a parent
 * service code, and the bytes for a write. The two factories are the only way to build one.
 * BluetoothServicesManager peeks these from its queue and uses parentService to choose the service
 * and type to choose the operation.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Using this class to make queue of services, characteristics and operations (read, write).
 */
public class CharacteristicRequest {
    /**
     * Later parsed with UUID.fromString, so it must hold valid UUID text.
     */
    protected String characteristicUUIDString = "";
    /**
     * Left null by read requests.
     */
    protected byte[] writeValue;
    protected int type;
    protected int parentService;

    /**
     * Source-only IntDef annotations let lint flag a wrong int at a call site; they do nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WRITE, READ})
    private @interface REQUEST_TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WRISTIFY, FEATURE})
    private @interface SERVICE_TYPE {
    }

    public static final int CREATE_BOND = 0;
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int NOTFY = 3;

    /**
     * Request-type and service values overlap (READ and WRISTIFY are both 1), so the two fields
     * must never be swapped.
     */
    public static final int LOG_TRANSFER = 3;
    public static final int WRISTIFY = 1;
    public static final int FEATURE = 2;


    private CharacteristicRequest(@REQUEST_TYPE int type, String characteristic, int parentService) {
        this.type = type;
        this.characteristicUUIDString = characteristic;
        this.parentService = parentService;
    }

    private CharacteristicRequest(@REQUEST_TYPE int type, String characteristic, byte[] writeValue, int parentService) {
        this.type = type;
        this.writeValue = writeValue;
        this.characteristicUUIDString = characteristic;
        this.parentService = parentService;
    }

    /**
     * The serviceUuid argument takes WRISTIFY or FEATURE, not a UUID.
     */
    public static CharacteristicRequest newReadRequest(String characteristic, int serviceUuid) {
        return new CharacteristicRequest(CharacteristicRequest.READ, characteristic, serviceUuid);
    }

    public static CharacteristicRequest newWriteRequest(String characteristic, byte[] writeValue, int serviceUuid) {
        return new CharacteristicRequest(CharacteristicRequest.WRITE, characteristic, writeValue, serviceUuid);
    }
}
