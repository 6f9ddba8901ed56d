/*
 * Decodes the value of a GATT characteristic that was read or notified, picking a branch by the
 * upper-cased UUID string, and stores the result on the shared device model or feature-service
 * model taken from EmbrApplication. ParserUtil turns the raw bytes into numbers. A firmware
 * version outside the accepted range empties the shared request queue, posts 0 on the manager's
 * error status and makes the call return false. The customization characteristics depend on call
 * order: 00007007 stores a waveform number and a parameter type in fields, and the next 00007008
 * value is reported together with them.
 */
package com.apps.embr.wristify.embrwave.bluetooth.util;

import android.bluetooth.BluetoothGattCharacteristic;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.StringUtil;

public class CharacteristicsParser {
    private ParserUtil parserUtil;
    /**
     * Both fields keep their values across calls and stay -1 until a 00007007 value has been
     * parsed.
     */
    private int customizationParameterType = -1;
    private int waveFormNumber = -1;

    public CharacteristicsParser(ParserUtil parserUtil) {
        this.parserUtil = parserUtil;
    }

    /**
     * Returns false only when the firmware version is rejected. Every other branch, and any UUID
     * not listed, returns true. isNotification is passed on only to the feature-service setters.
     */
    public boolean parseCharacteristics(BluetoothGattCharacteristic characteristic, boolean isNotification) {
        boolean isSuccess = true;
        WristifyDeviceModel wristifyDeviceModel = EmbrApplication.getWristifyDeviceModel();
        FeatureService featureService = EmbrApplication.getFeatureServiceModel();
        // The case labels are upper-case, and UUID.toString yields lower-case hex, so the string
        // is upper-cased before the switch.
        switch (characteristic.getUuid().toString().toUpperCase()) {
            case "00001022-1112-EFDE-1523-725A2AAB0123":
                Logger.LOG_E("parseCharacteristics ", "DEVICE_ID ");
                // The bytes are written in reverse order as colon-separated hex, so {0x01, 0x02}
                // becomes "02:01".
                wristifyDeviceModel.setDeviceID(parserUtil.uint32fToMacString(characteristic.getValue()));
                break;
            case "00001020-1112-EFDE-1523-725A2AAB0123":
                double firmWareVersion;
                // Up to eight bytes are read as a little-endian unsigned value and then widened to
                // double, so {0x1F, 0x00, 0x00, 0x00} gives 31.0.
                firmWareVersion = parserUtil.byteToUInt32(characteristic.getValue());
                Logger.LOG_E("parseCharacteristics ", "FIRMWARE_VERSION " + firmWareVersion);
                // The bounds are inclusive: 31.0 is accepted, while 5.0 and 4001.0 lead to the
                // abort.
                if (isValidVersion(firmWareVersion)) {
                    // The preference holds String.valueOf of the double, for example "31.0".
                    EmbrPrefs.setCurrentFirmwareVersion(EmbrApplication.getContext(), String.valueOf(firmWareVersion));
                    wristifyDeviceModel.setFirmWareVersion(StringUtil.toStringTrimmed(firmWareVersion));
                } else {
                    isSuccess = false;
                    // The model's version is left unchanged when the value is rejected.
                    abortCharacteristicOperationAndDisconnectDevice();
                }
                break;
            case "00001007-1112-EFDE-1523-725A2AAB0123":
                // convert to integer.
                int wristifyState = parserUtil.byteToUint8(characteristic.getValue());
                Logger.LOG_E("parseCharacteristics ", "WRISTIFY_STATE " + wristifyState);
                wristifyDeviceModel.setWristifyState(wristifyState);

                break;
            case "00001008-1112-EFDE-1523-725A2AAB0123": {
                // A signed little-endian int from the first four bytes, widened to long. A value
                // shorter than four bytes yields 0 through ParserUtil's underflow handling.
                long tempOffset = parserUtil.byteToInt32(characteristic.getValue());
                Logger.LOG_E("parseCharacteristics ", "OFFSET_TEMP " + tempOffset);
                wristifyDeviceModel.setOffsetTemp(tempOffset);
                break;
            }
            case "00001001-1112-EFDE-1523-725A2AAB0123": {
                long skinTemp = parserUtil.byteToInt32(characteristic.getValue());
                Logger.LOG_E("parseCharacteristics ", "SKIN_TEMP " + skinTemp);
                wristifyDeviceModel.setSkinTemperature(skinTemp);
                break;
            }
            case "00001006-1112-EFDE-1523-725A2AAB0123": {
                // The first byte is read signed, so 0xFF gives -1.
                int batteryLevel = parserUtil.byteToInt8(characteristic.getValue());
                Logger.LOG_E("parseCharacteristics byteToInt8", "BATTERY_LEVEL " + batteryLevel);
                wristifyDeviceModel.setBatteryCharge(batteryLevel);
                break;
            }
            case "00001002-1112-EFDE-1523-725A2AAB0123": {
                // Decoded the same signed 32-bit way as the skin temperature, but kept as an int.
                int heatsink = parserUtil.byteToInt32(characteristic.getValue());
                wristifyDeviceModel.setHeatSinkTemp(heatsink);
                break;
            }
            case "00001005-1112-EFDE-1523-725A2AAB0123": {
                int waveForm = parserUtil.byteToUint8(characteristic.getValue());
                Logger.LOG_E("parseCharacteristics ", "WAVEFORM " + waveForm);
                wristifyDeviceModel.setCurrentWaveForm(waveForm);
                break;
            }
            case "00001003-1112-EFDE-1523-725A2AAB0123": {
                int targetTemp = parserUtil.byteToInt32(characteristic.getValue());
                wristifyDeviceModel.setTargetTemp(targetTemp);
                break;
            }
            case "0000100B-1112-EFDE-1523-725A2AAB0123": {
                try {
                    // A value too short for a 32-bit read makes getIntValue return null. Unboxing
                    // that null throws, the catch absorbs it, and the oscillation is left
                    // unchanged.
                    int oscillationValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 0);
                    Logger.LOG_E(" parseCharacteristics ", " oscillationValue " + oscillationValue);
                    wristifyDeviceModel.setOscillation(oscillationValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "00001011-1112-EFDE-1523-725A2AAB0123":
                // Two little-endian bytes read unsigned, so {0x2C, 0x01} gives 300.
                int timerStart = parserUtil.byteToUInt16(characteristic.getValue());
                wristifyDeviceModel.setTimerStart(timerStart);
                break;
            case "00001009-1112-EFDE-1523-725A2AAB0123":
                // The value is only logged and no model is updated.
                double btnControl = parserUtil.byteToUInt32(characteristic.getValue());
                Logger.DEBUG_LOG("CharacteristicsParser ", "BTN_CONTROL value" + btnControl);
                break;

            //Feature Service
            case "00007001-1112-EFDE-1523-725A2AAB0123":
                // Despite its name, convertBytesToUInt8 reads up to four little-endian bytes, so
                // {0x00, 0x01} gives 256.
                int deviceModeValue = parserUtil.convertBytesToUInt8(characteristic.getValue());
                Logger.LOG_E("DEVICE_MODE ", " :   " + deviceModeValue);
                featureService.setDeviceMode(deviceModeValue, isNotification);
                break;

            case "00007002-1112-EFDE-1523-725A2AAB0123":
                int ledBrightnessValue = parserUtil.convertBytesToUInt8(characteristic.getValue());
                Logger.LOG_E("LED_BRIGHTNESS ", " :   " + ledBrightnessValue);
                featureService.setLedBrightness(ledBrightnessValue, isNotification);
                break;
            case "00007003-1112-EFDE-1523-725A2AAB0123":
                // Read as a signed little-endian 32-bit int.
                int maxHeatingValue = parserUtil.byteToInt32(characteristic.getValue());
                Logger.LOG_E("Max Heating ", " :   " + maxHeatingValue);
                featureService.setExtraHeat(maxHeatingValue, isNotification);
                break;
            case "00007004-1112-EFDE-1523-725A2AAB0123":
                int warmingWaveValue = parserUtil.convertBytesToUInt8(characteristic.getValue());
                Logger.LOG_E("warming wave ", " :   " + warmingWaveValue);
                featureService.setDefaultWarmingMode(warmingWaveValue, isNotification);
                break;
            case "00007005-1112-EFDE-1523-725A2AAB0123":
                int cooingWaveValue = parserUtil.convertBytesToUInt8(characteristic.getValue());
                Logger.LOG_E("cooling wave ", " :   " + cooingWaveValue);
                featureService.setDefaultCoolingMode(cooingWaveValue, isNotification);
                break;
            case "00007007-1112-EFDE-1523-725A2AAB0123":
                // Bytes 0..3 hold the waveform number and bytes 4..7 the parameter type, both
                // unsigned little-endian. For example, {2,0,0,0,5,0,0,0} gives waveform 2 and type
                // 5.
                waveFormNumber = (int) parserUtil.byteToUInt32(characteristic.getValue(), 0);
                customizationParameterType = (int) parserUtil.byteToUInt32(characteristic.getValue(), 4);
                Logger.LOG_E("CUSTOMIZATION_WAVEFORM_AND_PARAMETER ", " :   type " + customizationParameterType);
                // Only the type is passed on here. The waveform number waits in its field for the
                // next 00007008 value.
                featureService.setCustomizationWaveFormAndParameter(customizationParameterType);
                break;
            case "00007008-1112-EFDE-1523-725A2AAB0123":
                // The value is paired with the type and waveform from the most recent 00007007.
                // Before any such read, both are -1.
                int customizationParameterValue = (int) parserUtil.byteToUInt32(characteristic.getValue());
                Logger.LOG_E("CUSTOMIZATION_waveFormNumber", " :  " + waveFormNumber);
                Logger.LOG_E("CUSTOMIZATION_PARAMETER_Type", " :  " + customizationParameterType);
                Logger.LOG_E("CUSTOMIZATION_PARAMETER_VALUE ", " :  " + customizationParameterValue);
                featureService.setCustomizationParameterValue(customizationParameterValue, customizationParameterType, waveFormNumber);
                break;
        }
        return isSuccess;
    }


    private static boolean isValidVersion(double firmWareVersion) {
        // Inclusive range of accepted raw firmware version numbers, 10 through 4000.
        return firmWareVersion >= 10 && firmWareVersion <= 4000;
    }

    private static void abortCharacteristicOperationAndDisconnectDevice() {
        // The queue is cleared first, so no pending characteristic operation runs after the error
        // is posted.
        EmbrApplication.getBluetoothRequestQueue().clear();
        EmbrApplication.getBLEManager().getCharacteristicErrorStatus().postValue(0);
    }

}
