/*
 * Constants shared by the Bluetooth code: wait and scan durations, status codes and a scan
 * start/stop flag, all fixed at compile time with nothing computed here.
 */
package com.apps.embr.wristify.embrwave.bluetooth.util;

public class BleConsts {
    public static final long WAIT_TIME = 1000L;
    /**
     * These status codes are plain ints compared by value, so each one must stay distinct from the
     * others.
     */
    public static final int ALREADY_BONDED = 999;
    public static final int DEVICE_WENT_OUT_OF_RANGE = 8;
    public static final int GATT_ERROR = 133;
    public static final int DEVICE_CACHE_CLEARED = 22;
    public static final int DISCONNECTED_BY_DEVICE = 19;
    public static final int RESET_TIMER_REQUIRED = -8;
    public static final int ERROR_IN_BONDING = -9;
    public static final int SCANNING_TIME = 5000;

    /**
     * Annotation that carries the two scan commands as int constants, STOP 0 and START 1.
     */
    public @interface Scan {
        int STOP = 0;
        int START = 1;
    }
}
