/*
 * Holds the app-wide state of one wristband in a lazily created singleton. Values that screens
 * watch are MutableLiveData fields written with postValue, and their int or long getters return -1
 * while nothing has been posted. Heat sink temperature, target temperature, battery charge and
 * timer live in small nested Observable holders instead, and each holder notifies its own
 * observers on every setValue. Observers of the model itself hear only about changes to the last
 * sync time. The remaining fields are plain values whose setters notify no one.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import androidx.lifecycle.MutableLiveData;

import com.apps.embr.wristify.util.WristifyUtil;

import java.util.Observable;

public class WristifyDeviceModel extends Observable {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WristifyDeviceModel instance;

    /**
     * Private so that every caller shares the one instance from getInstance.
     */
    private WristifyDeviceModel()
    {

    }
    /**
     * Plain value: setting it notifies neither LiveData observers nor model observers.
     */
    private long deltaOffsetTemp;
    /**
     * Stays -1 until setLastSyncedTime is first called.
     */
    private long lastSyncedTime = -1;
    private String firmWareVersion;
    /**
     * Read back through getOffsetTemp, which maps an unset value to -1.
     */
    private MutableLiveData<Long> offsetTemp = new MutableLiveData<>();
    private MutableLiveData<Long> skinTemperature = new MutableLiveData<>();

    private MutableLiveData<Integer> wristifyState = new MutableLiveData<>();
    private MutableLiveData<Integer> currentWaveForm = new MutableLiveData<>();
    private MutableLiveData<Integer> oscillationValue = new MutableLiveData<>();

    private long currentSyncTimeinSeconds;
    private String deviceID;


    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized WristifyDeviceModel getInstance() {
        if (null == instance) {
            instance = new WristifyDeviceModel();
        }
        return instance;
    }

    /**
     * setChanged is required because Observable.notifyObservers does nothing unless the changed
     * flag is set. This is called only from setLastSyncedTime.
     */
    private void notifyUpdate() {
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the live object itself, so callers can observe it, and a setValue made through it
     * bypasses setOffsetTemp.
     */
    public MutableLiveData<Long> getTOffsetLD() {
        return offsetTemp;
    }

    public MutableLiveData<Long> getSkinTemperatureLD() {
        return skinTemperature;
    }

    public MutableLiveData<Integer> getWristifyStateLD() {
        return wristifyState;
    }

    public MutableLiveData<Integer> getOscillationLD() {
        return oscillationValue;
    }

    public MutableLiveData<Integer> getCurrentWaveFormLD() {
        return currentWaveForm;
    }

    public long getCurrentSyncTimeinSeconds() {
        return currentSyncTimeinSeconds;
    }

    public void setCurrentSyncTimeinSeconds(long currentSyncTimeinSeconds) {
        this.currentSyncTimeinSeconds = currentSyncTimeinSeconds;
    }

    /**
     * Delegates to the public heatSinkTemp holder. Field initializers run before the empty
     * constructor body, so the holder exists by the time any instance method runs.
     */
    public long getHeatSinkTemp() {
        return heatSinkTemp.getHeatSinkTemp();
    }

    /**
     * Notifies observers of the heatSinkTemp holder, not observers of the model.
     */
    public void setHeatSinkTemp(long value) {
        this.heatSinkTemp.setValue(value);
    }

    public long getTargetTemp() {
        return targetTemp.getTargetTemp();
    }

    public void setTargetTemp(long value) {
        this.targetTemp.setValue(value);
    }

    public long getDeltaOffsetTemp() {
        return deltaOffsetTemp;
    }

    public void setDeltaOffsetTemp(long deltaOffsetTemp) {
        this.deltaOffsetTemp = deltaOffsetTemp;
    }

    /**
     * postValue is delivered later on the main thread, so a read made right after setOffsetTemp
     * may still return the previous value, or -1 if none was posted yet.
     */
    public long getOffsetTemp() {
        if (offsetTemp.getValue() == null) {
            return -1;
        }
        return offsetTemp.getValue();
    }

    public void setOffsetTemp(long offsetTemp) {
        // postValue lets this be called from any thread.
        this.offsetTemp.postValue(offsetTemp);
    }

    public long getSkinTemperature() {
        if (skinTemperature.getValue() == null) {
            return -1;
        }
        return skinTemperature.getValue();
    }

    public void setSkinTemperature(long skinTemperature) {
        this.skinTemperature.postValue(skinTemperature);
    }

    public int getCurrentWaveForm() {
        if (currentWaveForm.getValue() == null) {
            return -1;
        }
        return currentWaveForm.getValue();
    }

    public void setCurrentWaveForm(int currentWaveForm) {
        this.currentWaveForm.postValue(currentWaveForm);
    }

    /**
     * Returns -99 until the first setBatteryCharge.
     */
    public int getBatteryCharge() {
        return batteryLevelValue.getBatteryCharge();
    }

    public void setBatteryCharge(int batteryCharge) {
        batteryLevelValue.setValue(batteryCharge);
    }

    public int getWristifyState() {
        if (wristifyState.getValue() == null) {
            return -1;
        }
        return wristifyState.getValue();
    }

    public void setWristifyState(int wristifyState) {
        this.wristifyState.postValue(wristifyState);
    }

    public String getFirmWareVersion() {
        return firmWareVersion;
    }

    public void setFirmWareVersion(String firmWareVersion) {
        this.firmWareVersion = firmWareVersion;
    }


    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getLastSyncedTime() {
        return lastSyncedTime;
    }

    /**
     * This setter is the only one that notifies observers of the model itself.
     */
    public void setLastSyncedTime(long lastSyncedTime) {
        this.lastSyncedTime = lastSyncedTime;
        notifyUpdate();
    }

    public void setOscillation(int oscillationValue) {
        this.oscillationValue.postValue(oscillationValue);
    }

    public int getOscillationValue() {
        if (oscillationValue.getValue() == null) {
            return -1;
        }
        return oscillationValue.getValue();
    }

    /**
     * Holds a string, unlike the Integer oscillation LiveData above. Each setValue notifies this
     * holder's observers.
     */
    public static class OscillationValue extends Observable {
        private String oscillationValue;

        public void setValue(String oVal) {
            oscillationValue = oVal;
            notifyUpdate();
        }

        public String getOscillationValue() {
            return oscillationValue;
        }

        public void notifyUpdate() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Public, so observers can register on it directly. It starts at 0.
     */
    public TimerValue timerValue = new TimerValue();

    /**
     * Returns the raw timer int, exactly as getTimerStart does.
     */
    public int isTimerStart() {
        return timerValue.getTimer();
    }

    public int getTimerStart() {
        return timerValue.getTimer();
    }

    public void setTimerStart(int timerStart) {
        this.timerValue.setValue(timerStart);
    }

    public static class TimerValue extends Observable {
        private int timer = 0;

        public void setValue(int oVal) {
            timer = oVal;
            notifyUpdate();
        }

        public int getTimer() {
            return timer;
        }

        public void notifyUpdate() {
            setChanged();
            notifyObservers();
        }
    }

    public BatteryLevelValue batteryLevelValue = new BatteryLevelValue();

    public static class BatteryLevelValue extends Observable {
        /**
         * Starts at -99 and keeps that value until the first setValue.
         */
        private int batteryCharge = -99;

        public void setValue(int battery) {
            batteryCharge = battery;
            notifyUpdate();
        }

        public int getBatteryCharge() {
            return batteryCharge;
        }

        public void notifyUpdate() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * The current waveform, which is -1 if nothing has been posted, is classified by WristifyUtil.
     * The result therefore depends on that helper and on the asynchronous LiveData value.
     */
    public boolean extendedCoolingIsActive() {
        return (WristifyUtil.isCoolingWaveForm(getCurrentWaveForm()));
    }

    public boolean extendedWarmingIsActive() {
        return (WristifyUtil.isWarmingWaveForm(getCurrentWaveForm()));
    }

    /**
     * Public holder. Its observers are notified on each setHeatSinkTemp.
     */
    public HeatSinkTemperatureValue heatSinkTemp = new HeatSinkTemperatureValue();

    public static class HeatSinkTemperatureValue extends Observable {
        private long heatSinkTemp;

        public void setValue(long value) {
            heatSinkTemp = value;
            notifyUpdate();
        }

        public long getHeatSinkTemp() {
            return heatSinkTemp;
        }

        public void notifyUpdate() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Public holder. Its observers are notified on each setTargetTemp.
     */
    public TargetTemperatureValue targetTemp = new TargetTemperatureValue();

    public static class TargetTemperatureValue extends Observable {
        private long targetTemp;

        public void setValue(long value) {
            targetTemp = value;
            notifyUpdate();
        }

        public long getTargetTemp() {
            return targetTemp;
        }

        public void notifyUpdate() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Builds a multi-line dump for logging. Skin temperature, waveform and oscillation go through
     * getters that print -1 when unset. offsetTemp and wristifyState are read raw, so they print
     * null when unset.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Wristify attributes are ");
        sb.append("\n");
        sb.append("skinTemp " + getSkinTemperature());
        sb.append("\n");
        sb.append(" heatSinkTemp " + heatSinkTemp.getHeatSinkTemp());
        sb.append("\n");
        sb.append(" targetTemp " + targetTemp.getTargetTemp());
        sb.append("\n");
        sb.append(" deltaOffsetTemp " + deltaOffsetTemp);
        sb.append("\n");
        sb.append(" offsetTemp " + offsetTemp.getValue());
        sb.append("\n");
        sb.append(" firmWareVersion " + firmWareVersion);
        sb.append("\n");
        sb.append(" lastSyncedTime " + lastSyncedTime);
        sb.append("\n");
        sb.append(" currentWaveForm " + getCurrentWaveForm());
        sb.append("\n");
        sb.append(" batteryCharge " + batteryLevelValue.getBatteryCharge());
        sb.append("\n");
        sb.append(" wristifyState " + wristifyState.getValue());
        sb.append("\n");
        sb.append(" deviceID " + deviceID);
        sb.append("\n");
        sb.append(" oscillationValue " + getOscillationValue());
        sb.append("....");
        sb.append(" \n");
        return sb.toString();
    }
}
