/*
 * Parses a binary usage blob read from the wristband and writes its contents to Firebase through
 * the device-usage, device and baseline managers. parse() needs a session user whose getMac() is
 * set and a signed-in Firebase user. It first fetches the stored device-usage snapshot and then
 * the baseline snapshot, and only after both arrive does proceedWithFetchedData read the blob,
 * because new slot values are merged with what those snapshots hold. The blob is consumed front to
 * back in a fixed order: the header times, the per-waveform aggregates, the session counts per
 * hour, day and 30-day period, and then the per-waveform slot records for the same three
 * resolutions. The hourly, weekly and monthly passes must run in that order, since each fills
 * cumulative sums that the next one reads. Values above the per-resolution limits are gathered
 * into two strings and sent to Crashlytics as one non-fatal exception at the end of the run.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser;

import android.text.TextUtils;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.BaselineManager;
import com.apps.embr.wristify.data.firebase.DeviceManager;
import com.apps.embr.wristify.data.firebase.DeviceUsageManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.model.WaveForm;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.Logger;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of one parse run: the version, times and slot indices read from the header, the
 * two fetched snapshots, the baseline totals, the cumulative sums and carries, and the Crashlytics
 * message strings. The cumulative maps are created in the constructor and the carry arrays when
 * the fields are initialised, not at the start of each parse.
 */
public class Blob extends BlobBase {

    /**
     * When true, the weekly and monthly passes use their portion variants, and the hourly pass
     * sums today's hours into cumulativeHourlyData for them. When false, every slot is written as
     * read, and the cumulative maps are neither filled nor read.
     */
    private boolean isPortionCalculationEnable = true;

    /**
     * One per-waveform summary from the blob, filled by getDataForWaveForm. Its byte layout is ten
     * 2-byte temperature values, two 8-byte durations converted to minutes, a 2-byte session count
     * and ten 2-byte counts. Fields left at the no-argument record are unflagged, and
     * getAggregatedWaveForm drops them.
     */
    class AggregateDataRecord {
        BlobRecordUInt16 tskinInitRamp = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkInitRamp = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinOscillation = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkOscillation = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinTermRamp = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkTermRamp = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinHold = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkHold = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinStandby = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkStandby = new BlobRecordUInt16();
        BlobRecordUInt16 numberOfSessions = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinInitRampCount = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkInitRampCount = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinOscillationCount = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkOscillationCount = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinTermRampCount = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkTermRampCount = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinHoldCount = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkHoldCount = new BlobRecordUInt16();
        BlobRecordUInt16 tSkinStandbyCount = new BlobRecordUInt16();
        BlobRecordUInt16 tHeatsinkStandbyCount = new BlobRecordUInt16();

        BlobRecordUInt32 cumulativeOscillationDuration = new BlobRecordUInt32();
        BlobRecordUInt32 cumulativeDuration = new BlobRecordUInt32();
        /**
         * Debug text that puts each field's value on its own line. Each record's flag and key are
         * left out.
         */
        public String toString() {
            return "tskinInitRamp " + tskinInitRamp.value + "\n" + "tHeatsinkInitRamp " + tHeatsinkInitRamp.value + "\n" + "tSkinOscillation " + tSkinOscillation.value + "\n" + "tSkinTermRamp " + tSkinTermRamp.value + "\n" +
                    "tHeatsinkTermRamp " + tHeatsinkTermRamp.value + "\n" + "tSkinHold " + tSkinHold.value + "\n" + "tHeatsinkHold " + tHeatsinkHold.value + "\n" +
                    "tSkinStandby " + tSkinStandby.value + "\n" + "tHeatsinkStandby " + tHeatsinkStandby.value + "\n" + "numberOfSessions " +
                    numberOfSessions.value + "\n" + "tSkinInitRampCount " + tSkinInitRampCount.value +
                    "\n" + "tHeatsinkInitRampCount " + tHeatsinkInitRampCount.value + "\n" +
                    "tSkinOscillationCount " + tSkinOscillationCount.value + "\n" +
                    "tHeatsinkOscillationCount " + tHeatsinkOscillationCount.value + "\n" +
                    "tSkinTermRampCount " + tSkinTermRampCount.value + "\n" +
                    "tHeatsinkTermRampCount " + tHeatsinkTermRampCount.value + "\n" +
                    "tSkinHoldCount " + tSkinHoldCount.value + "\n" +
                    "tHeatsinkHoldCount " + tHeatsinkHoldCount.value + "\n" +
                    "tSkinStandbyCount " + tSkinStandbyCount.value + "\n" +
                    "tHeatsinkStandbyCount " + tHeatsinkStandbyCount.value + "\n" +
                    "cumulativeOscillationDuration " + cumulativeOscillationDuration.value + "\n" + "cumulativeDuration "+cumulativeDuration.value;
        }
    }


    /**
     * One slot of one waveform: the duration in minutes, the session count, and the temperature
     * offset average and count, each kept as a flagged record. getWaveFormMap writes nothing for a
     * record whose isRecordUsed is false.
     */
    class WaveformRecord  {

        BlobRecordUInt32 duration = new BlobRecordUInt32();
        BlobRecordUInt16 session = new BlobRecordUInt16();
        BlobRecordUInt16 temperatureOffsetAvg = new BlobRecordUInt16();
        BlobRecordUInt16 temperatureOffsetCount = new BlobRecordUInt16();

        /**
         * getWaveFormRecord does not assign the skin fields, so for parsed slots they keep these
         * defaults: value 0 and unflagged.
         */
        BlobRecordUInt16 temperatureSkinAvg = new BlobRecordUInt16();
        BlobRecordUInt16 temperatureSkinCount = new BlobRecordUInt16();
        BlobRecordUInt16 temperatureSkinMin = new BlobRecordUInt16();
        BlobRecordUInt16 temperatureSkinMax = new BlobRecordUInt16();

        /**
         * Set by getWaveFormRecord for slots inside the synced range. calculateMonthlyWaveForms
         * also sets it when a carry reaches an older month slot.
         */
        boolean isRecordUsed = false;
    }

    /**
     * Running baseline for one group of two waveforms. count is the number of day slots that
     * contributed in this run plus the count already stored in Firebase.
     */
    class BaseLineWaveFormRecord  extends WaveformRecord{
        long count = 0;
    }

    /**
     * A value plus the flag that decides whether getWaveFormMap or getAggregatedWaveForm writes
     * it. The no-argument form means not available: value 0, unflagged, key N/A. value is a long,
     * so the UInt16 and UInt32 forms differ only by name.
     */
    class BlobRecordUInt16 {

        long value = 0;
        boolean isNeedtoLogRecord = false;
        String key = null;

        BlobRecordUInt16() {
            value = 0;
            isNeedtoLogRecord = false;
            key = "N/A";
        }

        /**
         * The readers in this class build their flagged records with this form, which sets key to
         * an empty string.
         */
        BlobRecordUInt16(long value, boolean isNeedtoLogRecord) {
            this.value = value;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            key = "";
        }

        BlobRecordUInt16(long value, boolean isNeedtoLogRecord, String key) {
            this.value = value;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            this.key = key;
        }

        public String toString() {
            return "value " + value + "\n" + "isNeedtoLogRecord " + isNeedtoLogRecord + "\n" + "key " + key;
        }
    }

    /**
     * Same shape as BlobRecordUInt16. It holds the durations, which come from 4-byte slot fields
     * and 8-byte aggregate fields.
     */
    class BlobRecordUInt32 {
        long value = 0;
        boolean isNeedtoLogRecord = false;
        String key = null;

        BlobRecordUInt32() {
            value = 0;
            isNeedtoLogRecord = false;
            key = "N/A";
        }

        BlobRecordUInt32(long value, boolean isNeedtoLogRecord) {
            this.value = value;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            key = "";
        }

        BlobRecordUInt32(long value, boolean isNeedtoLogRecord, String key) {
            this.value = value;
            this.isNeedtoLogRecord = isNeedtoLogRecord;
            this.key = key;
        }

        public String toString() {
            return "value " + value + "\n" + "isNeedtoLogRecord " + isNeedtoLogRecord + "\n" + "key " + key;
        }
    }

    /**
     * Both values are read from the header, divided by 1000 and then used as seconds. lastSyncTime
     * drives the slot indices and the divider factors, while extractionTime is used only for the
     * aggregated times.
     */
    private long lastSyncTime, extractionTime;
    /**
     * The blob version, read first. Below 5, parsing stops after the header. Version 6 stores raw
     * waveform slots 1 and 3 as waveform4 and waveform5.
     */
    private int versionCode;

    /**
     * Number of aggregate records that readWaveFormAggregatedData reads, one per raw waveform.
     */
    private static final int WAVEFORM_TYPE = 4;
    /**
     * Byte length of the version field at the start of the blob.
     */
    private static final int VERSION_SIZE = 2;

    /**
     * Newest slot of the hour, day and 30-day arrays in the blob, set in proceedWithFetchedData
     * from lastSyncTime. These fields are static, so every Blob instance sees the values from the
     * most recent parse.
     */
    private static int hourlyIndice;
    private static int weeklyIndice;
    private static int monthlyIndice;

    /**
     * Thirty days in seconds (30 × 86400). The blob's month slots are fixed 30-day periods, and
     * calculateMonthlyWaveForms splits them across calendar months.
     */
    private long seconds_in_month = 2592000;

    private long seconds_in_day = 86400;

    private long seconds_in_hour = 3600;

    /**
     * Set by parse and cleared when a run finishes, stops early or has a fetch cancelled. The
     * baseline listener only starts parsing while it is set.
     */
    private boolean proceeding = false;

    private BaselineManager baselineManager;
    private DeviceManager deviceManager;
    private DeviceUsageManager deviceUsageManager;
    private String TAG = "Blob parsing ";




    /**
     * Converts the version bytes with convertBytesToUInt8. proceedWithFetchedData passes it the
     * first two bytes of the blob.
     */
    public int getBlobVersion(byte[] val) {
        return getParserUtil().convertBytesToUInt8(val);
    }

    /**
     * Copies the first VERSION_SIZE bytes of the array. bytes must hold at least that many, or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    public byte[] getBlobVersionBytes(byte[] bytes) {
        int versionSize = getBlobVersionSize();
        byte[] val = new byte[versionSize];

        for (int i = 0; i < versionSize; i++) {
            val[i] = bytes[i];
        }
        return val;
    }

    public int getBlobVersionSize() {
        return VERSION_SIZE;
    }

    /**
     * One session-count slot. time is its index in the blob, and value is the count as a decimal
     * string, or N/A for a slot past the synced range.
     */
    class SessionTime {
        public int time;
        public String value;
    }

    /**
     * Creates the three managers and the two cumulative sums once per instance. Every later run
     * adds to these same maps.
     */
    public Blob() {
        deviceManager = new DeviceManager();
        deviceUsageManager = new DeviceUsageManager();
        baselineManager = new BaselineManager();
        cumulativeHourlyData = new CumulativeData();
        cumulativeWeeklyData = new CumulativeData();
    }

