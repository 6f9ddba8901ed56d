/*
 * Serializable holder pairing one cooling WaveForm with one warming WaveForm; both start null and
 * are set and read independently through plain accessors.
 */
package com.apps.embr.wristify.ui.dashboard.model;

import com.apps.embr.wristify.data.model.WaveForm;

import java.io.Serializable;

public class WaveFormContainer implements Serializable {
    private WaveForm cooling;
    private WaveForm warming;

    public WaveForm getCooling() {
        return cooling;
    }

    public void setCooling(WaveForm cooling) {
        this.cooling = cooling;
    }

    public WaveForm getWarming() {
        return warming;
    }

    public void setWarming(WaveForm warming) {
        this.warming = warming;
    }
}
