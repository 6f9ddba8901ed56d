/*
 * Groups plain data holders for parsed device blob records. They cover parser state, typed value
 * records, an aggregate per-phase record and a waveform summary record, along with a time-scale
 * enum and second constants. The classes carry only fields and constructors, so filling them is
 * left to code in the same package. Because they are inner (non-static) classes, each instance
 * needs an enclosing BlobRecords object.
 */
package com.apps.embr.wristify.util;

public class BlobRecords {

    /**
     * A month is counted as 30 days: 30 × 86400 = 2592000 seconds. A day is 24 × 3600 = 86400
     * seconds.
     */
    private long seconds_in_month = 2592000L;
    private long seconds_in_day = 86400L;
    private long seconds_in_hour = 3600L;

    enum TimeScale {
        Hourly,
        Weekly,
        Monthly;
    }

    /**
     * Holds parser state: extraction, sync and charge times, a version, the aggregate record, and
     * session totals and waveform records for each time scale with an index for each. The start
     * offset begins at 0.
     */
    class BlobParser {

        BlobParser sharedInstance;
        long lastBlobExtractTime;
        long lastSync;
        long version;
        long lastCharge;
        AggregateDataRecord aggregatedData;
        BlobRecordUInt16 totalSessionHourly;
        BlobRecordUInt16 totalSessionsMonthly;
        BlobRecordUInt16 totalSessionsWeekly;
        WaveformRecord waveformHourly;
        WaveformRecord waveformMonthly;
        WaveformRecord waveformWeekly;
        long hourlyIndice;
        long weeklyIndice;
        long monthlyIndice;
        int startIndex = 0;
    }

    /**
     * A long covers the full unsigned 16-bit range from 0 to 65535. The flag marks whether the
     * record should be logged, and the constructors without a key use an empty key rather than the
     * null field default.
     */
    class BlobRecordUInt16 {
        long value = 0;
        boolean isNeedtoLogRecord = false;
        String key = null;

        BlobRecordUInt16() {
            this.value = 0;
            this.isNeedtoLogRecord = false;
            key = "";
        }

        BlobRecordUInt16(long withData, boolean isNeedtoLogRecord) {
            this.value = withData;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            this.key = "";
        }

        BlobRecordUInt16(long withData, boolean isNeedtoLogRecord, String key) {
            this.value = withData;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            this.key = key;
        }
    }

    /**
     * Same shape as BlobRecordUInt16 but with no key-taking constructor, so both constructors
     * leave key empty. A long holds every unsigned 32-bit value up to 4294967295.
     */
    class BlobRecordUInt32 {
        long value = 0;
        boolean isNeedtoLogRecord = false;
        String key = null;

        BlobRecordUInt32() {
            this.value = 0;
            this.isNeedtoLogRecord = false;
            key = "";
        }

        BlobRecordUInt32(long withData, boolean isNeedtoLogRecord) {
            this.value = withData;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            this.key = "";
        }
    }

    /**
     * Same two constructors as BlobRecordUInt32, and key starts empty in both.
     */
    class BlobRecordUInt64 {
        long value = 0;
        boolean isNeedtoLogRecord = false;
        String key = null;

        BlobRecordUInt64() {
            this.value = 0;
            this.isNeedtoLogRecord = false;
            key = "";
        }

        BlobRecordUInt64(long withData, boolean isNeedtoLogRecord) {
            this.value = withData;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            this.key = "";
        }
    }

    /**
     * One value field and a matching count field for each phase (init ramp, oscillation, term
     * ramp, hold and standby), for both skin and heatsink, plus cumulative durations and a session
     * count. All start at 0.
     */
    class AggregateDataRecord {
        long tskinInitRamp = 0;
        long tHeatsinkInitRamp = 0;
        long tSkinOscillation = 0;
        long tHeatsinkOscillation = 0;
        long tSkinTermRamp = 0;
        long tHeatsinkTermRamp = 0;
        long tSkinHold = 0;
        long tHeatsinkHold = 0;
        long tSkinStandby = 0;
        long tHeatsinkStandby = 0;
        long cumulativeOscillationDuration = 0;
        long cumulativeDuration = 0;
        long numberOfSessions = 0;
        long tSkinInitRampCount = 0;
        long tHeatsinkInitRampCount = 0;
        long tSkinOscillationCount = 0;
        long tHeatsinkOscillationCount = 0;
        long tSkinTermRampCount = 0;
        long tHeatsinkTermRampCount = 0;
        long tSkinHoldCount = 0;
        long tHeatsinkHoldCount = 0;
        long tSkinStandbyCount = 0;
        long tHeatsinkStandbyCount = 0;

        /**
         * Joins labels and values with no separators and includes only the first three fields. For
         * example, values 1, 2 and 3 give tskin_init_ramp1theatsink_init_ramp2tskin_oscillation3.
         */
        String dictionaryRepresentation() {
            return "tskin_init_ramp" + tskinInitRamp + "theatsink_init_ramp" + tHeatsinkInitRamp
                    + "tskin_oscillation" + tSkinOscillation;
        }
    }

    /**
     * Skin temperature min, max, average and count, offset average and count, plus duration and
     * session. isRecordUsed starts false until set by a caller.
     */
    class WaveformRecord {
        long temperatureSkinMin;
        long temperatureSkinMax;
        long temperatureSkinAvg;
        long temperatureSkinCount;
        long temperatureOffsetAvg;
        long temperatureOffsetCount;
        long duration;
        long session;
        boolean isRecordUsed = false;
    }

}
