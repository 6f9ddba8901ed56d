/*
 * Plain holder for one waveform summary: duration, session, an offset average and skin average,
 * minimum and maximum as strings, plus a long count. The accessors use names that differ from the
 * private fields, e.g. getOffsetAvgValue reads toffset_avg, so any bean-style mapper sees
 * properties such as offsetAvgValue, not the field names.
 */
package com.apps.embr.wristify.data.model;

public class WaveForm {

    private String duration, session, toffset_avg,
            tskin_avg, tskin_min, tskin_max;
    /**
     * Defaults to 0 when never set, while the string fields default to null.
     */
    private long count;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOffsetAvgValue() {
        return toffset_avg;
    }

    public void setOffsetAvgValue(String avgValue) {
        this.toffset_avg = avgValue;
    }

    public String getSkinAvgValue() {
        return tskin_avg;
    }

    public void setSkinAvgValue(String avgValue) {
        this.tskin_avg = avgValue;
    }

    public String getSkinMinValue() {
        return tskin_min;
    }

    public void setSkinMinValue(String minValue) {
        this.tskin_min = minValue;
    }


    public String getSkinMaxValue() {
        return tskin_max;
    }

    public void setSkinMaxValue(String maxValue) {
        this.tskin_max = maxValue;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
