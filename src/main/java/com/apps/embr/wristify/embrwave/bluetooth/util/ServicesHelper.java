/*
 * Builds and runs the read and write work for the device's GATT characteristics. It appends read
 * requests to a shared ConcurrentLinkedQueue: nine Wristify-service reads tagged 1, the firmware
 * version read on its own, and five feature-service reads tagged 2. It checks firmware feature
 * support by parsing the version string that CharacteristicsParser stores on the device model, so
 * those checks return false until a version has been parsed. It also triggers feature-service
 * observer updates and wraps GATT read and write calls behind property checks.
 */
package com.apps.embr.wristify.embrwave.bluetooth.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.CharacteristicRequest;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ServicesHelper {

    /**
     * The requests are appended to the tail of the queue in this order, starting with the device
     * ID. The firmware version read is queued separately by addFirmwareVersionCharacteristic.
     */
    public void addWristifyServiceCharacteristics(ConcurrentLinkedQueue<CharacteristicRequest> queue) {
        addWristifyReadRequestInQueue(queue, "00001022-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001007-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001008-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001001-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001006-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001002-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001005-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "00001003-1112-EFDE-1523-725A2AAB0123");
        addWristifyReadRequestInQueue(queue, "0000100B-1112-EFDE-1523-725A2AAB0123");
    }

    /**
     * Both thresholds must pass and && short-circuits, so in effect a version of at least 31.0 is
     * required: "28.0" gives false and "31.0" gives true.
     */
    public static boolean isFirmwareSupport() {
        return isFirmwareSupportPartialSycning() && isFirmwareSupportTimerStartStop();
    }

    private static boolean isFirmwareSupportTimerStartStop() {
        WristifyDeviceModel deviceModel = EmbrApplication.getWristifyDeviceModel();
        if (deviceModel == null) {
            return false;
        }
        String firmWareVersion = deviceModel.getFirmWareVersion();
        // A null model or an empty version, as before any version has been stored, counts as
        // unsupported.
        if (TextUtils.isEmpty(firmWareVersion)) {
            return false;
        }
        // A non-numeric string makes parseDouble throw NumberFormatException. Otherwise "26.0"
        // passes and "25.9" fails.
        return 26.0 <= Double.parseDouble(firmWareVersion);
    }

    private static boolean isFirmwareSupportPartialSycning() {
        WristifyDeviceModel deviceModel = EmbrApplication.getWristifyDeviceModel();
        if (deviceModel == null) {
            return false;
        }
        String firmWareVersion = deviceModel.getFirmWareVersion();
        if (TextUtils.isEmpty(firmWareVersion)) {
            return false;
        }
        // Same parse as the timer check, but with a threshold of 31.0.
        return 31.0 <= Double.parseDouble(firmWareVersion);
    }


    /**
     * The only place the firmware version read is queued. Its parsed value drives the version
     * range check in CharacteristicsParser and the support checks here.
     */
    public void addFirmwareVersionCharacteristic(ConcurrentLinkedQueue<CharacteristicRequest> queue) {
        addWristifyReadRequestInQueue(queue, "00001020-1112-EFDE-1523-725A2AAB0123");
    }

    private void addWristifyReadRequestInQueue(ConcurrentLinkedQueue<CharacteristicRequest> queue, String characteristic) {
        // Wristify-service reads carry 1 as the second argument, while feature-service reads carry
        // 2.
        CharacteristicRequest characteristicRequest = CharacteristicRequest.newReadRequest(characteristic, 1);
        queue.add(characteristicRequest);
    }

    /**
     * Five feature reads are queued. The customization characteristics 00007007 and 00007008 are
     * not queued here.
     */
    public void addFeatureServiceCharacteristics(ConcurrentLinkedQueue<CharacteristicRequest> queue) {
        addFeatureReadRequestInQueue(queue, "00007001-1112-EFDE-1523-725A2AAB0123");
        addFeatureReadRequestInQueue(queue, "00007002-1112-EFDE-1523-725A2AAB0123");
        addFeatureReadRequestInQueue(queue, "00007003-1112-EFDE-1523-725A2AAB0123");
        addFeatureReadRequestInQueue(queue, "00007004-1112-EFDE-1523-725A2AAB0123");
        addFeatureReadRequestInQueue(queue, "00007005-1112-EFDE-1523-725A2AAB0123");
    }

    private void addFeatureReadRequestInQueue(ConcurrentLinkedQueue<CharacteristicRequest> queue, String characteristic) {
        CharacteristicRequest characteristicRequest = CharacteristicRequest.newReadRequest(characteristic, 2);
        queue.add(characteristicRequest);
    }

    /**
     * Notifies observers of the feature service value matching the characteristic
     */
    public void notifyFeatureServiceOnCharacteristics(BluetoothGattCharacteristic characteristic) {
        FeatureService featureServiceModel = EmbrApplication.getFeatureServiceModel();
        // Upper-cased to match the case labels. Any UUID not listed triggers no update.
        switch (characteristic.getUuid().toString().toUpperCase()) {
            case "00007001-1112-EFDE-1523-725A2AAB0123":
                featureServiceModel.getDeviceModeObj().notifyUpdate();
                break;
            case "00007002-1112-EFDE-1523-725A2AAB0123":
                featureServiceModel.getLedBrightness().notifyUpdate();
                break;
            case "00007003-1112-EFDE-1523-725A2AAB0123":
                featureServiceModel.getExtraHeat().notifyUpdate();
                break;
            case "00007004-1112-EFDE-1523-725A2AAB0123":
                featureServiceModel.getDefaultWarmingMode().notifyUpdate();
                break;
            case "00007005-1112-EFDE-1523-725A2AAB0123":
                featureServiceModel.getDefaultCoolingMode().notifyUpdate();
                break;

        }

    }

    /**
     * Method to write data on characteristics
     */
    public boolean writeCharacteristics(BluetoothGattCharacteristic bchar, BluetoothGatt mBluetoothGatt) {

        // check mBluetoothGatt is available
        if (mBluetoothGatt == null | bchar == null)
            return false;
        // The mask keeps only the two write flags, and either one is enough. Both flags fit in the
        // low byte, so narrowing to byte keeps them.
        byte b = 0x00;
        int properties = bchar.getProperties();
        b |= properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        if (b == 0)
            return false;
        // Returns whether the platform accepted the write request. The write's own result arrives
        // later through the GATT callback.
        return mBluetoothGatt.writeCharacteristic(bchar);
    }

    /**
     * Method to read data from characteristics
     */
    public boolean readCharacteristics(BluetoothGattCharacteristic characteristic, BluetoothGatt mBluetoothGatt) {
        // check mBluetoothGatt is available
        if (mBluetoothGatt == null | characteristic == null)
            return false;
        byte b = 0x00;
        int properties = characteristic.getProperties();
        // A characteristic without the read flag is refused before any GATT call is made.
        b |= properties & BluetoothGattCharacteristic.PROPERTY_READ;
        if (b == 0)
            return false;
        // As with writes, true means only that the read was started. The value arrives through the
        // GATT callback.
        return mBluetoothGatt.readCharacteristic(characteristic);
    }

    public boolean isDFUCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Only the single 00001021 UUID counts, so the firmware version UUID 00001020 gives false.
        String uuid = characteristic.getUuid().toString().toUpperCase();
        return uuid.equalsIgnoreCase("00001021-1112-EFDE-1523-725A2AAB0123");
    }
}
