/*
 * Stands in for the air between the phone and the wristband: while a scan runs (kept in
 * Robolectric's own scan bookkeeping), the band's advertisement reaches its callback if it passes
 * the scan's filters, on the main looper, and again when the band starts advertising something
 * else (its bootloader, or the app after a reset).
 */
package com.apps.embr.wristify.stubs.wristband;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

@Implements(BluetoothLeScanner.class)
public class ShadowWristbandScanner extends ShadowBluetoothLeScanner {
    private static final List<ShadowWristbandScanner> scanners = new ArrayList<>();

    @Implementation
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        synchronized (scanners) {
            if (!scanners.contains(this)) scanners.add(this);
        }
        offer(callback, filters, Wristband.get().advertisement());
    }

    static void forgetScans() {
        synchronized (scanners) {
            scanners.clear();
        }
    }

    static void advertise(ScanResult result) {
        synchronized (scanners) {
            for (ShadowWristbandScanner scanner : scanners) {
                for (ScanParams scan : scanner.getActiveScans()) {
                    if (scan.scanCallback() != null) scanner.offer(scan.scanCallback(), scan.scanFilters(), result);
                }
            }
        }
    }

    private void offer(ScanCallback callback, List<ScanFilter> filters, ScanResult result) {
        if (result == null || !matches(filters, result)) return;
        Wristband.post(() -> {
            if (getScanCallbacks().contains(callback)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        });
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) return true;
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) return true;
        }
        return false;
    }
}
