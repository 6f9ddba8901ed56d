/*
 * Drives the wristband's customization settings over BLE. Each public entry point writes an 8-byte
 * selector naming a waveform type and a parameter, then either writes a value or issues a read,
 * and ends with processNextRequest on the services manager. One eagerly created instance holds a
 * single ReadWriteComplete listener and an Observer on the FeatureService customization model.
 * Every entry point re-attaches that observer and sets the static CURRENT_FLOW before it issues
 * requests. Each model notification is then reported as onReadWriteComplete or onWriteComplete,
 * chosen by the CURRENT_FLOW value at the moment the notification arrives.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.data.firebase.CustomModesFBManager;
import com.apps.embr.wristify.data.model.UxProjectProperties;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.CustomizationWaveFormAndParameter;
import com.apps.embr.wristify.embrwave.bluetooth.featureservice.FeatureService;
import com.apps.embr.wristify.util.Analytics;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.apps.embr.wristify.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Observable;
import java.util.Observer;

public class CustomizationFeatureHelper {

    /**
     * This is shared by every caller and read only when a notification arrives, so a later entry
     * point changes how notifications from earlier requests are reported. At -1, or any value
     * other than 1 or 2, notifications reach no callback.
     */
    public static int CURRENT_FLOW = -1;
    private static final int WRITE_READ_FLOW = 2;
    private static final int WRITE_WRITE_FLOW = 1;
    /**
     * Created at class load. Every getInstance caller shares this listener slot and this observer
     * registration.
     */
    private static CustomizationFeatureHelper customizationFeatureHelper = new CustomizationFeatureHelper();
    /**
     * There is only one listener slot, so each setReadWriteComplete replaces the previous
     * listener. While it is null, notifications are logged but not forwarded.
     */
    private ReadWriteComplete readWriteComplete;
    /**
     * Set by both duration writers. writeCustomizationDurationAndSharpnessValue reads it back to
     * store the mode in prefs and to update the last selected mode.
     */
    private UxProjectProperties.ModesData selectedWaveFormData;

    public static CustomizationFeatureHelper getInstance() {
        return customizationFeatureHelper;
    }

    /**
     * Writes selector (0, 0) followed by the single byte 0, using the write-only flow, so the
     * listener later gets onWriteComplete.
     */
    public void proceedCustomizationDataLengthFix() {
        resetObserver();
        CURRENT_FLOW = WRITE_WRITE_FLOW;
        writeCustomizationParam(0, 0);
        writeCustomizationParamValue(String.valueOf(0));
        EmbrApplication.getBLEManager().getBluetoothServicesManager().processNextRequest();
    }

    /**
     * Returns this so callers can chain an entry point straight after it. It also re-attaches the
     * observer, because the listener is useless without a registration.
     */
    public CustomizationFeatureHelper setReadWriteComplete(ReadWriteComplete readWriteComplete) {
        this.readWriteComplete = readWriteComplete;
        resetObserver();
        return this;
    }

    /**
     * The observer is removed and then added against whatever getFeatureServiceModel returns now.
     * If that returns null, nothing is attached and no callback will fire.
     */
    private void resetObserver() {
        removeObservers();
        addObservers();
    }

    private void addObservers() {
        FeatureService model = EmbrApplication.getFeatureServiceModel();
        if (model != null) {
            model.getCustomizationWaveFormAndParameter().addObserver(customizationWaveformParameterValue);
        }
    }

    private void removeObservers() {
        FeatureService model = EmbrApplication.getFeatureServiceModel();
        if (model != null) {
            model.getCustomizationWaveFormAndParameter().deleteObserver(customizationWaveformParameterValue);
        }
    }

    /**
     * This runs once per notification from the customization model. When several requests are
     * issued in one call, the listener can be invoked more than once.
     */
    private Observer customizationWaveformParameterValue = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            int type = ((CustomizationWaveFormAndParameter) observable).getCustomizationParameterType();
            Logger.DEBUG_LOG(getClass().getName(), "CUSTOMIZATION customizationWaveformParameterValue " + type);
            Logger.DEBUG_LOG(getClass().getName(), "CUSTOMIZATION read write mode  " + CURRENT_FLOW);
            notifyObservers();
        }
    };

    /**
     * Example: after getMostRecentTOffsetForBothWaves, CURRENT_FLOW is 2, so each notification
     * calls onReadWriteComplete. After any writer it is 1, so each notification calls
     * onWriteComplete.
     */
    private void notifyObservers() {
        if (readWriteComplete != null) {
            if (CURRENT_FLOW == WRITE_READ_FLOW) {
                readWriteComplete.onReadWriteComplete();
            } else if (CURRENT_FLOW == WRITE_WRITE_FLOW) {
                readWriteComplete.onWriteComplete();
            }
        }
    }

    /**
     * Issues four select-then-read pairs, for types 6 and 7 with parameters 1 and 2. The read
     * after each selector returns the value of the parameter that selector chose, so the order of
     * the pairs matters.
     */
    public void getDurationAndSharpnessForBothWaves() {
        Logger.DEBUG_LOG(getClass().getName(), " getCurrentDurationAndSharpnessFromFw ");
        resetObserver();
        CURRENT_FLOW = WRITE_READ_FLOW;
        writeCustomizationParam(6, 1);
        readCustomizationParam();
        writeCustomizationParam(6, 2);
        readCustomizationParam();
        writeCustomizationParam(7, 1);
        readCustomizationParam();
        writeCustomizationParam(7, 2);
        readCustomizationParam();
        EmbrApplication.getBLEManager().getBluetoothServicesManager().processNextRequest();
    }

    /**
     * Same pattern as above, with parameter 3 only, for types 6 and 7.
     */
    public void getMostRecentTOffsetForBothWaves() {
        Logger.DEBUG_LOG(getClass().getName(), " getMostRecentTOffsetForBothWaves ");
        resetObserver();
        CURRENT_FLOW = WRITE_READ_FLOW;
        writeCustomizationParam(6, 3);
        readCustomizationParam();
        writeCustomizationParam(7, 3);
        readCustomizationParam();
        EmbrApplication.getBLEManager().getBluetoothServicesManager().processNextRequest();
    }

    /**
     * Selects (type, 3) and writes a 4-byte value. The long is cast to int, so values outside the
     * int range wrap. Example: tOffset 300 (0x12C) is sent as 2C 01 00 00.
     */
    public void writeTOffsetValues(int type, long tOffset) {
        Logger.DEBUG_LOG(getClass().getName(), " writeTOffsetValues tOffset " + tOffset);
        resetObserver();
        CURRENT_FLOW = WRITE_WRITE_FLOW;
        writeCustomizationParam(type, 3);
        // The offset is sent as a little-endian 32-bit int.
        byte[] data = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) tOffset).array();
        writeCustomizationParamValue(data);
        EmbrApplication.getBLEManager().getBluetoothServicesManager().processNextRequest();
    }

    /**
     * Logs each byte on its own line with its index, for debugging.
     */
    private void printByteArray(String s, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            Logger.DEBUG_LOG(getClass().getName(), s + " data [" + i + "] " + data[i]);
        }
    }

    /**
     * Parses pairs of hex digits into a fixed 4-byte array, then swaps bytes 0 and 1. Example:
     * "0A1B" gives 0A 1B 00 00 and then 1B 0A 00 00. The input must have even length and at most 8
     * characters; otherwise charAt or the array index throws.
     */
    public static byte[] hexStringToByteArray(String str) {
        int len = str.length();
        byte[] data = new byte[4];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        byte first = data[0];
        byte second = data[1];
        data[0] = second;
        data[1] = first;
        return data;
    }

    /**
     * Builds an 8-byte payload: type as little-endian int32, then the parameter selector as
     * little-endian int32. Example: (6, 1) becomes 06 00 00 00 01 00 00 00.
     */
    private void writeCustomizationParam(int type, int flow) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(type);
        byte[] typeBytes = b.array();
        b = ByteBuffer.allocate(4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(flow);
        byte[] flowBytes = b.array();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // ByteArrayOutputStream only declares IOException through OutputStream, so the catch is
        // required by the compiler but is not expected to run.
        try {
            outputStream.write(typeBytes);
            outputStream.write(flowBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte payload[] = outputStream.toByteArray();
        BleManager bleManager = EmbrApplication.getBLEManager();
        bleManager.getBluetoothServicesManager().writeCustomizationWaveFormAndParameter(payload);
    }

    private void readCustomizationParam() {
        BleManager bleManager = EmbrApplication.getBLEManager();
        bleManager.getBluetoothServicesManager().readCustomizationParameterValue();
    }

    /**
     * Byte.parseByte reads decimal and accepts only -128 to 127. Any other text throws
     * NumberFormatException before anything is written.
     */
    private void writeCustomizationParamValue(String value) {
        BleManager bleManager = EmbrApplication.getBLEManager();
        bleManager.getBluetoothServicesManager().writeCustomizationParameterValue(Byte.parseByte(value));
    }

    private void writeCustomizationParamValue(byte[] data) {
        BleManager bleManager = EmbrApplication.getBLEManager();
        bleManager.getBluetoothServicesManager().writeCustomizationParameterValue(data);
    }

    public void writeCustomizationDurationValue(UxProjectProperties.ModesData modesData, int waveformType) {
        Analytics.logModeSelection(modesData, waveformType);
        resetObserver();
        CURRENT_FLOW = WRITE_WRITE_FLOW;
        selectedWaveFormData = modesData;
        writeCustomizationParam(waveformType, 1);
        // Integer.decode accepts decimal, 0x/# hex and leading-0 octal. The cast keeps the low 8
        // bits, so "0x1E" sends 30 and "200" sends -56.
        byte data = (byte) Integer.decode(modesData.getFwDuration()).intValue();
        BleManager bleManager = EmbrApplication.getBLEManager();
        bleManager.getBluetoothServicesManager().writeCustomizationParameterValue(data);
        EmbrApplication.getBLEManager().getBluetoothServicesManager().processNextRequest();
    }

    /**
     * Persists the chosen mode and updates the last selected mode remotely before the BLE writes.
     * It then writes selector (type, 1) with the duration byte, followed by selector (type, 2)
     * with the intensity.
     */
    public void writeCustomizationDurationAndSharpnessValue(UxProjectProperties.ModesData modesData, int waveformType) {
        Analytics.logModeSelection(modesData, waveformType);
        resetObserver();
        CURRENT_FLOW = WRITE_WRITE_FLOW;
        selectedWaveFormData = modesData;
        writeCustomizationParam(waveformType, 1);
        EmbrPrefs.setCustomModeData(EmbrApplication.getContext(), selectedWaveFormData);
        CustomModesFBManager.getInstance().updateLastSelected(selectedWaveFormData.id, selectedWaveFormData.sessionType);
        byte data = (byte) Integer.decode(modesData.getFwDuration()).intValue();
        BleManager bleManager = EmbrApplication.getBLEManager();
        bleManager.getBluetoothServicesManager().writeCustomizationParameterValue(data);
        // Each value write must follow its own selector, so the intensity write has to come after
        // this second selector.
        writeCustomizationParam(waveformType, 2);
        writeCustomizationParamValue(selectedWaveFormData.wave_intensity);
        EmbrApplication.getBLEManager().getBluetoothServicesManager().processNextRequest();
    }

    /**
     * Which method is called depends on CURRENT_FLOW: onReadWriteComplete for read flows,
     * onWriteComplete for write-only flows.
     */
    public interface ReadWriteComplete {
        void onReadWriteComplete();

        void onWriteComplete();
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface CustomizationFlowType {

    }

}