    /**
     * First step of the fetch chain. It keeps the device-usage snapshot and then asks for the
     * baseline data, so the blob is parsed only after both reads have delivered data.
     */
    private ValueEventListener deviceUsageManagerValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            deviceUsageDataSnapshotValue = dataSnapshot;
            baselineManager.fetchBaseLineData(baselineManagerValueEventListener);
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled read ends the run: proceeding is cleared, the blob is not parsed, and
            // parse has to be called again.
            Logger.EXCEPTION(databaseError.getMessage());
            proceeding = false;
        }
    };

    private ValueEventListener baselineManagerValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            baselineDataSnapshotValue = dataSnapshot;
            // Because proceeding is cleared when a run ends, a later callback to this listener
            // only refreshes the stored snapshot and starts no new run.
            if (proceeding) {
                proceedWithFetchedData();
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
            Logger.EXCEPTION(databaseError.getMessage());
            proceeding = false;
        }
    };

    /**
     * DAYS_IN_MONTH is the period length used to split the 30-day slots. The other two are the
     * slot counts of the daily and hourly arrays, and they also select a resolution in the
     * switches.
     */
    private static final int DAYS_IN_MONTH = 30;
    private static final int DAYS_IN_WEEK = 7;
    private static final int HOURS_IN_DAY = 24;

    /**
     * Scratch and carry values for calculateMonthlyWaveForms. Each array is indexed by raw
     * waveform 0–3 and holds the part of the newer 30-day slot that belongs to the next older
     * calendar month.
     */
    private long durationPortionForThisMonth = 0;
    private long[] durationPortionForNextMonth = {0,0,0,0};
    private long sessionPortionForThisMonth = 0;
    private long[] sessionPortionForNextMonth = {0,0,0,0};


    /**
     * Returns a new array with rows and columns swapped, so a 24×4 array becomes 4×24. The records
     * themselves are shared, not copied, and m must have at least one row.
     */
    private WaveformRecord[][] transposeMatrix(WaveformRecord[][] m) {
        WaveformRecord[][] temp = new WaveformRecord[m[0].length][m.length];
        for (int i = 0; i < m.length; i++)
            for (int j = 0; j < m[0].length; j++)
                temp[j][i] = m[i][j];
        return temp;
    }



    /**
     * Number of waveforms per slot in the time-resolved arrays. Every row built by
     * readTimeResolvedDataWithRespectToTimeWithoutTranspose has this length.
     */
    private static final int TotalWaveForms = 4;
    private static final int HOURLY = 1;
    private static final int WEEKLY = 3;
    private static final int MONTHLY = 2;
    private static final int MONTH_QUARTER_YEAR = 3;
    /**
     * Marks session slots past the synced range. The three session save methods skip these slots.
     */
    private static final String NOT_AVAILABLE = "N/A";

    /**
     * Returns the larger of the two values. aggregateDataToFirebaseModel uses it for the log
     * beginning period.
     */
    private long max(long m, long n) {
        return m < n ? n : m;
    }

    /**
     * Messages about hourly values above their limits. They are reset at the start of each run and
     * sent to Crashlytics together at its end.
     */
    private String DurationLogsForCrashlytics;
    private String sessionLogsForCrashlytics;

    /**
     * Starts a run. Without a session user that has a getMac() value and a signed-in Firebase
     * user, it returns and nothing changes. Otherwise the parsing happens later, from the baseline
     * listener, once both snapshots have loaded.
     */
    public void parse() {
        User user = Session.getInstance().getUser();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getMac() == null || firebaseUser == null) {
            return;
        }
        proceeding = true;
        deviceUsageManager.fetchAllData(deviceUsageManagerValueEventListener);
    }

    /**
     * Device-usage and baseline data as fetched before parsing. New slot values and session counts
     * are added to what these snapshots hold rather than replacing it.
     */
    private DataSnapshot deviceUsageDataSnapshotValue;
    private DataSnapshot baselineDataSnapshotValue;

    /**
     * Consumes the blob in its fixed layout. Every read depends on the reads before it having
     * taken exactly their byte counts, so these calls must keep this order. When it is called
     * directly, merges use whatever snapshots are currently held.
     */
    public void proceedWithFetchedData() {

        DurationLogsForCrashlytics = "";
        sessionLogsForCrashlytics = "";

        // The version takes 2 bytes. Together with the three 8-byte times, the header is 2 + 8 + 8
        // + 8 = 26 bytes.
        versionCode = getBlobVersion(getBytesToLength(data, 2));
        Logger.LOG_E(TAG, "versionCode " + versionCode);
        removeDataRead(2);

        //Capture last sync time from firmware
        byte[] lastSyncTimeBytes = getBytesToLength(data, 8);
        // Divided by 1000 and used as seconds from here on, both for the indices below and for the
        // divider factors.
        lastSyncTime = getParserUtil().byteToUInt32(lastSyncTimeBytes) / 1000;
        Logger.LOG_E(TAG, "lastSyncTime " + lastSyncTime);
        removeDataRead(8);

        // Worked example: a lastSyncTime of 90000 gives hour 25 % 24 = 1, day 1 % 7 = 1 and 30-day
        // period 0 % 3 = 0. These are the newest slots of each circular array.
        hourlyIndice = (int) ((lastSyncTime / seconds_in_hour) % HOURS_IN_DAY);
        weeklyIndice = (int) ((lastSyncTime / seconds_in_day) % DAYS_IN_WEEK);
        monthlyIndice = (int) ((lastSyncTime / seconds_in_month) % MONTH_QUARTER_YEAR);


        Logger.LOG_E(TAG, "INDICES..... \n hourly " + hourlyIndice + " weekly " + weeklyIndice + " monthly " + monthlyIndice);

        // The charge time is read only to step past its 8 bytes. The extraction time feeds the
        // aggregated times.
        readLastChargeTime();
        lastBlobExtractTime();

        // The whole header is consumed before this check. Older versions write no data and do not
        // update the sync times.
        if (versionCode < 5) {
            proceeding = false;
            return;// older blob versions are not parsed
        }
        // The aggregates (4 × 58 bytes) and the session counts (24 + 7 + 3 two-byte slots) come
        // before the per-waveform slot records, so these two calls must come first.
        readWaveFormAggregatedData();
        readTotalSessionsAndSaveToFirebase();

        // Tags later Crashlytics reports with the user's uuid and getMac() value.
        Crashlytics.setUserIdentifier(Session.getInstance().getUser().uuid + "," + Session.getInstance().getUser().getMac());

        // The hourly pass runs first because, with portions enabled, it fills
        // cumulativeHourlyData, and the weekly pass uses those sums for today's slot.
        convertToHourlyFirebaseFormat("hourly", readTimeResolvedDataWithRespectToTimeWithoutTranspose(HOURS_IN_DAY));


        WaveformRecord weeklyWaveformRecords[][] = readTimeResolvedDataWithRespectToTimeWithoutTranspose(DAYS_IN_WEEK);

        // The baseline works on the raw day slots before the weekly pass rewrites today's slot and
        // writes the records. The flags it sets on waveforms 0 and 2 are then seen by
        // getWaveFormMap.
        baselineCalculations(weeklyWaveformRecords);

        if (isPortionCalculationEnable)
            convertToWeeklyFirebaseFormatWithMiniPortions("weekly", weeklyWaveformRecords);
        else
            convertToWeeklyFirebaseFormat("weekly", weeklyWaveformRecords);

        // The monthly portion pass reads cumulativeWeeklyData, so it has to follow the weekly
        // pass.
        WaveformRecord quarterWaveformRecords[][] = readTimeResolvedDataWithRespectToTimeWithoutTranspose(MONTH_QUARTER_YEAR);

        if (isPortionCalculationEnable)
            convertToMonthlyFirebaseFormatWithPortions("monthly", quarterWaveformRecords);
        else
            convertToMonthlyFirebaseFormat("monthly", quarterWaveformRecords);

        // All range messages from the run go out as one Crashlytics exception.
        if (!TextUtils.isEmpty(DurationLogsForCrashlytics) || !TextUtils.isEmpty(sessionLogsForCrashlytics)) {
            logAtCrashLytics(DurationLogsForCrashlytics + "\n" + "\n" + sessionLogsForCrashlytics);
        }

        onBlobParsingFinish();
    }
    CumulativeData cumulativeHourlyData;
    CumulativeData cumulativeWeeklyData;

    /**
     * Per-waveform sums keyed "duration" and "session", with one map for each mapped waveform
     * index 0–5. A missing key counts as 0 when a value is added.
     */
    class CumulativeData {

        public HashMap<String, Long> waveform0;
        public HashMap<String, Long> waveform1;
        public HashMap<String, Long> waveform2;
        public HashMap<String, Long> waveform3;
        public HashMap<String, Long> waveform4;
        public HashMap<String, Long> waveform5;
        int totalSession = 0;
        int totalTOffset = 0;

        CumulativeData() {
            waveform0 = new HashMap<>();
            waveform1 = new HashMap<>();
            waveform2 = new HashMap<>();
            waveform3 = new HashMap<>();
            waveform4 = new HashMap<>();
            waveform5 = new HashMap<>();
        }
    }

    /**
     * Writes the sync time that aggregateDataToFirebaseModel set to the device node and the usage
     * node. It then clears proceeding, so later listener callbacks do nothing.
     */
    private void onBlobParsingFinish() {
        UpdateLastSyncInDevices();
        upDateLastSyncTime();
        Logger.LOG_E(TAG, "Everything is completed");

        proceeding = false;
    }

    /**
     * Sums the six day slots before the newest one into a warming group (waveforms 0 and 1) and a
     * cooling group (waveforms 2 and 3). It then merges these with the stored baseline and writes
     * the result. A day counts for a group when either waveform is flagged and either has a
     * positive duration; it then adds both durations and both sessions, and increments count by
     * one.
     */
    private void baselineCalculations(WaveformRecord[][] weeklyWaveformRecords) {
        Logger.DEBUG_LOG("baselineCalculations", "STARTED.............");

        cooling = new BaseLineWaveFormRecord();
        warming = new BaseLineWaveFormRecord();

        //loop over the previous days of the week
        for (int index=1;index<weeklyWaveformRecords.length;index++){

            // Walks back from the newest day slot. With weeklyIndice 3, index 1 to 6 gives slots
            // 2, 1, 0, 6, 5, 4. Java's % keeps the sign of the dividend, so -1 becomes 6 after the
            // correction below. Slot 3, the newest day, is never visited.
            int binWeekIndex = (weeklyIndice - index) % weeklyWaveformRecords.length;
            Logger.DEBUG_LOG("baselineCalculations", "binWeekIndex " + binWeekIndex);
            if (binWeekIndex < 0) {
                binWeekIndex += DAYS_IN_WEEK;
            }

            // Every row has TotalWaveForms records, so this holds for arrays built by the slot
            // reader, and the checked row has the same length as row binWeekIndex.
            if (weeklyWaveformRecords[index].length == 4) {

                WaveformRecord w0 = weeklyWaveformRecords[binWeekIndex][0];
                WaveformRecord w1 = weeklyWaveformRecords[binWeekIndex][1];

                Logger.DEBUG_LOG("baselineCalculations", "waveformRecord0 " + w0.duration.isNeedtoLogRecord);
                Logger.DEBUG_LOG("baselineCalculations", "waveformRecord1 " + w1.duration.isNeedtoLogRecord);

                //Warming waveforms 0 and 1
                if ((w0.duration.isNeedtoLogRecord || w1.duration.isNeedtoLogRecord) && (w0.duration.value > 0 || w1.duration.value > 0 )) {

                    // Flags waveform 0 so that getWaveFormMap writes its duration and session even
                    // for a new node. Waveform 1 keeps its own flags.
                    w0.duration.isNeedtoLogRecord = true;
                    w0.session.isNeedtoLogRecord = true;
                    warming.duration.value += (w0.duration.value + w1.duration.value);
                    warming.session.value += (w0.session.value + w1.session.value);
                    warming.count += 1;
                    Logger.DEBUG_LOG("baselineCalculations", "warming.count "+warming.count);
                }

                WaveformRecord w2 = weeklyWaveformRecords[binWeekIndex][2];
                WaveformRecord w3 = weeklyWaveformRecords[binWeekIndex][3];

                Logger.DEBUG_LOG("baselineCalculations", "waveformRecord2 " + w2.duration.isNeedtoLogRecord);
                Logger.DEBUG_LOG("baselineCalculations", "waveformRecord3 " + w3.duration.isNeedtoLogRecord);

                //Cooling waveforms 2 and 3
                if ((w2.duration.isNeedtoLogRecord|| w3.duration.isNeedtoLogRecord) && (w2.duration.value > 0 || w3.duration.value > 0 )) {

                    w2.duration.isNeedtoLogRecord = true;
                    w2.session.isNeedtoLogRecord = true;
                    cooling.duration.value += (w2.duration.value + w3.duration.value);
                    cooling.session.value += (w2.session.value + w3.session.value);
                    cooling.count += 1;
                    Logger.DEBUG_LOG("baselineCalculations", "cooling.count "+cooling.count);
                }
            }
            Logger.DEBUG_LOG("baselineCalculations", "cooling.count " + cooling.count);
            Logger.DEBUG_LOG("baselineCalculations", "warming.count " + warming.count);
        }
        updateBaselineCalculationWithExistingBaselineData();
    }

    /**
     * Recreated at each baselineCalculations call, so each run starts from this blob's days and
     * then adds the stored baseline.
     */
    private BaseLineWaveFormRecord cooling;
    private BaseLineWaveFormRecord warming;

    /**
     * Adds the stored duration, session and count of each group to this run's totals, so the
     * baseline grows with every sync. With no stored data, the totals are written as computed. The
     * casts expect string values, which matches the string maps that pushBaseLineToFireBase passes
     * to insert.
     */
    private void updateBaselineCalculationWithExistingBaselineData() {

        if(baselineDataSnapshotValue != null && baselineDataSnapshotValue.exists()) {

            Logger.DEBUG_LOG("baselineCalculations", "baselineDataSnapshotValue EXISTS " );

            DataSnapshot coolingDataSnapshotValue = baselineDataSnapshotValue.child(BaselineManager.COOLING);

            if(coolingDataSnapshotValue != null && coolingDataSnapshotValue.exists()) {
                long durationVal = getValidValue((String) coolingDataSnapshotValue.child(BaselineManager.DURATION).getValue());
                long sessionVal = getValidValue((String) coolingDataSnapshotValue.child(BaselineManager.SESSION).getValue());
                long countVal = getValidValue((String) coolingDataSnapshotValue.child(BaselineManager.COUNT).getValue());
                cooling.count += countVal;
                cooling.duration.value += durationVal;
                cooling.session.value += sessionVal;
            }

            DataSnapshot warmingDataSnapshotValue = baselineDataSnapshotValue.child(BaselineManager.WARMING);

            if(warmingDataSnapshotValue != null && warmingDataSnapshotValue.exists()) {
                long durationVal = getValidValue((String) warmingDataSnapshotValue.child(BaselineManager.DURATION).getValue());
                long sessionVal = getValidValue((String) warmingDataSnapshotValue.child(BaselineManager.SESSION).getValue());
                long countVal = getValidValue((String) warmingDataSnapshotValue.child(BaselineManager.COUNT).getValue());
                warming.count += countVal;
                warming.duration.value += durationVal;
                warming.session.value += sessionVal;
            }
        }
        Logger.DEBUG_LOG("baselineCalculations", "pushBaseLineToFireBase cooling.count "+ cooling.count);
        Logger.DEBUG_LOG("baselineCalculations", "pushBaseLineToFireBase warming.count "+ warming.count);
        pushBaseLineToFireBase();
    }

    /**
     * Writes both groups in one insert call, with each total stored as a decimal string under
     * DURATION, SESSION and COUNT.
     */
    private void pushBaseLineToFireBase() {

        HashMap<String, String> coolingMap = new HashMap<>();
        coolingMap.put(BaselineManager.DURATION, cooling.duration.value+"");
        coolingMap.put(BaselineManager.SESSION, cooling.session.value+"");
        coolingMap.put(BaselineManager.COUNT, cooling.count+"");

        HashMap<String, String> warmingMap = new HashMap<>();
        warmingMap.put(BaselineManager.DURATION, warming.duration.value+"");
        warmingMap.put(BaselineManager.SESSION, warming.session.value+"");
        warmingMap.put(BaselineManager.COUNT, warming.count+"");

        baselineManager.insert(coolingMap, warmingMap);
    }

    /**
     * Stores the sync time that aggregateDataToFirebaseModel set during this run, together with
     * the uid of the signed-in user as the current owner.
     */
    private void UpdateLastSyncInDevices() {
        HashMap<String, String> deviceMap = new HashMap<>();
        deviceMap.put("last_sync_device_to_app", WristifyDeviceModel.getInstance().getCurrentSyncTimeinSeconds() + "");
        deviceMap.put("current_owner", FirebaseAuth.getInstance().getCurrentUser().getUid());
        deviceManager.update(deviceMap);
    }

    /**
     * Stores the same sync time on the device-usage node.
     */
    private void upDateLastSyncTime() {
        WristifyDeviceModel m = WristifyDeviceModel.getInstance();
        deviceUsageManager.insertLastSync(m.getCurrentSyncTimeinSeconds() + "");
    }

    /**
     * Writes the 24 hourly slots under epoch-second keys, starting at the current clock hour and
     * stepping back one hour per slot. Hours that are still on today are summed into
     * cumulativeHourlyData for the weekly pass.
     */
    private void convertToHourlyFirebaseFormat(String nodeType, WaveformRecord[][] hourWaveformRecords) {

        // Once indexForHour goes below 0, the key falls on the previous day. Calendar is lenient
        // by default, so setting HOUR_OF_DAY to -1 gives 23:00 of yesterday.
        int indexForHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        for (int index = 0; index < hourWaveformRecords.length; index++) {

            long hourFirebaseKey = convertHoursToFirebaseKey(indexForHour);
            // find out index of waveforms.
            int binWeekIndex = (hourlyIndice - index) % hourWaveformRecords.length;

            // With hourlyIndice 1, slots 0, 1 and 2 give bins 1, 0 and 23, so the walk goes back
            // in a circle from the newest hour slot.
            if (binWeekIndex < 0) {
                binWeekIndex += HOURS_IN_DAY;
            }


            // All rows have TotalWaveForms entries, so the bound taken from row index also fits
            // row binWeekIndex.
            for (int waveformIndex = 0; waveformIndex < hourWaveformRecords[index].length; waveformIndex++) {
                WaveformRecord wf = hourWaveformRecords[binWeekIndex][waveformIndex];

                if (wf.isRecordUsed) {

                    // For version 6, raw slots 1 and 3 are stored as waveform4 and waveform5, and
                    // the sums, lookups and writes all use the mapped number.
                    int mappedWaveformIndex = getWaveFormIndex(waveformIndex);

                    if (indexForHour >= 0 && isPortionCalculationEnable) {
                        sumHourlyWaveFormsValues(mappedWaveformIndex, wf);
                    }

                    // The node name uses the mapped index. It matches the key that
                    // getExistingWaveFormNode reads for the merge.
                    Map<String, String> waveFormMap = getWaveFormMap(wf, "hourly", hourFirebaseKey + "", mappedWaveformIndex);

                    if (waveFormMap != null) {
                        deviceUsageManager.insertWaveForm(nodeType, "" + hourFirebaseKey, "waveform" + mappedWaveformIndex, waveFormMap);
                    }
                }
            }
            indexForHour--;
        }
    }

    /**
     * Adds the record's duration and session to the hourly totals of one mapped waveform. An index
     * outside 0–5 is ignored. Example: a stored duration of 12 and a record duration of 5 leave
     * 17.
     */
    private void sumHourlyWaveFormsValues(int waveformIndex, WaveformRecord wf) {
        Long summedValue = 0L;

        switch(waveformIndex) {

            case 0:
                summedValue = getValidVal(cumulativeHourlyData.waveform0.get("duration")) + wf.duration.value;
                cumulativeHourlyData.waveform0.put("duration", summedValue);
                summedValue = getValidVal(cumulativeHourlyData.waveform0.get("session")) + wf.session.value;
                cumulativeHourlyData.waveform0.put("session", summedValue);
                break;

            case 1:
                summedValue = getValidVal(cumulativeHourlyData.waveform1.get("duration")) + wf.duration.value;
                cumulativeHourlyData.waveform1.put("duration", summedValue);

                summedValue = getValidVal(cumulativeHourlyData.waveform1.get("session")) + wf.session.value;
                cumulativeHourlyData.waveform1.put("session", summedValue);
                break;

            case 2:
                summedValue = getValidVal(cumulativeHourlyData.waveform2.get("duration")) + wf.duration.value;
                cumulativeHourlyData.waveform2.put("duration", summedValue);

                summedValue = getValidVal(cumulativeHourlyData.waveform2.get("session")) + wf.session.value;
                cumulativeHourlyData.waveform2.put("session", summedValue);
                break;

            case 3:
                summedValue = getValidVal(cumulativeHourlyData.waveform3.get("duration")) + wf.duration.value;
                cumulativeHourlyData.waveform3.put("duration", summedValue);

                summedValue = getValidVal(cumulativeHourlyData.waveform3.get("session")) + wf.session.value;
                cumulativeHourlyData.waveform3.put("session", summedValue);
                break;

            case 4:
                summedValue = getValidVal(cumulativeHourlyData.waveform4.get("duration")) + wf.duration.value;
                cumulativeHourlyData.waveform4.put("duration", summedValue);

                summedValue = getValidVal(cumulativeHourlyData.waveform4.get("session")) + wf.session.value;
                cumulativeHourlyData.waveform4.put("session", summedValue);
                break;

            case 5:
                summedValue = getValidVal(cumulativeHourlyData.waveform5.get("duration")) + wf.duration.value;
                cumulativeHourlyData.waveform5.put("duration", summedValue);

                summedValue = getValidVal(cumulativeHourlyData.waveform5.get("session")) + wf.session.value;
                cumulativeHourlyData.waveform5.put("session", summedValue);
                break;
        }
    }

    /**
     * Same as sumHourlyWaveFormsValues, but adds into cumulativeWeeklyData, which
     * calculateMonthlyWaveForms reads for the newest month.
     */
    private void sumWeeklyWaveFormsValues(int waveformIndex, WaveformRecord wf) {
        Long summedValue = 0L;

        switch(waveformIndex) {

            case 0:
                summedValue = getValidVal(cumulativeWeeklyData.waveform0.get("duration")) + wf.duration.value;
                cumulativeWeeklyData.waveform0.put("duration", summedValue);
                summedValue = getValidVal(cumulativeWeeklyData.waveform0.get("session")) + wf.session.value;
                cumulativeWeeklyData.waveform0.put("session", summedValue);
                break;

            case 1:
                summedValue = getValidVal(cumulativeWeeklyData.waveform1.get("duration")) + wf.duration.value;
                cumulativeWeeklyData.waveform1.put("duration", summedValue);
                summedValue = getValidVal(cumulativeWeeklyData.waveform1.get("session")) + wf.session.value;
                cumulativeWeeklyData.waveform1.put("session", summedValue);
                break;

            case 2:
                summedValue = getValidVal(cumulativeWeeklyData.waveform2.get("duration")) + wf.duration.value;
                cumulativeWeeklyData.waveform2.put("duration", summedValue);

                summedValue = getValidVal(cumulativeWeeklyData.waveform2.get("session")) + wf.session.value;
                cumulativeWeeklyData.waveform2.put("session", summedValue);
                break;

            case 3:
                summedValue = getValidVal(cumulativeWeeklyData.waveform3.get("duration")) + wf.duration.value;
                cumulativeWeeklyData.waveform3.put("duration", summedValue);

                summedValue = getValidVal(cumulativeWeeklyData.waveform3.get("session")) + wf.session.value;
                cumulativeWeeklyData.waveform3.put("session", summedValue);
                break;

            case 4:
                summedValue = getValidVal(cumulativeWeeklyData.waveform4.get("duration")) + wf.duration.value;
                cumulativeWeeklyData.waveform4.put("duration", summedValue);

                summedValue = getValidVal(cumulativeWeeklyData.waveform4.get("session")) + wf.session.value;
                cumulativeWeeklyData.waveform4.put("session", summedValue);
                break;

            case 5:
                summedValue = getValidVal(cumulativeWeeklyData.waveform5.get("duration")) + wf.duration.value;
                cumulativeWeeklyData.waveform5.put("duration", summedValue);

                summedValue = getValidVal(cumulativeWeeklyData.waveform5.get("session")) + wf.session.value;
                cumulativeWeeklyData.waveform5.put("session", summedValue);
                break;
        }
    }

    /**
     * Turns a missing map entry into 0, so the sums and the weekly getters never add null.
     */
    private Long getValidVal(Long aLong) {
        if(aLong==null){
            return 0L;
        }
        return aLong;
    }

    /**
     * Plain weekly pass, used when portions are off. It writes the seven day slots under date keys
     * from today backwards, with the same circular walk as the hourly pass. It does not add to the
     * cumulative sums or replace today's values.
     */
    private void convertToWeeklyFirebaseFormat(String nodeType, WaveformRecord[][] weeklyWaveformRecords) {

        int indexForWeek = 0;

        for (int index = 0; index < weeklyWaveformRecords.length; index++) {

            String weekFirebaseKey = convertWeekToFirebaseKey(indexForWeek);
            // find out index of waveforms.
            int binWeekIndex = (weeklyIndice - index) % weeklyWaveformRecords.length;

            if (binWeekIndex < 0) {
                binWeekIndex += DAYS_IN_WEEK;
            }

            for (int waveformIndex = 0; waveformIndex < weeklyWaveformRecords[index].length; waveformIndex++) {
                WaveformRecord wf = weeklyWaveformRecords[binWeekIndex][waveformIndex];

                if (wf.isRecordUsed) {
                    int mappedWaveformIndex = getWaveFormIndex(waveformIndex);

                    Map<String, String> waveFormMap = getWaveFormMap(wf, "weekly", weekFirebaseKey, mappedWaveformIndex);

                    if (waveFormMap != null) {
                        deviceUsageManager.insertWaveForm(nodeType, weekFirebaseKey, "waveform" + mappedWaveformIndex, waveFormMap);
                    }
                }
            }
            indexForWeek--;
        }
    }

    /**
     * Writes the seven daily slots under date keys from today backwards. Today's values are
     * replaced by the hourly sums for today's hours. Every day that still falls in the current
     * calendar month (indexForDay above 0) is added to cumulativeWeeklyData, which the monthly
     * split reads.
     */
    private void convertToWeeklyFirebaseFormatWithMiniPortions(String nodeType, WaveformRecord[][] weeklyWaveformRecords) {

        Calendar calendar = Calendar.getInstance();

        // Worked example: on the 3rd, day offsets 0, -1 and -2 have indexForDay 3, 2 and 1 and are
        // summed, while offset -3 has 0 and is not.
        int indexForDay = calendar.get(Calendar.DAY_OF_MONTH);
        int indexForWeek = 0;
        int nextIndex = 0;

        int nextBinWeekIndex = 0;
        for (int index = 0; index < weeklyWaveformRecords.length; index++) {

            nextIndex = index + 1;

            String weekFirebaseKey = convertWeekToFirebaseKey(indexForWeek);
            // find out index of waveforms.
            int binWeekIndex = (weeklyIndice - index) % weeklyWaveformRecords.length;
            // nextBinWeekIndex is the slot of the next older day. For index 6 it wraps to the
            // newest slot, which has already been written in this loop.
            nextBinWeekIndex = (weeklyIndice - nextIndex) % weeklyWaveformRecords.length;

            if (binWeekIndex < 0) {
                binWeekIndex += DAYS_IN_WEEK;
            }

            if (nextBinWeekIndex < 0) {
                nextBinWeekIndex += DAYS_IN_WEEK;
            }

            for (int waveformIndex = 0; waveformIndex < weeklyWaveformRecords[index].length; waveformIndex++) {
                WaveformRecord week1DayWaveform = weeklyWaveformRecords[binWeekIndex][waveformIndex];
                WaveformRecord week2Waveform = weeklyWaveformRecords[nextBinWeekIndex][waveformIndex];

                if (week1DayWaveform.isRecordUsed) {

                    long tempDurationValue = week1DayWaveform.duration.value;
                    long tempSessionValue = week1DayWaveform.session.value;

                    // The hourly getters are called with the raw index and apply the version 6
                    // mapping themselves, matching the mapped keys the hourly pass used.
                    if (index == 0) {
                        tempDurationValue = getHourlyCommulativeDurationData(waveformIndex);
                        tempSessionValue = getHourlyCommulativeSessionData(waveformIndex);
                    }

                    // Flags the older day's duration and session before that day is processed, so
                    // getWaveFormMap includes them even when the node is new.
                    if (week2Waveform.isRecordUsed) {
                        week2Waveform.duration.isNeedtoLogRecord = true;
                        week2Waveform.session.isNeedtoLogRecord = true;
                    }

                    // Writes the chosen values back into the shared array, so the sum below and
                    // the written map both use today's replaced totals.
                    week1DayWaveform.duration.value = tempDurationValue;
                    week1DayWaveform.session.value = tempSessionValue;

                    int mappedWaveformIndex = getWaveFormIndex(waveformIndex);

                    Map<String, String> waveFormMap = getWaveFormMap(week1DayWaveform, "weekly", weekFirebaseKey, mappedWaveformIndex);

                    if (waveFormMap != null) {
                        if (indexForDay > 0) {
                            sumWeeklyWaveFormsValues(mappedWaveformIndex, week1DayWaveform);
                        }
                        deviceUsageManager.insertWaveForm(nodeType, weekFirebaseKey, "waveform" + mappedWaveformIndex, waveFormMap);
                    }
                }
            }
            indexForDay--;
            indexForWeek--;
        }
    }

    /**
     * Maps a raw blob waveform index to the Firebase waveform number. Version 6 moves 1 to 4 and 3
     * to 5; all other indices and versions pass through unchanged. Example: version 6 with index 3
     * gives waveform5.
     */
    private int getWaveFormIndex(int waveformIndex) {

            if(versionCode==6) {


                switch (waveformIndex) {

                    case 1:
                        waveformIndex = 4;
                        break;

                    case 3:
                        waveformIndex = 5;
                        break;
                }
            }



        return waveformIndex;
    }

    /**
     * Marks every record of a 7×4 array as used, sets fixed durations, and returns the same array.
     * Sessions and offsets are left unchanged, and every record must be non-null.
     */
    private WaveformRecord[][] getDummyWeeklyArray (WaveformRecord[][] weeklyWaveformRecords){
        weeklyWaveformRecords[0][0].isRecordUsed = true;
        weeklyWaveformRecords[0][1].isRecordUsed = true;
        weeklyWaveformRecords[0][2].isRecordUsed = true;
        weeklyWaveformRecords[0][3].isRecordUsed = true;
        weeklyWaveformRecords[0][0].duration.value = 40;
        weeklyWaveformRecords[0][1].duration.value = 5;
        weeklyWaveformRecords[0][2].duration.value = 3;
        weeklyWaveformRecords[0][3].duration.value = 1;

        weeklyWaveformRecords[1][0].isRecordUsed = true;
        weeklyWaveformRecords[1][1].isRecordUsed = true;
        weeklyWaveformRecords[1][2].isRecordUsed = true;
        weeklyWaveformRecords[1][3].isRecordUsed = true;
        weeklyWaveformRecords[1][0].duration.value = 20;
        weeklyWaveformRecords[1][1].duration.value = 6;
        weeklyWaveformRecords[1][2].duration.value = 3;
        weeklyWaveformRecords[1][3].duration.value = 5;


        weeklyWaveformRecords[2][0].isRecordUsed = true;
        weeklyWaveformRecords[2][1].isRecordUsed = true;
        weeklyWaveformRecords[2][2].isRecordUsed = true;
        weeklyWaveformRecords[2][3].isRecordUsed = true;
        weeklyWaveformRecords[2][0].duration.value = 30;
        weeklyWaveformRecords[2][1].duration.value = 7;
        weeklyWaveformRecords[2][2].duration.value = 4;
        weeklyWaveformRecords[2][3].duration.value = 6;

        weeklyWaveformRecords[3][0].isRecordUsed = true;
        weeklyWaveformRecords[3][1].isRecordUsed = true;
        weeklyWaveformRecords[3][2].isRecordUsed = true;
        weeklyWaveformRecords[3][3].isRecordUsed = true;
        weeklyWaveformRecords[3][0].duration.value = 10;
        weeklyWaveformRecords[3][1].duration.value = 17;
        weeklyWaveformRecords[3][2].duration.value = 14;
        weeklyWaveformRecords[3][3].duration.value = 16;

        weeklyWaveformRecords[4][0].isRecordUsed = true;
        weeklyWaveformRecords[4][1].isRecordUsed = true;
        weeklyWaveformRecords[4][2].isRecordUsed = true;
        weeklyWaveformRecords[4][3].isRecordUsed = true;
        weeklyWaveformRecords[4][0].duration.value = 20;
        weeklyWaveformRecords[4][1].duration.value = 27;
        weeklyWaveformRecords[4][2].duration.value = 24;
        weeklyWaveformRecords[4][3].duration.value = 26;

        weeklyWaveformRecords[5][0].isRecordUsed = true;
        weeklyWaveformRecords[5][1].isRecordUsed = true;
        weeklyWaveformRecords[5][2].isRecordUsed = true;
        weeklyWaveformRecords[5][3].isRecordUsed = true;
        weeklyWaveformRecords[5][0].duration.value = 2;
        weeklyWaveformRecords[5][1].duration.value = 7;
        weeklyWaveformRecords[5][2].duration.value = 4;
        weeklyWaveformRecords[5][3].duration.value = 6;

        weeklyWaveformRecords[6][0].isRecordUsed = true;
        weeklyWaveformRecords[6][1].isRecordUsed = true;
        weeklyWaveformRecords[6][2].isRecordUsed = true;
        weeklyWaveformRecords[6][3].isRecordUsed = true;
        weeklyWaveformRecords[6][0].duration.value = 7;
        weeklyWaveformRecords[6][1].duration.value = 1;
        weeklyWaveformRecords[6][2].duration.value = 2;
        weeklyWaveformRecords[6][3].duration.value = 3;
        return weeklyWaveformRecords;
    }

    /**
     * Today's hourly duration total for a raw waveform index, read under the key the hourly pass
     * summed into. Version 5 keeps slots 1 and 3, and version 6 reads waveform4 and waveform5.
     * Index 3 with any other version returns 0.
     */
    private Long getHourlyCommulativeDurationData(int waveformIndex) {

        switch (waveformIndex) {

            case 0:

                return cumulativeHourlyData.waveform0.get("duration");

            case 1:

                if(versionCode==5)
                    return cumulativeHourlyData.waveform1.get("duration");
                else if(versionCode==6)
                    return cumulativeHourlyData.waveform4.get("duration");
                // other versions fall through to waveform2

            case 2:

                return cumulativeHourlyData.waveform2.get("duration");

            case 3:

                if(versionCode==5)
                    return cumulativeHourlyData.waveform3.get("duration");
                else if(versionCode==6)
                    return cumulativeHourlyData.waveform5.get("duration");
        }

        return 0L;
    }

    /**
     * Session counterpart of getHourlyCommulativeDurationData, with the same index mapping and the
     * same fall-through from case 1 to case 2.
     */
    private Long getHourlyCommulativeSessionData(int waveformIndex) {

        switch (waveformIndex) {

            case 0:

                return cumulativeHourlyData.waveform0.get("session");

            case 1:

                if(versionCode==5)
                    return cumulativeHourlyData.waveform1.get("session");
                else if(versionCode==6)
                    return cumulativeHourlyData.waveform4.get("session");
                // other versions fall through to waveform2

            case 2:

                return cumulativeHourlyData.waveform2.get("session");

            case 3:

                if(versionCode==5)
                    return cumulativeHourlyData.waveform3.get("session");
                else if(versionCode==6)
                    return cumulativeHourlyData.waveform5.get("session");

        }

        return 0L;
    }

    /**
     * Plain monthly pass, used when portions are off. Each 30-day slot goes whole to one
     * calendar-month key, with the newest slot under the current month. getWaveFormMap returns
     * null for unused records, so those are skipped.
     */
    private void convertToMonthlyFirebaseFormat(String nodeType, WaveformRecord[][] quarterWaveformRecords) {

        // Calendar.MONTH is 0-based. When the loop takes it below 0, convertMonthToFirebaseKey
        // places the key in the previous year.
        int indexForMonth = Calendar.getInstance().get(Calendar.MONTH);


        for (int index = 0; index < quarterWaveformRecords.length; index++) {

            String monthFirebaseKey = convertMonthToFirebaseKey(indexForMonth);
            // find out index of waveforms.
            int binWeekIndex = (monthlyIndice - index) % quarterWaveformRecords.length;

            if (binWeekIndex < 0) {
                binWeekIndex += MONTH_QUARTER_YEAR;
            }

            for (int waveformIndex = 0; waveformIndex < quarterWaveformRecords[index].length; waveformIndex++) {
                WaveformRecord wf = quarterWaveformRecords[binWeekIndex][waveformIndex];

                int mappedWaveformIndex = getWaveFormIndex(waveformIndex);

                Map<String, String> waveFormMap = getWaveFormMap(wf, "monthly", monthFirebaseKey, mappedWaveformIndex);

                if (waveFormMap != null) {
                    deviceUsageManager.insertWaveForm(nodeType, monthFirebaseKey, "waveform" + mappedWaveformIndex, waveFormMap);
                }
            }
            indexForMonth--;
        }
    }

    /**
     * Splits each 30-day slot across calendar months, newest first, so each carry reaches the
     * month before. It needs cumulativeWeeklyData filled by the weekly pass.
     */
    private void convertToMonthlyFirebaseFormatWithPortions(String nodeType, WaveformRecord[][] quarterWaveformRecords) {

        Calendar calendar = Calendar.getInstance();

        int indexForMonth = calendar.get(Calendar.MONTH);
        // Today's day of month, passed unchanged for every slot. calculateMonthlyWaveForms adjusts
        // only its own copy.
        int indexForDay = calendar.get(Calendar.DAY_OF_MONTH);


        for (int index = 0; index < quarterWaveformRecords.length; index++) {

            String monthFirebaseKey = convertMonthToFirebaseKey(indexForMonth);

            // find out index of waveforms.
            int binWeekIndex = (monthlyIndice - index) % quarterWaveformRecords.length;
            int nextIndex = index + 1;
            // nextBinWeekIndex is the older 30-day slot, which receives this slot's carry. For the
            // last index it wraps to the newest slot, which has already been written.
            int nextBinWeekIndex = (monthlyIndice - nextIndex) % quarterWaveformRecords.length;

            if (binWeekIndex < 0) {
                binWeekIndex += MONTH_QUARTER_YEAR;
            }

            if (nextBinWeekIndex < 0) {
                nextBinWeekIndex += MONTH_QUARTER_YEAR;
            }

            for (int waveformIndex = 0; waveformIndex < quarterWaveformRecords[index].length; waveformIndex++) {

                WaveformRecord thisMonthWaveform = quarterWaveformRecords[binWeekIndex][waveformIndex];
                WaveformRecord nextMonthWaveform = quarterWaveformRecords[nextBinWeekIndex][waveformIndex];
                // Must run before getWaveFormMap, because it rewrites this record's duration and
                // session with the calendar-month portion and flags the older slot.
                calculateMonthlyWaveForms(thisMonthWaveform, nextMonthWaveform, index, waveformIndex, indexForDay);

                int mappedWaveformIndex = getWaveFormIndex(waveformIndex);
                Map<String, String> waveFormMap = getWaveFormMap(thisMonthWaveform, "monthly", monthFirebaseKey, mappedWaveformIndex);

                if (waveFormMap != null) {
                    deviceUsageManager.insertWaveForm(nodeType, monthFirebaseKey, "waveform" + mappedWaveformIndex, waveFormMap);
                }
            }
            indexForMonth--;
        }
    }

    /**
     * Marks every record of a 3×4 array as used, sets fixed durations, and returns the same array.
     * All other fields are left unchanged.
     */
    private WaveformRecord[][] getDummyMonthlyArray(WaveformRecord[][] quarterWaveformRecords) {
        quarterWaveformRecords[0][0].isRecordUsed = true;
        quarterWaveformRecords[0][1].isRecordUsed = true;
        quarterWaveformRecords[0][2].isRecordUsed = true;
        quarterWaveformRecords[0][3].isRecordUsed = true;
        quarterWaveformRecords[0][0].duration.value = 240;
        quarterWaveformRecords[0][1].duration.value = 250;
        quarterWaveformRecords[0][2].duration.value = 230;
        quarterWaveformRecords[0][3].duration.value = 210;

        quarterWaveformRecords[1][0].isRecordUsed = true;
        quarterWaveformRecords[1][1].isRecordUsed = true;
        quarterWaveformRecords[1][2].isRecordUsed = true;
        quarterWaveformRecords[1][3].isRecordUsed = true;
        quarterWaveformRecords[1][0].duration.value = 220;
        quarterWaveformRecords[1][1].duration.value = 260;
        quarterWaveformRecords[1][2].duration.value = 230;
        quarterWaveformRecords[1][3].duration.value = 250;
        quarterWaveformRecords[2][0].isRecordUsed = true;
        quarterWaveformRecords[2][1].isRecordUsed = true;
        quarterWaveformRecords[2][2].isRecordUsed = true;
        quarterWaveformRecords[2][3].isRecordUsed = true;
        quarterWaveformRecords[2][0].duration.value = 230;
        quarterWaveformRecords[2][1].duration.value = 270;
        quarterWaveformRecords[2][2].duration.value = 242;
        quarterWaveformRecords[2][3].duration.value = 260;
        return quarterWaveformRecords;
    }

    /**
     * Replaces a used 30-day slot's duration and session with the part that falls in its calendar
     * month. The rest is stored in the carry arrays for the next older slot. An unused record
     * changes nothing, including the carries.
     */
    private void calculateMonthlyWaveForms(WaveformRecord thisMonthWaveformRecord, WaveformRecord nestMonthWaveformRecord, int monthIndex, int waveformIndex, int dayOfMonth) {
        if (thisMonthWaveformRecord.isRecordUsed) {

            long totalDuration = thisMonthWaveformRecord.duration.value;
            long totalSession = thisMonthWaveformRecord.session.value;

            long newNextMonthDuration  = 0;
            long newNextMonthSession = 0;

            //calculation for first month will be done from weekly data which is being stored at weekly key
            if (monthIndex == 0) {

                // By the 7th, the seven day slots cover every day of this month so far, so their
                // sum is the whole current-month portion. Example: on the 5th, with a total of 300
                // and a weekly sum of 120, this month gets 120 and 180 carries over.
                if (dayOfMonth <= DAYS_IN_WEEK) {

                    durationPortionForThisMonth = getWeeklyCommulativeDurationData(waveformIndex);
                    newNextMonthDuration = totalDuration - durationPortionForThisMonth;
                    sessionPortionForThisMonth = getWeeklyCommulativeSessionData(waveformIndex);
                    newNextMonthSession = totalSession - sessionPortionForThisMonth;

                } else {

                    // Later in the month, the weekly sum covers only the last seven days, so the
                    // rest of the slot is split by the remaining day ratio. Example: on the 17th,
                    // d = 10 and the ratio is 10 / 20 = 0.5; a total of 300 and a weekly sum of
                    // 100 leave 200, of which 100 is added, so this month gets 200 and 100
                    // carries. The cap of 1 is reached on the 22nd, where d = 15 gives 15 / 15.
                    dayOfMonth = dayOfMonth - DAYS_IN_WEEK;
                    double dayGapRatio = Math.min(1.0, (double) dayOfMonth / (DAYS_IN_MONTH - dayOfMonth));
                    durationPortionForThisMonth = getWeeklyCommulativeDurationData(waveformIndex);
                    long dpDifference = totalDuration - durationPortionForThisMonth;
                    long portionAsPerDay = (long) (dpDifference * dayGapRatio);
                    durationPortionForThisMonth += portionAsPerDay;
                    newNextMonthDuration = totalDuration - durationPortionForThisMonth;

                    sessionPortionForThisMonth = getWeeklyCommulativeSessionData(waveformIndex);
                    long spDifference = totalSession - sessionPortionForThisMonth;
                    portionAsPerDay = (long) (spDifference * dayGapRatio);
                    sessionPortionForThisMonth = sessionPortionForThisMonth + portionAsPerDay;

                    newNextMonthSession = totalSession - sessionPortionForThisMonth;
                }

            } else {

                // Older slots take a share of their own total by today's day of month, plus the
                // carry from the newer slot. Integer division truncates. Example: on day 10 with a
                // total of 300 and a carry of 50, 300 × 10 / 30 = 100, so 150 is written and 200
                // carries on.
                durationPortionForThisMonth = ((totalDuration * dayOfMonth) / DAYS_IN_MONTH) + durationPortionForNextMonth[waveformIndex];
                newNextMonthDuration = totalDuration - ((totalDuration * dayOfMonth) / DAYS_IN_MONTH);
                sessionPortionForThisMonth = ((totalSession * dayOfMonth) / DAYS_IN_MONTH) + sessionPortionForNextMonth[waveformIndex];
                newNextMonthSession = totalSession - ((totalSession * dayOfMonth) / DAYS_IN_MONTH);
            }

            // A positive carry marks the older slot as used even when the blob had no data there,
            // so that month still gets its share written.
            if(newNextMonthSession > 0 || newNextMonthDuration > 0){
                nestMonthWaveformRecord.isRecordUsed = true;
            }
            // Flags its duration, session and offset average, so getWaveFormMap includes them when
            // the node is new.
            if (nestMonthWaveformRecord.isRecordUsed) {
                nestMonthWaveformRecord.duration.isNeedtoLogRecord = true;
                nestMonthWaveformRecord.session.isNeedtoLogRecord = true;
                nestMonthWaveformRecord.temperatureOffsetAvg.isNeedtoLogRecord = true;

            }


            // Read by the next call for this waveform, which handles the older slot and adds the
            // carry to its own share.
            durationPortionForNextMonth[waveformIndex] = newNextMonthDuration;
            sessionPortionForNextMonth[waveformIndex] = newNextMonthSession;


            thisMonthWaveformRecord.duration.value = durationPortionForThisMonth;
            thisMonthWaveformRecord.session.value = sessionPortionForThisMonth;

        }
    }

    /**
     * This month's summed day duration for a raw waveform index, using the same version mapping as
     * the hourly getters. Missing entries count as 0.
     */
    private long getWeeklyCommulativeDurationData(int waveformIndex) {


        switch (waveformIndex) {

            case 0:
                return getValidVal(cumulativeWeeklyData.waveform0.get("duration"));

            case 1:
                if(versionCode==5)
                    return getValidVal(cumulativeWeeklyData.waveform1.get("duration"));
                else if(versionCode==6)
                    return getValidVal(cumulativeWeeklyData.waveform4.get("duration"));
                // other versions fall through to waveform2

            case 2:
                return getValidVal(cumulativeWeeklyData.waveform2.get("duration"));


            case 3:
                if(versionCode==5)
                    return getValidVal(cumulativeWeeklyData.waveform3.get("duration"));
                else if(versionCode==6)
                    return getValidVal(cumulativeWeeklyData.waveform5.get("duration"));
        }

        return 0;
    }

    /**
     * Session counterpart of getWeeklyCommulativeDurationData, with the same mapping and
     * fall-through.
     */
    private long getWeeklyCommulativeSessionData(int waveformIndex) {
         switch (waveformIndex) {

            case 0:
                return getValidVal(cumulativeWeeklyData.waveform0.get("session"));

            case 1:
                if(versionCode==5)
                    return getValidVal(cumulativeWeeklyData.waveform1.get("session"));
                else if(versionCode==6)
                    return getValidVal(cumulativeWeeklyData.waveform4.get("session"));
                // other versions fall through to waveform2

            case 2:
                return getValidVal(cumulativeWeeklyData.waveform2.get("session"));


            case 3:
                if(versionCode==5)
                    return getValidVal(cumulativeWeeklyData.waveform3.get("session"));
                else if(versionCode==6)
                    return getValidVal(cumulativeWeeklyData.waveform5.get("session"));
        }

        return 0;

    }

    /**
     * Builds the fields to write for one waveform node, or returns null when the slot holds no
     * data. A new node gets only the flagged fields. An existing node, looked up in the snapshot
     * fetched before parsing, is merged with the new values. Duration and session are added to the
     * stored values, and a non-zero new offset average is averaged with the stored value: stored
     * 30 and new 40 give 35.0. A zero new offset average keeps the stored value.
     */
    private Map<String, String> getWaveFormMap(WaveformRecord wf, String nodeType, String dateKey, int index) {

        if (!wf.isRecordUsed) {
            return null;
        }

        Map<String, String> map = new HashMap<>();

        long durationValue = 0;

        long sessionValue = 0;

        // Looked up under the mapped index, so an existing node is found by the same name the
        // write will use.
        WaveForm existingWaveForm = getExistingWaveFormNode(nodeType, dateKey, index);

        if (existingWaveForm == null) {

            if (wf.duration.isNeedtoLogRecord) {//duration
                durationValue = wf.duration.value;
                map.put("duration", durationValue + "");
            }

            if (wf.temperatureOffsetAvg.isNeedtoLogRecord) {//temp offset avg
                map.put("toffset_avg", wf.temperatureOffsetAvg.value + "");
            }

            if (wf.temperatureSkinAvg.isNeedtoLogRecord) {
                map.put("tskin_avg", wf.temperatureSkinAvg.value + "");
            }

            if (wf.session.isNeedtoLogRecord) {//session
                sessionValue = wf.session.value;
                map.put("session", sessionValue + "");
            }

            // Only hourly nodes are range-checked. The messages end up in this run's single
            // Crashlytics report.
            if(nodeType.equalsIgnoreCase("hourly")){

                /**
                 * Checking the duration is out of range.
                 */
                if(isDurationOutOfRange(nodeType, durationValue)){
                    DurationLogsForCrashlytics += "\n"+"Duration for "+nodeType +" at Index "+index+" in getWaveFormMap() when previousNode not exist."+"The value is "+durationValue;
                }
                /**
                 * Checking the session is out of range.
                 */
                if(isSessionOutOfRange(nodeType, sessionValue)){
                    sessionLogsForCrashlytics += "\n"+"Session for "+nodeType +" at Index "+index+" in getWaveFormMap()when previousNode not exist."+"The value is "+sessionValue;
                }

            }

        } else {

            long previousDurationVal = getValidValue(existingWaveForm.getDuration());
            double toAvgValue = getValidDoubleValue(existingWaveForm.getOffsetAvgValue());
            double valueToAppend = 0;
            durationValue = wf.duration.value + previousDurationVal;
            valueToAppend = wf.temperatureOffsetAvg.value + toAvgValue;
            if (wf.temperatureOffsetAvg.value != 0)
                valueToAppend = valueToAppend / 2;
            sessionValue = getValidValue(existingWaveForm.getSession());
            // The merged sum is narrowed to int before it is stored back in the long.
            sessionValue = (int) (sessionValue + wf.session.value);

            if(nodeType.equalsIgnoreCase("hourly")){

                /**
                 * Checking the duration is out of range.
                 */
                if(isDurationOutOfRange(nodeType, durationValue)){
                    DurationLogsForCrashlytics += "\n"+"Duration for "+nodeType +" at Index "+index+" in getWaveFormMap() when previousNode exist."+"The value is "+durationValue;
                }
                /**
                 * Checking the session is out of range.
                 */
                if(isSessionOutOfRange(nodeType, sessionValue)){
                    sessionLogsForCrashlytics += "\n"+"Session for "+nodeType +" at Index "+index+" in getWaveFormMap()when previousNode exist."+"The value is "+sessionValue;
                }

            }

            // Unlike the new-node path, a positive merged value is written whether or not its
            // field is flagged.
            if (wf.duration.isNeedtoLogRecord || durationValue > 0) {
                map.put("duration", durationValue + "");
            }
            if (wf.temperatureOffsetAvg.isNeedtoLogRecord || valueToAppend > 0) {
                map.put("toffset_avg", valueToAppend + "");
            }

            if (wf.session.isNeedtoLogRecord || sessionValue > 0) {
                map.put("session", sessionValue + "");

            }
        }
        return map;
    }

    /**
     * Turns a stored string into a number with getValidValue, then applies the same limit check as
     * for a long.
     */
    private boolean isDurationOutOfRange(String nodeType, String duration) {
        long durationValue = getValidValue(duration);
        return isDurationOutOfRange(nodeType, durationValue);
    }

    /**
     * True when the value exceeds the limit for its node type: 1000 hourly, 1440 weekly or 43200
     * monthly. Any other node type is never out of range.
     */
    private boolean isDurationOutOfRange(String nodeType, long duration) {

        if(nodeType.equalsIgnoreCase("hourly")){
            if(duration > maximumHourlyDurationRange){
                return true;
            }
        }else if(nodeType.equalsIgnoreCase("weekly")){
            if(duration > maximumWeeklyDurationRange){
                return true;
            }
        }
        else if(nodeType.equalsIgnoreCase("monthly")){
            if(duration > maximumMonthlyDurationRange){
                return true;
            }
        }

        return false;
    }

    /**
     * Turns a stored session string into a number with getValidValue before the limit check.
     */
    private boolean isSessionOutOfRange(String nodeType, String session) {
        long sessionValue = getValidValue(session);
        return isSessionOutOfRange(nodeType, sessionValue);
    }

    /**
     * Limits are 120 hourly, 1440 weekly and 43200 monthly. Any other node type returns false.
     */
    private boolean isSessionOutOfRange(String nodeType, long session) {

        if(nodeType.equalsIgnoreCase("hourly")){
            if(session > maximumHourlySessionRange){
                return true;
            }
        }else if(nodeType.equalsIgnoreCase("weekly")){
            if(session > maximumWeeklySessionRange){
                return true;
            }
        }
        else if(nodeType.equalsIgnoreCase("monthly")){
            if(session > maximumMonthlySessionRange){
                return true;
            }
        }

        return false;
    }




    /**
     * Upper bounds for the range checks. Durations are compared in minutes, after the conversion
     * in getWaveFormRecord, and sessions as counts.
     */
    private static int maximumHourlyDurationRange = 1000;
    private static int maximumWeeklyDurationRange = 1440;
    private static int maximumMonthlyDurationRange = 43200;



    private static int maximumHourlySessionRange = 120;
    private static int maximumWeeklySessionRange = 1440;
    private static int maximumMonthlySessionRange = 43200;


    /**
     * Finds nodeType/dateKey/waveformN in the device-usage snapshot and copies its duration,
     * session, offset average and skin average into a WaveForm. It returns null when no snapshot
     * was fetched or the node does not exist. The casts expect string values, matching the string
     * maps this class writes, and hourly stored values are range-checked as they are read.
     */
    private WaveForm getExistingWaveFormNode(String nodeType, String dateKey, int waveFormIndex) {

        WaveForm existingWaveForm = null;

        if (deviceUsageDataSnapshotValue != null) {

            DataSnapshot value = deviceUsageDataSnapshotValue.child(nodeType);

            if (value.exists()) {

                DataSnapshot dateValue = value.child(dateKey);

                if (dateValue != null) {

                    DataSnapshot waveForm = dateValue.child("waveform" + waveFormIndex);

                    if (waveForm.exists()) {

                        String storedDurationVal = (String) waveForm.child("duration").getValue();
                        String sessionVal = (String) waveForm.child("session").getValue();

                        if(nodeType.equalsIgnoreCase("hourly")){
                            /**
                             * Checking the duration is out of range.
                             */
                            if(isDurationOutOfRange(nodeType, storedDurationVal)){
                                DurationLogsForCrashlytics += "\n"+"Duration for "+nodeType +" at Index "+waveFormIndex+" in getExistingWaveFormNode() value is "+storedDurationVal;
                            }
                            /**
                             * Checking the session is out of range.
                             */
                            if(isSessionOutOfRange(nodeType, sessionVal)){
                                sessionLogsForCrashlytics += "\n"+"Session for "+nodeType +" at Index "+waveFormIndex+" in getExistingWaveFormNode() value is "+sessionVal;
                            }
                        }



                        String storedOffsetAvgVal = (String) waveForm.child("toffset_avg").getValue();
                        String storedSkinAvgVal = (String) waveForm.child("tskin_avg").getValue();

                        existingWaveForm = new WaveForm();
                        existingWaveForm.setDuration(storedDurationVal);
                        existingWaveForm.setSession(sessionVal);
                        existingWaveForm.setOffsetAvgValue(storedOffsetAvgVal);
                        existingWaveForm.setSkinAvgValue(storedSkinAvgVal);
                    }
                }
            }
        }
        return existingWaveForm;
    }

    /**
     * Epoch seconds of today at hour hr, with minute and second set to 0. Milliseconds are not
     * cleared, but dividing by 1000 drops them. A negative hr rolls into yesterday, so -1 gives
     * 23:00 of the previous day.
     */
    private long convertHoursToFirebaseKey(int hr) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * dd is a day offset from today, 0 or negative, and the key is that date in
     * FORMAT_MONTH_DAY_YEAR.
     */
    private String convertWeekToFirebaseKey(int dd) {
        Calendar calendar = Calendar.getInstance();
        // add rolls across month and year boundaries, so -1 on the 1st gives the last day of the
        // previous month.
        calendar.add(Calendar.DAY_OF_YEAR, dd);
        return DateUtils.getFormatDate(calendar.getTime(), DateUtils.FORMAT_MONTH_DAY_YEAR);
    }

    /**
     * Key for the 0-based month MM of the current year, with the other fields kept from today. A
     * negative MM moves into the previous year, so -1 gives December of last year.
     */
    private String convertMonthToFirebaseKey(int MM) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, MM);
        return DateUtils.getFormatDate(calendar.getTime(), DateUtils.FORMAT_MONTH_YEAR);
    }


    /**
     * Method returns diviser according the resolution. This will give you the starting index for waveform according to date.
     */
    private long getDividerFactor(int resolution) {

        long interval = 0;

        switch (resolution) {

            case HOURS_IN_DAY:
                interval = seconds_in_hour;
                break;

            case DAYS_IN_WEEK:
                interval = seconds_in_day;
                break;

            case MONTH_QUARTER_YEAR:
                interval = seconds_in_month;
                break;

            default:
                interval = seconds_in_hour;
        }

        // Number of whole intervals in lastSyncTime. Example: a lastSyncTime of 7200 gives 2
        // hours, so hourly slots 0 to 2 are read and the rest skipped, while the same value gives
        // 0 days and 0 periods, so only slot 0 is read at those resolutions.
        return lastSyncTime / interval;
    }

    /**
     * Reads one 10-byte slot record: a 4-byte duration, then a 2-byte session, offset average and
     * offset count. Slots past the divider factor are skipped whole and marked unused, so the
     * reads after them stay aligned.
     */
    private WaveformRecord getWaveFormRecord(long divisorFactor, int index, int resolution) {
        WaveformRecord waveformRecord = new WaveformRecord();


        if (index > divisorFactor) {
            waveformRecord.duration = new BlobRecordUInt32();
            waveformRecord.session = new BlobRecordUInt16();
            waveformRecord.temperatureOffsetAvg = new BlobRecordUInt16();
            waveformRecord.temperatureOffsetCount = new BlobRecordUInt16();
            waveformRecord.isRecordUsed = false;
            //skip 4 bytes of duration and 2 for session and 4 for temperature offset so total 10 bytes should be skipped from data
            removeDataRead(10);

        } else {

            byte[] durationInBytes = getBytesToLength(4);
            long duration = getParserUtil().byteToUInt32(durationInBytes);

            //convert duration to minutes, rounded
            duration = duration != 0 ? ((duration + 29) / 60) :duration;

            // Worked example of the rounding: 90 s gives (90 + 29) / 60 = 1 minute and 91 s gives
            // 2.
            waveformRecord.duration = new BlobRecordUInt32(duration, true);

            int maxDurationValue = getMaximumDurationRange(resolution);

            // Only hourly values are checked here. The message joins this run's Crashlytics
            // report.
            if(resolution == HOURS_IN_DAY && waveformRecord.duration.value > maxDurationValue){
                String timePortion = getNodeTypeText(resolution);
                DurationLogsForCrashlytics += "\n"+"Duration for "+timePortion+" at Index "+index+ " in getWaveFormRecord() value is "+waveformRecord.duration.value;
            }

            // Drops the 4 duration bytes. The 2-byte reads that follow each drop their own bytes.
            removeDataRead(4);

            int session = getIntFromByteToLength(2);

            waveformRecord.session = new BlobRecordUInt16(session, true);

            int maxSessionValue = getMaximumSessionRange(resolution);


            if(resolution == HOURS_IN_DAY && waveformRecord.session.value > maxSessionValue){
                String timePortion = getNodeTypeText(resolution);
                sessionLogsForCrashlytics += "\n"+"Session for "+timePortion+" at Index "+index+ " in getWaveFormRecord() value is "+waveformRecord.session.value;
            }

            int temperatureOffsetAvg = getIntFromByteToLength(2);

            // A zero offset average becomes the unflagged default, so a new node gets no
            // toffset_avg and a merge keeps the stored average.
            if (temperatureOffsetAvg == 0) {
                waveformRecord.temperatureOffsetAvg = new BlobRecordUInt16();
            } else {
                waveformRecord.temperatureOffsetAvg = new BlobRecordUInt16(temperatureOffsetAvg, true);
            }

            waveformRecord.temperatureOffsetCount = new BlobRecordUInt16(getIntFromByteToLength(2), true);
            waveformRecord.isRecordUsed = true;
        }
        return waveformRecord;
    }

    /**
     * Limit for a resolution. Any resolution other than weekly and monthly, including hourly, gets
     * the hourly limit.
     */
    private int getMaximumDurationRange(int resolution) {
        int range = maximumHourlyDurationRange;
        switch(resolution){
            case DAYS_IN_WEEK:
                range = maximumWeeklyDurationRange;
                break;

            case MONTH_QUARTER_YEAR:
                range = maximumMonthlyDurationRange;
                break;
        }
        return range;
    }

    private int getMaximumSessionRange(int resolution) {
        int range = maximumHourlySessionRange;
        switch(resolution){
            case DAYS_IN_WEEK:
                range = maximumWeeklySessionRange;
                break;

            case MONTH_QUARTER_YEAR:
                range = maximumMonthlySessionRange;
                break;
        }
        return range;
    }

    /**
     * Logs the text to Crashlytics as a non-fatal exception. Empty text is skipped.
     */
    private void logAtCrashLytics(String msg) {

        if(TextUtils.isEmpty(msg)){
            return;
        }

        Crashlytics.logException(new Exception(msg));
    }

    /**
     * NOTE::: Data is in following format (Hour,DurationOfWaveform,SessionCount,TemperatureOffset)::
     */
    private WaveformRecord[][] readTimeResolvedDataWithRespectToTimeWithoutTranspose(int resolution) {

        // Returned as [slot][waveform], although the blob lists every slot of waveform 0 first,
        // then waveform 1, and so on. Each array consumes resolution × 4 × 10 bytes, for example
        // 960 bytes for the hourly one.
        WaveformRecord waveformRecords[][] = new WaveformRecord[resolution][TotalWaveForms];

        /* Get the divisor factor. to skip the waveforms from data which is not available from last blob extracted.*/
        long divisorFactor = getDividerFactor(resolution);

        for (int index = 0; index < TotalWaveForms; index++) {

            for (int hour = 0; hour < resolution; hour++) {

                /*getWaveFormRecord will return the one complete waveform records.*/
                WaveformRecord hourWaveformRecord = getWaveFormRecord(divisorFactor, hour, resolution);

                waveformRecords[hour][index] = hourWaveformRecord;
            }
        }

        return waveformRecords;
    }

    /**
     * The three count arrays are read and saved in blob order: 24 hourly, then 7 daily, then 3
     * period counts, at 2 bytes each.
     */
    private void readTotalSessionsAndSaveToFirebase() {

        saveHourlySessionToFirebase(readSessionDataWithRespectToTime(HOURS_IN_DAY));
        saveWeeklySessionDataToFirebase(readSessionDataWithRespectToTime(DAYS_IN_WEEK));
        saveMonthlySessionToFirebase(readSessionDataWithRespectToTime(MONTH_QUARTER_YEAR));
    }


    /**
     * Adds the stored count at nodeType/dateKey to the new count; here nodeType is the _session
     * node name. Both values go through Integer.parseInt, so a non-numeric stored value throws
     * NumberFormatException. Example: a stored 3 and a new 2 give 5.
     */
    private SessionTime updateSessionAccordingToExistingSession(SessionTime sessionTime, String dateKey, String nodeType) {

        if(deviceUsageDataSnapshotValue != null) {
            DataSnapshot previousValue = deviceUsageDataSnapshotValue.child(nodeType).child(dateKey);

            if (previousValue.exists()) {
                String storedValue = (String) previousValue.getValue();
                String currentValue = sessionTime.value;
                int value = TextUtils.isEmpty(storedValue) ? 0 : Integer.parseInt(storedValue);
                int changedValue = TextUtils.isEmpty(currentValue) ? 0 : Integer.parseInt(currentValue);
                int totalValue = value + changedValue;
                sessionTime.value = String.valueOf(totalValue);
            }
        }

        return sessionTime;
    }

    /**
     * Writes each period count under a month key, with the newest period under the current month.
     * N/A slots are skipped but still move the month back, so the keys stay aligned with the
     * slots.
     */
    private void saveMonthlySessionToFirebase(ArrayList<SessionTime> arrSessionTime) {

        int index = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < arrSessionTime.size(); i++) {
            String dateKey = convertMonthToFirebaseKey(index);
            int binWeekIndex = (monthlyIndice - i) % arrSessionTime.size();
            if (binWeekIndex < 0) {
                binWeekIndex += MONTH_QUARTER_YEAR;
            }
            SessionTime sessionTime = arrSessionTime.get(binWeekIndex);

            if (!sessionTime.value.equals(NOT_AVAILABLE)) {
                sessionTime = updateSessionAccordingToExistingSession(sessionTime, dateKey, "monthly_session");
                deviceUsageManager.insertSessison("monthly", dateKey, sessionTime.value);
            }
            index--;
        }
    }

    /**
     * Same walk as the hourly waveform pass: keys step back from the current hour, and the bins
     * step back in a circle from hourlyIndice.
     */
    private void saveHourlySessionToFirebase(ArrayList<SessionTime> arrSessionTime) {

        int index = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < arrSessionTime.size(); i++) {

            String dateKey = String.valueOf(convertHoursToFirebaseKey(index));
            int binWeekIndex = (hourlyIndice - i) % arrSessionTime.size();

            if (binWeekIndex < 0) {
                binWeekIndex += HOURS_IN_DAY;
            }

            SessionTime sessionTime = arrSessionTime.get(binWeekIndex);

            if (!sessionTime.value.equals(NOT_AVAILABLE)) {
                sessionTime = updateSessionAccordingToExistingSession(sessionTime, dateKey, "hourly_session");
                deviceUsageManager.insertSessison("hourly", dateKey, sessionTime.value);
            }
            index--;
        }
    }

    /**
     * Day keys run from today backwards. indexForWeek steps on every slot, including skipped ones,
     * so each key still matches its slot.
     */
    private void saveWeeklySessionDataToFirebase(ArrayList<SessionTime> weeklyData) {

        int indexForWeek = 0;
        for (int weekIndex = 0; weekIndex < weeklyData.size(); weekIndex++) {

            int binWeekIndex = (weeklyIndice - weekIndex) % weeklyData.size();
            if (binWeekIndex < 0) {
                binWeekIndex += DAYS_IN_WEEK;
            }

            SessionTime sessionTime = weeklyData.get(binWeekIndex);

            if (!sessionTime.value.equals(NOT_AVAILABLE)) {
                String dateKey = convertWeekToFirebaseKey(indexForWeek);
                sessionTime = updateSessionAccordingToExistingSession(sessionTime, dateKey, "weekly_session");
                deviceUsageManager.insertSessison("weekly", dateKey, sessionTime.value);
            }
            indexForWeek--;
        }
    }

    /**
     * Reads resolution 2-byte counts. Slots past the divider factor become N/A, and their 2 bytes
     * are skipped so later fields stay aligned.
     */
    private ArrayList<SessionTime> readSessionDataWithRespectToTime(int resolution) {

        ArrayList<SessionTime> arrSessionTime = new ArrayList<>();

        /* Get the divisor factor. to skip the waveforms from data which is not available from last blob extracted.*/
        long dividerFactor = getDividerFactor(resolution);

        for (int index = 0; index < resolution; index++) {
            SessionTime s = new SessionTime();
            s.time = index;
            if (index > dividerFactor) {
                s.value = NOT_AVAILABLE;
                removeDataRead(2);
            } else {
                s.value = String.valueOf(getIntFromByteToLength(2));
            }
            arrSessionTime.add(s);
        }

        return arrSessionTime;
    }

    /**
     * Reads four 58-byte aggregate records, one per raw waveform, and writes them in a single
     * AggregatedData insert.
     */
    private void readWaveFormAggregatedData() {
        ArrayList<AggregateDataRecord> aggregateDataRecord = new ArrayList<>();
        for (int waveformIndex = 0; waveformIndex < WAVEFORM_TYPE; waveformIndex++) {
            AggregateDataRecord data = getDataForWaveForm();
            aggregateDataRecord.add(data);
        }

        AggregatedData aggregatedData = aggregateDataToFirebaseModel(aggregateDataRecord);

        deviceUsageManager.insertAggregatedData(aggregatedData);
    }

    /**
     * Also sets the device model's current sync time to now. onBlobParsingFinish later writes that
     * value, so this must run before it.
     */
    private AggregatedData aggregateDataToFirebaseModel(ArrayList<AggregateDataRecord> aggregateDataRecords) {

        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        long currentTimeInSeconds = currentTimeInMillis / 1000;

        WristifyDeviceModel instance = WristifyDeviceModel.getInstance();
        instance.setCurrentSyncTimeinSeconds(currentTimeInSeconds);

        AggregatedData aggregatedData = new AggregatedData();


        // Worked example: with now at 1000, extraction at 900 and lastSyncTime at 5000, the
        // difference is 100 and the most recent time is 5100.
        long timeDifference = (currentTimeInSeconds - extractionTime);

        long mostRecentTime = lastSyncTime + timeDifference;
        //most recent waveform time
        aggregatedData.most_recent_waveform_time = "" + mostRecentTime;

        long update_last_sync_at = WristifyDeviceModel.getInstance().getLastSyncedTime();

        // With an earlier sync time present, log_beginning_period becomes the larger of that time
        // and the difference, so 800 and 100 give 800.
        if (update_last_sync_at > 0) {

            timeDifference = max(update_last_sync_at, timeDifference);

            aggregatedData.second_last_sync_at = update_last_sync_at + "";
        }

        aggregatedData.firmware_version = WristifyDeviceModel.getInstance().getFirmWareVersion();
        aggregatedData.log_beginning_period = "" + timeDifference;

        // Version 5 fills waveform1 and waveform3. Version 6 fills waveform4 and waveform5 and
        // clears the other two. For any other version, slots 1 and 3 stay null.
        for (int i = 0; i < aggregateDataRecords.size(); i++) {
            switch (i) {
                case 0:
                    aggregatedData.waveform0 = getAggregatedWaveForm(aggregateDataRecords.get(i));
                    break;
                case 1:
                    if(versionCode ==5){
                        aggregatedData.waveform1 = getAggregatedWaveForm(aggregateDataRecords.get(i));
                        aggregatedData.waveform4 = null;
                    }
                    else if(versionCode ==6){
                        aggregatedData.waveform4 = getAggregatedWaveForm(aggregateDataRecords.get(i));
                        aggregatedData.waveform1 = null;
                    }
                    break;
                case 2:
                    aggregatedData.waveform2 = getAggregatedWaveForm(aggregateDataRecords.get(i));
                    break;
                case 3:
                    if(versionCode ==5) {
                        aggregatedData.waveform3 = getAggregatedWaveForm(aggregateDataRecords.get(i));
                        aggregatedData.waveform5 = null;
                    }
                    else if(versionCode ==6){
                        aggregatedData.waveform5 = getAggregatedWaveForm(aggregateDataRecords.get(i));
                        aggregatedData.waveform3 = null;
                    }
                    break;
            }
        }

        return aggregatedData;
    }

    /**
     * Includes only flagged fields. Zero temperature values and zero counts come unflagged from
     * getBlobWithZeroAsNA and are left out, while both durations and numberOfSessions are always
     * flagged and written even when they are 0.
     */
    private HashMap<String, Long> getAggregatedWaveForm(AggregateDataRecord aggregateDataRecord) {

        HashMap<String, Long> map = new HashMap<>();

        if (aggregateDataRecord.tskinInitRamp.isNeedtoLogRecord) {
            map.put("tskinInitRamp", aggregateDataRecord.tskinInitRamp.value);
        }
        if (aggregateDataRecord.tHeatsinkInitRamp.isNeedtoLogRecord) {
            map.put("tHeatsinkInitRamp", aggregateDataRecord.tHeatsinkInitRamp.value);
        }
        if (aggregateDataRecord.tSkinOscillation.isNeedtoLogRecord) {
            map.put("tSkinOscillation", aggregateDataRecord.tSkinOscillation.value);
        }
        if (aggregateDataRecord.tHeatsinkOscillation.isNeedtoLogRecord) {
            map.put("tHeatsinkOscillation", aggregateDataRecord.tHeatsinkOscillation.value);
        }
        if (aggregateDataRecord.tSkinTermRamp.isNeedtoLogRecord) {
            map.put("tSkinTermRamp", aggregateDataRecord.tSkinTermRamp.value);
        }
        if (aggregateDataRecord.tHeatsinkTermRamp.isNeedtoLogRecord) {
            map.put("tHeatsinkTermRamp", aggregateDataRecord.tHeatsinkTermRamp.value);
        }
        if (aggregateDataRecord.tSkinHold.isNeedtoLogRecord) {
            map.put("tSkinHold", aggregateDataRecord.tSkinHold.value);
        }
        if (aggregateDataRecord.tHeatsinkHold.isNeedtoLogRecord) {
            map.put("tHeatsinkHold", aggregateDataRecord.tHeatsinkHold.value);
        }
        if (aggregateDataRecord.tSkinStandby.isNeedtoLogRecord) {
            map.put("tSkinStandby", aggregateDataRecord.tSkinStandby.value);
        }
        if (aggregateDataRecord.tHeatsinkStandby.isNeedtoLogRecord) {
            map.put("tHeatsinkStandby", aggregateDataRecord.tHeatsinkStandby.value);
        }
        if (aggregateDataRecord.cumulativeOscillationDuration.isNeedtoLogRecord) {
            map.put("cumulativeOscillationDuration", aggregateDataRecord.cumulativeOscillationDuration.value);
        }
        if (aggregateDataRecord.cumulativeDuration.isNeedtoLogRecord) {
            map.put("cumulativeDuration", aggregateDataRecord.cumulativeDuration.value);
        }
        if (aggregateDataRecord.numberOfSessions.isNeedtoLogRecord) {
            map.put("numberOfSessions", aggregateDataRecord.numberOfSessions.value);
        }

        if (aggregateDataRecord.tSkinInitRampCount.isNeedtoLogRecord) {
            map.put("tSkinInitRampCount", aggregateDataRecord.tSkinInitRampCount.value);
        }
        if (aggregateDataRecord.tHeatsinkInitRampCount.isNeedtoLogRecord) {
            map.put("tHeatsinkInitRampCount", aggregateDataRecord.tHeatsinkInitRampCount.value);
        }
        if (aggregateDataRecord.tSkinOscillationCount.isNeedtoLogRecord) {
            map.put("tSkinOscillationCount", aggregateDataRecord.tSkinOscillationCount.value);
        }
        if (aggregateDataRecord.tHeatsinkOscillationCount.isNeedtoLogRecord) {
            map.put("tHeatsinkOscillationCount", aggregateDataRecord.tHeatsinkOscillationCount.value);
        }
        if (aggregateDataRecord.tSkinTermRampCount.isNeedtoLogRecord) {
            map.put("tSkinTermRampCount", aggregateDataRecord.tSkinTermRampCount.value);
        }
        if (aggregateDataRecord.tHeatsinkTermRampCount.isNeedtoLogRecord) {
            map.put("tHeatsinkTermRampCount", aggregateDataRecord.tHeatsinkTermRampCount.value);
        }

        if (aggregateDataRecord.tSkinHoldCount.isNeedtoLogRecord) {
            map.put("tSkinHoldCount", aggregateDataRecord.tSkinHoldCount.value);
        }
        if (aggregateDataRecord.tHeatsinkHoldCount.isNeedtoLogRecord) {
            map.put("tHeatsinkHoldCount", aggregateDataRecord.tHeatsinkHoldCount.value);
        }
        if (aggregateDataRecord.tSkinStandbyCount.isNeedtoLogRecord) {

            map.put("tSkinStandbyCount", aggregateDataRecord.tSkinStandbyCount.value);
        }
        if (aggregateDataRecord.tHeatsinkStandbyCount.isNeedtoLogRecord) {
            map.put("tHeatsinkStandbyCount", aggregateDataRecord.tHeatsinkStandbyCount.value);
        }

        return map;
    }

    /**
     * The order of these reads is the record layout: ten 2-byte values, two 8-byte durations, one
     * 2-byte session count and ten 2-byte counts, 58 bytes in all.
     */
    private AggregateDataRecord getDataForWaveForm() {

        AggregateDataRecord aggregateData = new AggregateDataRecord();

        aggregateData.tskinInitRamp = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkInitRamp = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tSkinOscillation = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkOscillation = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tSkinTermRamp = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkTermRamp = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tSkinHold = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkHold = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tSkinStandby = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkStandby = getBlobWithZeroAsNA(getIntFromByteToLength(2));

        //convert duration to minutes, rounded
        long v = getLongFromByteToLength(8);
        // Same rounding as in getWaveFormRecord, so 3600 s gives (3600 + 29) / 60 = 60 minutes.
        v = v != 0 ? ((v + 29) / 60) :v;
        aggregateData.cumulativeOscillationDuration = new BlobRecordUInt32(v, true);

        //convert duration to minutes, rounded
        long cumulativeDurationSeconds = getLongFromByteToLength(8);
        aggregateData.cumulativeDuration = new BlobRecordUInt32((cumulativeDurationSeconds != 0 ? ((cumulativeDurationSeconds + 29) / 60) :cumulativeDurationSeconds),true);

        aggregateData.numberOfSessions = getBlobUInt16(getIntFromByteToLength(2));

        aggregateData.tSkinInitRampCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkInitRampCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tSkinOscillationCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkOscillationCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tSkinTermRampCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkTermRampCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));

        aggregateData.tSkinHoldCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));

        aggregateData.tHeatsinkHoldCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));

        aggregateData.tSkinStandbyCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));
        aggregateData.tHeatsinkStandbyCount = getBlobWithZeroAsNA(getIntFromByteToLength(2));

        return aggregateData;
    }

    /**
     * Always flagged, so a session count of 0 is still written.
     */
    private BlobRecordUInt16 getBlobUInt16(int value) {
        return new BlobRecordUInt16(value, true);
    }

    /**
     * Treats 0 as not available: the record stays unflagged and is left out of the aggregated map.
     */
    private BlobRecordUInt16 getBlobWithZeroAsNA(int value) {
        if (value == 0) {
            return new BlobRecordUInt16();
        } else {
            return new BlobRecordUInt16(value, true);
        }
    }

    /**
     * Gives the int from bytes to length defined
     */
    private int getIntFromByteToLength(int length) {
        // Reads length bytes from the front, converts them with convertBytesToUInt8, then drops
        // them. The callers in this class pass 2.
        byte[] b = getBytesToLength(length);
        int value = getParserUtil().convertBytesToUInt8(b);
        removeDataRead(length);
        return value;
    }

    /**
     * Gives the long from bytes to length defined
     */
    private long getLongFromByteToLength(int length) {
        // The callers in this class pass 8, and the bytes read are converted with byteToUInt32.
        byte[] b = getBytesToLength(length);
        removeDataRead(length);
        return getParserUtil().byteToUInt32(b);
    }

    /**
     * Keeps the extraction time in seconds. aggregateDataToFirebaseModel subtracts it from the
     * current time.
     */
    private void lastBlobExtractTime() {
        //Capture last blob extraction time
        byte[] b = getBytesToLength(data, 8);
        extractionTime = getParserUtil().byteToUInt32(b) / 1000;
        removeDataRead(8);
    }

    /**
     * Steps past the 8-byte charge time. The converted value is not kept.
     */
    private void readLastChargeTime() {
        //Capture last charge time
        byte[] b = getBytesToLength(data, 8);
        getParserUtil().byteToUInt32(b);
        removeDataRead(8);
    }

    /**
     * Payload for insertAggregatedData: the times as decimal strings and one map per Firebase
     * waveform number. For version 5 or 6, four of the six maps are set.
     */
    public static class AggregatedData {

        public String log_beginning_period;
        public String most_recent_waveform_time;
        public String firmware_version;
        public String second_last_sync_at;

        public HashMap<String, Long> waveform0;
        public HashMap<String, Long> waveform1;
        public HashMap<String, Long> waveform2;
        public HashMap<String, Long> waveform3;
        public HashMap<String, Long> waveform4;
        public HashMap<String, Long> waveform5;

        public String toString() {
            return "log_beginning_period " + log_beginning_period + "\n" +
                    "most_recent_waveform_time " + most_recent_waveform_time + "\n" +
                    "firmware_version " + firmware_version + "\n" + "second_last_sync_at " + second_last_sync_at;
        }
    }

    /**
     * Node name for a resolution, used in the range messages. An unknown resolution gives an empty
     * string.
     */
    private String getNodeTypeText(int resolution) {

        switch(resolution) {

            case HOURS_IN_DAY:
                return "hourly";

            case DAYS_IN_WEEK:
                return "weekly";

            case MONTH_QUARTER_YEAR:
                return "monthly";
        }
        return "";
    }
}
