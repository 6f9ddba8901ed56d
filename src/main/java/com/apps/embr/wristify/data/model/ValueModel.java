package com.apps.embr.wristify.data.model;

/**
 * Inclusive temperature offset range of one battery consumption level.
 */
public class ValueModel {

    private Long min;
    private Long max;

    public ValueModel() {
    }

    public Long getMin() {
        return min;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public Long getMax() {
        return max;
    }

    public void setMax(Long max) {
        this.max = max;
    }
}
