/*
 * Collects BLE scan results and picks which device to connect to. addScanedDevice keeps only
 * readings stronger than -90 dBm and groups their RSSI values by address. getBluetoothDevice then
 * chooses either the user's saved address, when called for authentication and one is saved, or the
 * address with the highest average RSSI, and turns it into a remote device. The map persists
 * across calls, so averages cover every accepted reading since construction.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProximityManager {

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Maps each address to every accepted RSSI reading for it, in arrival order.
     */
    private HashMap<String, List<Integer>> rssiHashMap;
    private List<ScanResult> scanResults;
    private static final int RSSI_MIN_LIMIT = -90;

    public ProximityManager() {
        this.rssiHashMap = new HashMap<>();
        bluetoothAdapter = EmbrApplication.getBluetoothManager().getAdapter();
        scanResults = new ArrayList<>();
    }

    /**
     * Readings at or below -90 are dropped entirely, so a device seen only that weakly never
     * becomes a candidate.
     */
    public void addScanedDevice(ScanResult result) {
        if (result.getRssi() > RSSI_MIN_LIMIT) {
            scanResults.add(result);
            List<Integer> integers = rssiHashMap.get(result.getDevice().getAddress());
            if (integers == null) {
                integers = new ArrayList<>();
            }
            integers.add(result.getRssi());

            String macAddres = result.getDevice().getAddress();
            Logger.LOG_E("addScanedDevice ", "macAddres " + macAddres);
            rssiHashMap.put(macAddres, integers);
        }
    }

    /**
     * An empty result (nothing scanned) or a null one (saved address not seen) fails the address
     * check and throws IllegalArgumentException.
     */
    public BluetoothDevice getBluetoothDevice(boolean isFromAuth) {
        String mac = getDeviceWithHighestRssi(rssiHashMap, isFromAuth);
        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
            return bluetoothAdapter.getRemoteDevice(mac);
        } else {
            throw new IllegalArgumentException(mac + " is not a valid Bluetooth address");
        }
    }

    /**
     * Picks the address with the highest average reading; the strict comparison keeps the first
     * address found on ties, in HashMap order. Example: readings of -60 and -70 average -65 and
     * beat a single -80. Every stored reading is above -90, so any scanned address beats the
     * starting value.
     */
    private String getDeviceWithHighestRssi(HashMap<String, List<Integer>> rssiHashMap, boolean isFromAuth) {
        double maxRssi = RSSI_MIN_LIMIT;
        String maxRssiAddress = "";
        Double rssiAvg;

        boolean isSavedMac = isMacSaved(Session.getInstance());
        // This path returns the saved value in upper case rather than the scanned key; the match
        // itself ignores case.
        if (isFromAuth && isSavedMac) {//do not execute if calling method /isFromAuth/ is not authenticator method.
            String saved_mac = Session.getInstance().getUser().macUpperCase();
            if (saved_mac != null) {
                Log.e("saved_mac ", saved_mac);
                if (isSavedMacAvailableInScanDevices(saved_mac)) {
                    maxRssiAddress = saved_mac;
                    Log.e("saved_mac", "saved mac available");
                } else {
                    maxRssiAddress = null;
                    Log.e("saved_mac", "saved mac not available");
                }
                return maxRssiAddress;
            }
        }


        for (String key : rssiHashMap.keySet()) {
            rssiAvg = calculateRssiAverage(rssiHashMap.get(key));
            if (rssiAvg > maxRssi) {
                maxRssi = rssiAvg;
                maxRssiAddress = key;
            }
        }
        return maxRssiAddress;
    }

    private boolean isSavedMacAvailableInScanDevices(String saved_mac) {
        if (rssiHashMap == null || rssiHashMap.size() == 0) return false;
        for (String key : rssiHashMap.keySet()) {
            if (key.equalsIgnoreCase(saved_mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums as an int and then divides; an empty list gives 0.
     */
    private double calculateRssiAverage(List<Integer> integers) {
        int sum = 0;
        if (!(integers.isEmpty())) {
            for (int item : integers) {
                sum += item;
            }
            return (double) sum / integers.size();
        }
        return sum;
    }


    private boolean isMacSaved(Session instance) {
        return instance.getUser() != null && instance.getUser().getMac() != null && instance.getUser().getMac().length() > 0;
    }

    /**
     * Joins the addresses separated by commas and strips the trailing separator; returns N/A when
     * nothing was scanned.
     */
    public String getScannedMac() {
        String macs = "";
        if (rssiHashMap == null || rssiHashMap.isEmpty()) return "N/A";
        for (Map.Entry<String, List<Integer>> entry : rssiHashMap.entrySet()) {
            macs += entry.getKey() + ", ";
        }
        macs = macs.substring(0, macs.length() - 2);
        return macs;
    }
}
