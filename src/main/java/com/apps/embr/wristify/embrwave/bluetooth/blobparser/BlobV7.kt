/*
 * Decodes a byte blob from the device into usage records and writes them to Firebase through the
 * manager objects. parse() starts a chain of four Firebase reads. Each listener stores its result
 * and starts the next read, and the last one runs proceedWithAggregatedDataDeviceLastSyncedAt,
 * which reads the blob in a fixed order. That order is: a header, parameter-based aggregates, and
 * then, on a regular sync only, system data, user-interaction counters, 30 session records and
 * time-resolved hourly records. Hourly records are merged with the Firebase snapshot from the
 * first read, rolled up into per-date totals, merged with weekly Firebase data and written back.
 * All records are keyed by one sync timestamp that is fixed in the shared WristifyDeviceModel.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import android.text.TextUtils

import com.apps.embr.wristify.application.Session
import com.apps.embr.wristify.data.firebase.AggregatedParameterBasedManager
import com.apps.embr.wristify.data.firebase.DeviceManager
import com.apps.embr.wristify.data.firebase.DeviceUsageManager
import com.apps.embr.wristify.data.firebase.SessionDataManager
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel
import com.apps.embr.wristify.ui.base.DeviceActivity
import com.apps.embr.wristify.ui.devicescreen.DeviceScreenFragment
import com.apps.embr.wristify.util.Analytics
import com.apps.embr.wristify.util.DateUtils
import com.apps.embr.wristify.util.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import java.util.Calendar

/**
 * Parsing state lives in instance fields that the listener chain fills before any bytes are
 * decoded, so one instance follows one parse() call through the whole chain.
 */
class BlobV7: BlobBase() {


    /**
     * Set by readSystemData from one byte each, so each count is 0 to 255. readTimeResolvedData
     * then reads that many 6-byte records, so these counts must be read before it runs.
     */
    private var timeResolvedWarmingRecordCount: Int = 0
    private var timeResolvedCoolingRecordCount: Int = 0
    /**
     * Kept as the full unsigned 32-bit value from getSystemTimeAtSync, unlike the other system
     * times, which pass through Int; calculatePowerOnTime subtracts it from the sync timestamp in
     * seconds.
     */
    private var systemTimeAtSync: Long = 0

    /**
     * Filled by the first listener with the device-usage node; its "hourly" and "weekly" children
     * are what the device data is merged against.
     */
    private var deviceUsageDataSnapshotValue: DataSnapshot? = null
    /**
     * Device-only hourly records keyed by the epoch second of their hour; a cooling and a warming
     * record that fall on the same hour share one container.
     */
    private var hourlyDeviceDataHashMap = HashMap<Long, TimeResolveDataContainer>()
    /**
     * What is written as hourly data. It is either the device map itself, when there is nothing to
     * merge, or a map built entry by entry from the device and Firebase records.
     */
    private var hourlyDeviceAndFirebaseDataHashMap = HashMap<Long, TimeResolveDataContainer>()
    private var weeklyDeviceAndFirebaseDataHashMap = HashMap<String, TimeResolveDataContainer>()

    private var weeklyDeviceDataHashMap = HashMap<String, TimeResolveDataContainer>()
    /**
     * Intermediate grouping of hourly containers by formatted date, filled in ascending timestamp
     * order; calculateDeviceWeeklyDataOfDay collapses each list into weeklyDeviceDataHashMap.
     */
    private var weeklyDeviceHashMap = HashMap<String, ArrayList<TimeResolveDataContainer>>()



    private var firmwareVersion: Long = 0
    private val NOT_AVAILABLE = "N/A"
    /**
     * These three strings start as NOT_AVAILABLE and are replaced only when the matching Firebase
     * node exists; the record builders turn an empty string back into NOT_AVAILABLE before using
     * it as logBeginAt.
     */
    private var parameterBasedAggregatedDataLastSyncedAt : String = NOT_AVAILABLE
    private var userInteractionAggregatedDataLastSyncedAt : String = NOT_AVAILABLE

    private var sessionLastSyncedAt : String = NOT_AVAILABLE

    /**
     * Assigned only in calculatePowerOnTime, which runs inside readSystemData;
     * mergeTimeResolvedWaveForms reads it, so on any path that skips readSystemData it is never
     * touched.
     */
    private lateinit var devicePowerOnCalendar : Calendar
    private var devicePowerOnTime:Long = 0
    /**
     * The four managers are non-null at construction and nothing here sets them to null, so every
     * ?. call on them runs.
     */
    private var aggregatedParameterBasedManager : AggregatedParameterBasedManager? = AggregatedParameterBasedManager()
    private var sessionDataManager: SessionDataManager? = SessionDataManager()
    private var deviceUsageManager: DeviceUsageManager? = DeviceUsageManager()
    private var deviceManager: DeviceManager? = DeviceManager()

    private fun insertParameterBasedAggregatedDataIntoFirebase(aggregateCustomizationParametersData: AggregatedParameterBasedDeviceUsageData)
    {
        // Wraps the record under the sync-timestamp key (see getHashMap) before handing it to the
        // manager.
        val dataHashMap = getHashMap(aggregateCustomizationParametersData.toMap())
        aggregatedParameterBasedManager?.insertParameterBasedAggregatedData(dataHashMap)
    }


    /**
     * Reads 12 two-byte counters (24 bytes); it must run after readSystemData and before
     * readSessionsData to stay aligned with the blob layout.
     */
    private fun readUserInteractionData()
    {
       populateUserInteractionData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun readSessionsData()
    {
        val sessionsList = ArrayList<SessionsData>()
        // Exactly 30 records are read, whatever the blob holds. Each record takes 66 bytes: 6 for
        // the first four fields, 25 for each of the two wave groups, 4 for the two trigger times,
        // 4 for the session duty cycle and 2 for the two parameters. That is 1980 bytes in all.
        for( i in 0..29) {

            val sessionsData = SessionsData()
            sessionsData.numberOfWaves = getDataU8(1)
            sessionsData.duration = getDataU8(1)
            sessionsData.tSkinInit = getDataU16(2)
            sessionsData.tHsInit = getDataU16(2)
            sessionsData.timeWhen5thWaveStarts = getDataU16(2)
            sessionsData.onTimeFor5thWave = getDataU8(1)
            sessionsData.offTimeFor5thWave = getDataU16(2)
            sessionsData.tOffset5thWave = getDataU16(2)
            sessionsData.tSkinAtTheBeginningOfTheOnTime5thWave = getDataU16(2)
            sessionsData.tSkinAtTheEndOfTheOnTime5thWave = getDataU16(2)
            sessionsData.tSkinAtTheEndOfTheOffTime5thWave = getDataU16(2)
            sessionsData.tHsAtTheBeginningOfTheOnTime5thWave = getDataU16(2)
            sessionsData.tHsAtTheEndOfTheOnTime5thWave = getDataU16(2)
            sessionsData.tHsAtTheEndOfTheOffTime5thWave = getDataU16(2)
            sessionsData.accumulatedDutyCycleNumberDuringOnTime5thWave = getDataU16(2)
            sessionsData.accumulatedDutyCycleNumberDuringOffTime5thWave = getDataU32(4)

            sessionsData.timeWhenTheLastWaveStarts = getDataU16(2)
            sessionsData.onTimeForLastWave = getDataU8(1)
            sessionsData.offTimeForLastWave = getDataU16(2)
            sessionsData.tOffsetLastWave = getDataU16(2)
            sessionsData.tSkinAtTheBeginningOfTheOnTimeLastWave = getDataU16(2)
            sessionsData.tSkinAtTheEndOfTheOnTimeLastWave = getDataU16(2)
            sessionsData.tSkinAtTheEndOfTheOffTimeLastWave = getDataU16(2)
            sessionsData.tHsAtTheBeginningOfTheOnTimeLastWave = getDataU16(2)
            sessionsData.tHsAtTheEndOfTheOnTimeLastWave = getDataU16(2)
            sessionsData.tHsAtTheEndOfTheOffTimeLastWave = getDataU16(2)
            sessionsData.accumulatedDutyCycleNumberDuringOnTimeLastWave = getDataU16(2)
            sessionsData.accumulatedDutyCycleNumberDuringOffTimeLastWave = getDataU32(4)

            sessionsData.timeThatTHsRestartIsFirstTimeTriggered = getDataU16(2)
            sessionsData.timeThatTHsMaxIsFirstTriggered = getDataU16(2)

            sessionsData.accumulatedDutyCycleOverSession = getDataU32(4)

            sessionsData.durationParameter = getDataU8(1)
            sessionsData.waveSharpnessParameter = getDataU8(1)


            sessionsList.add(sessionsData)

        }


        val sessionsDataContainer = SessionsDataContainer()
        sessionsDataContainer.sessions = sessionsList
        // An empty string from Firebase counts the same as no value.
        sessionsDataContainer.logBeginAt = if(TextUtils.isEmpty(sessionLastSyncedAt)) NOT_AVAILABLE else sessionLastSyncedAt
        sessionsDataContainer.firmwareVersion = firmwareVersion

        // Returns the already fixed sync time, so this key matches the one getHashMap put into
        // sessionHashMap.
        val lastSyncTimeStamp = getLastSyncedTimeStamp()

        val sessionHashMap = getHashMap(sessionsDataContainer.toMap())
        // The list was built as an ArrayList a few lines above, which is why this unchecked cast
        // holds and the annotation is on the method.
        val sessionDataList = getSessionData(sessionsDataContainer.sessions as ArrayList<SessionsData>)

        sessionDataManager?.insertSessionData(sessionHashMap, lastSyncTimeStamp.toString(), sessionDataList)
    }

    /**
     * The bytes argument is passed through as the read width, so each call consumes that many
     * bytes; a value of zero is flagged through the second constructor argument, as in
     * getBlobRecordUInt8WithZeroAsNA.
     */
    private fun getDataU8(bytes: Int): BlobRecordUInt8
    {
      return getBlobRecordUInt8WithZeroAsNA(getIntFromByteToLength(bytes))
    }

    private fun getDataU16(bytes: Int): BlobRecordUInt16
    {
        return  getBlobRecordUInt16WithZeroAsNA(getIntFromByteToLength(bytes))
    }

    private fun getDataU32(bytes: Int): BlobRecordUInt32
    {
        return  getBlobRecordUInt32WithZeroAsNA(getIntFromByteToLength(bytes))
    }

    /**
     * A null list gives an empty result rather than null; otherwise there is one SessionData per
     * SessionsData, in the same order.
     */
    private fun getSessionData(sessionsList: ArrayList<SessionsData>?): ArrayList<SessionData> {
        val sessionDataList = ArrayList<SessionData>()

        sessionsList?.let {
            for (sessionsData in sessionsList) {
                sessionDataList.add(SessionData(sessionsData))
            }
        }
        return sessionDataList
    }


    private fun populateUserInteractionData()
    {


        val userInteractionAggregatedData = AggregatedUserInteractionData()

        // The twelve counters are read in blob order, two bytes each; changing the order of these
        // lines changes which bytes land in which field.
        userInteractionAggregatedData.totalSessionsStartedByPhysicalButtonPress = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStartedFromMobileApp = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStartedByPressAndHold = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStartedBySingleClick = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStartedByDoubleTapToRestart = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStoppedByUser = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStoppedBySystemTimeOut = getDataU16(2)
        userInteractionAggregatedData.totalSessionsStoppedByHsTooHot = getDataU16(2)
        userInteractionAggregatedData.countOfSingleClickLevelAdjustments = getDataU16(2)
        userInteractionAggregatedData.countOfPressAndHoldLevelAdjustment = getDataU16(2)
        userInteractionAggregatedData.countOfSessionsNotStartedRefusedDueToHeatsinkTemp = getDataU16(2)
        userInteractionAggregatedData.countOfSessionsNotStartedRefusedDueToSkinTemp = getDataU16(2)
        userInteractionAggregatedData.logBeginAt = if(TextUtils.isEmpty(userInteractionAggregatedDataLastSyncedAt)) NOT_AVAILABLE else userInteractionAggregatedDataLastSyncedAt
        userInteractionAggregatedData.firmwareVersion = firmwareVersion

        val dataHashMap = getHashMap(userInteractionAggregatedData.toMap())


        aggregatedParameterBasedManager?.insertUserInteractionAggregatedData(dataHashMap)

    }



    /**
     * Produces a two-entry map. With a sync time of 5000 it is {"5000": payload,
     * "device_last_synced_at": "5000"}. Both calls to getLastSyncedTimeStamp return the same value
     * once the model holds a nonzero time.
     */
    private fun getHashMap(dataHashMap: Any?): HashMap<String, Any?>
    {
        val timeStamp = getLastSyncedTimeStamp()
        val timeStampString = getLastSyncedTimeStamp().toString()
        val hashMap = HashMap<String, Any?>()
        hashMap[timeStampString] = dataHashMap
        hashMap["device_last_synced_at"] = timeStamp.toString()

        return hashMap
    }

    private fun getBlobRecordUInt8WithZeroAsNA(value: Int): BlobRecordUInt8
    {
        // The value is kept whatever it is, and the flag passed is true only for a nonzero value,
        // so zero is distinguishable from a real reading. For example, 0 gives (0, false) and 7
        // gives (7, true).
        return BlobRecordUInt8(value.toLong(), value != 0)
    }

    private fun getBlobRecordUInt16WithZeroAsNA(value: Int): BlobRecordUInt16
    {
        return BlobRecordUInt16(value.toLong(), value != 0)
    }



    private fun getBlobRecordUInt32WithZeroAsNA(value: Int): BlobRecordUInt32
    {
        return BlobRecordUInt32(value.toLong(), value != 0)
    }


    /**
     * Decodes two bytes as an unsigned 16-bit number; the result is only logged, and parsing goes
     * on whatever the version is.
     */
    private fun getBlobVersion(version: ByteArray):Int
    {
        return parserUtil.byteToUInt16(version)
    }

    /**
     * Every blob field is read through here, so the call order of the readers is the blob layout.
     * The bytes are fetched and then removeDataRead is called with the same length. A 4-byte value
     * is a Long narrowed with toInt(), so values at or above 2^31 come out negative. Any length
     * other than 1, 2 or 4 is decoded as a single unsigned byte.
     */
    private fun getIntFromByteToLength(byteLength: Int):Int
    {
        val value = getBytesToLength(byteLength)
        removeDataRead(byteLength)
        return when (byteLength)
        {
            1 -> parserUtil.convertBytesToUInt8(value)
            2 -> parserUtil.byteToUInt16(value)
            4 -> parserUtil.byteToUInt32(value).toInt()
            else -> parserUtil.convertBytesToUInt8(value)
        }
    }


    /**
     * Returns without doing anything when there is no blob; otherwise all decoding is deferred
     * until the Firebase reads have answered, so parse() returns before any bytes are consumed.
     */
    fun parse() {
        data ?: return
        fetchDeviceUsageData()
    }

    private fun fetchDeviceUsageData()
    {
        deviceUsageManager?.fetchAllData(deviceUsageManagerValueEventListener)
    }

    private val deviceUsageManagerValueEventListener = object : ValueEventListener {
        // A cancelled read stops the chain at its first step, so no blob bytes are consumed and
        // nothing is written.
        override fun onCancelled(databaseError: DatabaseError) {
            Logger.EXCEPTION(databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Stored before the next read starts, because the hourly and weekly merges later read
            // this snapshot.
            deviceUsageDataSnapshotValue = dataSnapshot
            fetchParameterBasedAggregatedDataLastSyncedAt()


        }

    }

    private fun fetchParameterBasedAggregatedDataLastSyncedAt()
    {
        aggregatedParameterBasedManager?.fetchParameterBasedAggregatedDataLastSyncedAt(parameterBasedAggregatedDataListener)
    }

    private var parameterBasedAggregatedDataListener = object : ValueEventListener {
        // The error is logged, and a cancel here ends the chain and the blob is not read for this
        // sync.
        override fun onCancelled(databaseError: DatabaseError) {
            Logger.EXCEPTION(databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.exists()) {
                // The value is cast to String, so a node holding any other type throws here
                // instead of continuing the chain.
                parameterBasedAggregatedDataLastSyncedAt= dataSnapshot.value as String
            }
            fetchUserInteractionAggregatedDataLastSyncedAt()
        }
    }

    private fun fetchUserInteractionAggregatedDataLastSyncedAt()
    {
        aggregatedParameterBasedManager?.fetchUserInteractionAggregatedDataLastSyncedAt(userInteractionAggregatedDataListener)
    }

    private var userInteractionAggregatedDataListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            // As with the other listeners, a cancel ends the chain here and the blob is not
            // decoded.
            Logger.EXCEPTION(databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.exists()) {
                userInteractionAggregatedDataLastSyncedAt= dataSnapshot.value as String
            }
            // Only after this value is stored does the next read start, which keeps the three
            // last-synced strings in place before decoding.
            fetchSessionLastSyncedAt()
        }
    }

    private fun fetchSessionLastSyncedAt()
    {
        sessionDataManager?.fetchSessionLastSyncedAt(sessionLastSyncedDataListener)
    }

    private var sessionLastSyncedDataListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Logger.EXCEPTION(databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.exists()) {
                sessionLastSyncedAt= dataSnapshot.value as String
            }
            // Last link of the chain: all three last-synced strings are settled, so decoding can
            // start.
            proceedWithAggregatedDataDeviceLastSyncedAt()
        }
    }


    /**
     * The value is in seconds. Zero means no time has been fixed yet; the first caller stores the
     * current time and later calls return that same value.
     */
    private fun getLastSyncedTimeStamp(): Long
    {
        // Shared through the WristifyDeviceModel singleton, so every writer in this class uses the
        // same key. For example, a clock of 5,000,123 ms fixes it at 5000 seconds.
        var syncTimeSeconds = WristifyDeviceModel.getInstance().currentSyncTimeinSeconds
        if(syncTimeSeconds == 0L) {
            syncTimeSeconds = Calendar.getInstance().timeInMillis / 1000
            WristifyDeviceModel.getInstance().currentSyncTimeinSeconds = syncTimeSeconds
        }

         return syncTimeSeconds
    }

    private fun proceedWithAggregatedDataDeviceLastSyncedAt()
    {
       // Called first so the sync time is fixed before any record, key or power-on time is derived
       // from it.
       getLastSyncedTimeStamp()
        //for check blob version
        val blobVersion = getBlobVersion(getBytesToLength(data,2))
        Logger.DEBUG_LOG(javaClass.name, " blobVersion " + blobVersion)
        removeDataRead(2)

        //for firmware version
        var bytesToLength = getBytesToLength(data,4)
        // The firmware value stays a full unsigned 32-bit Long. It is stamped on every record
        // written afterwards, so it must be read before any of the readers below.
        firmwareVersion = parserUtil.byteToUInt32(bytesToLength)
        Logger.DEBUG_LOG(javaClass.name, " firmwareVersion " + firmwareVersion)

        Logger.DEBUG_LOG(javaClass.name, " CURRENT_SYNCING_TYPE " + DeviceActivity.CURRENT_SYNCING_TYPE)



        // The 6 header bytes are now consumed, so the next read starts at the parameter-based
        // aggregates.
        removeDataRead(4)
        readParameterBasedAggregatedData()
        // Only type 1 reads the rest of the blob; any other value reads just the header and the 18
        // bytes of parameter-based aggregates. The four readers must stay in this order because
        // each one starts where the previous one stopped.
        if(DeviceActivity.CURRENT_SYNCING_TYPE == 1)
        {
            readSystemData()
            readUserInteractionData()
            readSessionsData()
            readTimeResolvedData()
            onRegularSyncComplete()

        }else{
            onPartialSyncComplete()
        }

        Logger.LOG_E(javaClass.name, "Everything is completed")
    }


    private fun onPartialSyncComplete() {
        // A partial sync does not run the device, last-sync or time-zone updates; it only clears
        // this flag.
        DeviceScreenFragment.partialSyncAllowed = false
    }

    private fun onRegularSyncComplete() {
        onBlobParsingFinish()
    }

    private fun onBlobParsingFinish() {
        // The device record update, last-sync write and time-zone write run only after a full
        // regular decode.
        updateLastSyncInDevices()
        upDateLastSyncTime()
        updateTimeZone()
    }

    private fun updateLastSyncInDevices()
    {
        val hashMap = HashMap<String, String>()
        hashMap["last_sync_device_to_app"] = WristifyDeviceModel.getInstance().currentSyncTimeinSeconds.toString()
        // Requires a signed-in Firebase user; with none, the !! throws and the two later updates
        // are not made.
        hashMap["current_owner"] = FirebaseAuth.getInstance().currentUser!!.uid
        hashMap["firmware_version"] = firmwareVersion.toString()
        hashMap["mac"] = Session.getInstance().user.mac
        deviceManager?.update(hashMap)
    }

    private fun upDateLastSyncTime() {
        // Uses the same seconds value that keyed every record of this sync.
        val lastSyncedAtTimeStampInSeconds = WristifyDeviceModel.getInstance().currentSyncTimeinSeconds.toString()
        deviceUsageManager?.insertLastSync(lastSyncedAtTimeStampInSeconds)
    }

    private fun updateTimeZone() {

        val gmtValue = getGMTValue()
        Logger.DEBUG_LOG(javaClass.name, "gmtValue " + gmtValue)
        // For a value of the form GMT+02:00 this gives UTC +02:00; a string without "GMT" is
        // passed through unchanged.
        val utcValue = gmtValue.replace("GMT", "UTC ")

        Logger.DEBUG_LOG(javaClass.name, "utcValue " + utcValue)
        deviceUsageManager?.insetTimeZone(utcValue)
    }

    private fun getGMTValue(): String {
        return DateUtils.getGMTValue()
    }




   private fun readTimeResolvedData()
   {

       // The maps are recreated so nothing from an earlier parse on this instance leaks into the
       // merge.
       initEmptyHashMap()

       val timeResolvedWarmingList = ArrayList<TimeResolvedData>()
       val timeResolvedCoolingList = ArrayList<TimeResolvedData>()

       // Each access to the timeResolvedData getter reads a fresh 6-byte record, so all warming
       // records come before all cooling records. With counts 3 and 2, this reads 30 bytes.
       for(i in 0 until timeResolvedWarmingRecordCount)
       {
           timeResolvedWarmingList.add(timeResolvedData)
       }

       for(i in 0 until timeResolvedCoolingRecordCount)
       {
           timeResolvedCoolingList.add(timeResolvedData)
       }

       Logger.DEBUG_LOG(javaClass.name, " readTimeResolvedData DONE")

       // From here the steps depend on each other in order: hourly device map, merged hourly map,
       // hourly write, per-day grouping, merged weekly map, weekly write.
       mergeTimeResolvedWaveForms(timeResolvedWarmingList, timeResolvedCoolingList)

       incorporateDeviceHourlyWithFirebaseHourlyData()

       insertHourlyDataIntoFirebase()

       //prepare weekly data
       generateWeeklyData()

       incorporateDeviceWeeklyWithFirebaseHourlyData()

       insertWeeklyDataIntoFirebase()

    }


    private fun initEmptyHashMap()
    {
        hourlyDeviceDataHashMap = HashMap()
        hourlyDeviceAndFirebaseDataHashMap = HashMap()
        weeklyDeviceAndFirebaseDataHashMap = HashMap()
        weeklyDeviceDataHashMap = HashMap()
        weeklyDeviceHashMap = HashMap()
    }

    private fun insertWeeklyDataIntoFirebase()
    {

        deviceUsageManager?.insertTimeResolvedWeeklyData(weeklyDeviceAndFirebaseDataHashMap)

    }

    private fun incorporateDeviceWeeklyWithFirebaseHourlyData()
    {

        val weekWiseNode = deviceUsageDataSnapshotValue?.child("weekly")

        // With no Firebase weekly node or no device days, the device map itself becomes the write
        // target, with no copy.
        if (weekWiseNode == null || !weekWiseNode.exists() || weeklyDeviceDataHashMap.isEmpty())
        {
            weeklyDeviceAndFirebaseDataHashMap = weeklyDeviceDataHashMap
            return

        }


        // For a date already in Firebase, a container is built from the stored cooling and warming
        // values and combined with the device data. Otherwise the device container is used as it
        // is.
        for((dateString, timeResolvedData) in weeklyDeviceDataHashMap){

            if(isDateExistInFireBase(dateString))
            {
                val timeResolvedFireBaseDataContainer = TimeResolveDataContainer()

                if(weekWiseNode.child(dateString).child("cooling").exists())
                {
                    val timeResolvedData = createTimeResolvedFromFireBaseData(weekWiseNode, dateString, "cooling")
                    timeResolvedFireBaseDataContainer.coolingTimeResolvedData = timeResolvedData

                }

                if(weekWiseNode.child(dateString).child("warming").exists())
                {
                    val timeResolvedData = createTimeResolvedFromFireBaseData(weekWiseNode, dateString, "warming")
                    timeResolvedFireBaseDataContainer.warmingTimeResolvedData = timeResolvedData

                }

                addInDeviceAndFireBaseWeeklyHashMap(dateString, timeResolvedFireBaseDataContainer)

            }else {
                weeklyDeviceAndFirebaseDataHashMap[dateString] = timeResolvedData
            }

        }
    }

    private fun incorporateDeviceHourlyWithFirebaseHourlyData()
    {

        val hourNode = deviceUsageDataSnapshotValue?.child("hourly")
        // The same shortcut as the weekly merge: no Firebase hourly data or no device hours means
        // the device map is written unchanged.
        if (hourNode == null || !hourNode.exists() || hourlyDeviceDataHashMap.isEmpty())
        {
            hourlyDeviceAndFirebaseDataHashMap = hourlyDeviceDataHashMap
            return

        }

        for((timeStamp, timeResolvedData) in hourlyDeviceDataHashMap){

            // An hour counts as present if either the cooling or the warming child exists; only
            // existing children are loaded into the Firebase-side container.
            if(isHourExistInFireBase(timeStamp))
            {
                val timeResolvedFireBaseDataContainer = TimeResolveDataContainer()

                if(hourNode.child(timeStamp.toString()).child("cooling").exists())
                {
                    val timeResolvedData = createTimeResolvedFromFireBaseData(hourNode, timeStamp.toString(), "cooling")
                    timeResolvedFireBaseDataContainer.coolingTimeResolvedData = timeResolvedData

                }

                if(hourNode.child(timeStamp.toString()).child("warming").exists())
                {
                    val timeResolvedData = createTimeResolvedFromFireBaseData(hourNode, timeStamp.toString(), "warming")
                    timeResolvedFireBaseDataContainer.warmingTimeResolvedData = timeResolvedData

                }

                addInDeviceAndFireBaseHourlyHashMap(timeStamp, timeResolvedFireBaseDataContainer)

            }else {
                hourlyDeviceAndFirebaseDataHashMap[timeStamp] = timeResolvedData
            }

        }
    }

    /**
     * Combines the device and Firebase records of each waveform for one date. A side that is null
     * in both stays unset on the new container.
     */
    private fun addInDeviceAndFireBaseWeeklyHashMap(dateString: String,
                                                    timeResolvedFireBaseDataContainer: TimeResolveDataContainer) {
        val container = TimeResolveDataContainer()
        val deviceTimeResolvedContainer = weeklyDeviceDataHashMap[dateString]
        val warmingTimeResolvedData = combineTimeResolvedData(deviceTimeResolvedContainer?.warmingTimeResolvedData, timeResolvedFireBaseDataContainer.warmingTimeResolvedData)
        if (warmingTimeResolvedData != null) {
            container.warmingTimeResolvedData = warmingTimeResolvedData
        }

        val coolingTimeResolvedData = combineTimeResolvedData(deviceTimeResolvedContainer?.coolingTimeResolvedData, timeResolvedFireBaseDataContainer.coolingTimeResolvedData)
        if (coolingTimeResolvedData != null) {
            container.coolingTimeResolvedData = coolingTimeResolvedData
        }

        //put in hashmap
        weeklyDeviceAndFirebaseDataHashMap[dateString] = container

    }



    /**
     * The same combination as the weekly version, keyed by the hour's epoch second.
     */
    private fun addInDeviceAndFireBaseHourlyHashMap(timeStamp: Long,
                                                    timeResolvedFireBaseDataContainer: TimeResolveDataContainer) {
        val container = TimeResolveDataContainer()
        val deviceTimeResolvedContainer = hourlyDeviceDataHashMap[timeStamp]
        val warmingTimeResolvedData = combineTimeResolvedData(deviceTimeResolvedContainer?.warmingTimeResolvedData, timeResolvedFireBaseDataContainer.warmingTimeResolvedData)
        if (warmingTimeResolvedData != null) {
            container.warmingTimeResolvedData = warmingTimeResolvedData
        }

        val coolingTimeResolvedData = combineTimeResolvedData(deviceTimeResolvedContainer?.coolingTimeResolvedData, timeResolvedFireBaseDataContainer.coolingTimeResolvedData)
        if (coolingTimeResolvedData != null) {
            container.coolingTimeResolvedData = coolingTimeResolvedData
        }

        //put in hashmap
        hourlyDeviceAndFirebaseDataHashMap[timeStamp] = container

    }

    /**
     * When both records exist, durations and sessions are added and the offset becomes a
     * session-weighted average. For example, device (duration 20, sessions 2, offset 10) and
     * Firebase (30, 3, 20) give (50, 5, 16). When only one record exists it is returned unchanged,
     * and when neither exists the result is null.
     */
    private fun combineTimeResolvedData(deviceData: TimeResolvedData?, fireBaseData: TimeResolvedData?): TimeResolvedData? {
        if(deviceData != null && fireBaseData != null) {
            val timeResolvedData = TimeResolvedData()

            timeResolvedData.duration = getBlobRecordUInt8WithZeroAsNA(((deviceData.duration?.value ?: 0L) + (fireBaseData.duration?.value ?: 0L)).toInt())
            timeResolvedData.numberOfSessions = getBlobRecordUInt8WithZeroAsNA(((deviceData.numberOfSessions?.value ?: 0L) + (fireBaseData.numberOfSessions?.value ?: 0L)).toInt())
            timeResolvedData.avgToffset = getBlobRecordUInt16WithZeroAsNA(getCalculatedAvgTOffset(deviceData, fireBaseData))

            return timeResolvedData

        }else if (deviceData == null && fireBaseData != null)
        {
            return fireBaseData
        }

        return deviceData
    }

    /**
     * The division is integer division, so the result is truncated. For example, offsets 10 over 1
     * session and 15 over 2 sessions give 40 / 3 = 13. When both session counts are zero the
     * divisor becomes 1, so the numerator, which is then 0, is returned.
     */
    private fun getCalculatedAvgTOffset(deviceData: TimeResolvedData?,
                                        fireBaseData: TimeResolvedData?): Int {
        val deviceDataAvgToffset = deviceData?.avgToffset?.value ?: 0L
        val fireBaseDataAvgToffset = fireBaseData?.avgToffset?.value ?: 0L

        val deviceDataSessions = deviceData?.numberOfSessions?.value ?: 0L
        val fireBaseDataSessions = fireBaseData?.numberOfSessions?.value ?: 0L


        val totalSessions = deviceDataSessions + fireBaseDataSessions
        val divisor = if(totalSessions == 0L) 1L else totalSessions

        return (((deviceDataAvgToffset * deviceDataSessions) + (fireBaseDataAvgToffset * fireBaseDataSessions))/(divisor)).toInt()
    }

    /**
     * The cap is written into the record itself, and that record is the instance held in
     * hourlyDeviceDataHashMap. For example, 2 sessions with duration 200 leave a duration of 140.
     * When numberOfSessions is null no cap applies; with 0 sessions any positive duration becomes
     * 0.
     */
    private fun getValidDuration(timeResolvedData: TimeResolvedData): BlobRecordUInt8? {

        // duration is capped at 70 per session
        val duration = timeResolvedData.duration?.value ?: 0L
        val maxDuration = timeResolvedData.numberOfSessions?.value?.times(70)
        if(maxDuration != null && duration > maxDuration)
        {
            timeResolvedData.duration?.value = maxDuration
        }

        return timeResolvedData.duration
    }

    /**
     * Clamps in place to 120. Because the weekly code caps duration first, the duration cap uses
     * the unclamped count: 150 sessions allow up to 10500 before the count itself drops to 120.
     */
    private fun getValidSession(numberOfSessions: BlobRecordUInt8?): BlobRecordUInt8? {

        if((numberOfSessions?.value ?: 0L) > 120L)
        {
            numberOfSessions?.value = 120L
        }

        return numberOfSessions
    }

    /**
     * A missing child makes value null, and toString() of null gives "null". getInt turns that
     * into 0, which is then flagged as zero by the record wrapper.
     */
    private fun createTimeResolvedFromFireBaseData(hourlyNode: DataSnapshot, timeStamp: String, key: String): TimeResolvedData {
        val timeResolvedData = TimeResolvedData()
        timeResolvedData.duration =
                getBlobRecordUInt8WithZeroAsNA(getInt(hourlyNode.child(timeStamp).child(key).child("duration").value.toString()))

        timeResolvedData.numberOfSessions =
                getBlobRecordUInt8WithZeroAsNA(getInt(hourlyNode.child(timeStamp).child(key).child("session").value.toString()))

        timeResolvedData.avgToffset =
                getBlobRecordUInt16WithZeroAsNA(getInt(hourlyNode.child(timeStamp).child(key).child("toffset_avg").value.toString()))

        return timeResolvedData
    }

    private fun getInt(value: String): Int {
        // Only plain digit strings are parsed, so "-5", "3.5" and "" all give 0; a digit string
        // beyond the Int range makes parseInt throw.
        return if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0
    }

    private fun isHourExistInFireBase(key: Long):Boolean
    {
        val hourWiseNode = deviceUsageDataSnapshotValue?.child("hourly")
        val hourNode = hourWiseNode?.child(key.toString())
        // A key that is missing from the snapshot still yields a child snapshot, so this returns
        // false rather than failing for new hours.
        return (hourNode!!.child("cooling").exists() || hourNode.child("warming").exists())
    }

    private fun isDateExistInFireBase(key: String):Boolean
    {
        val weekWiseNode = deviceUsageDataSnapshotValue?.child("weekly")
        val weekNode = weekWiseNode?.child(key)
        return (weekNode!!.child("cooling").exists() || weekNode.child("warming").exists())
    }

    private fun mergeTimeResolvedWaveForms(timeResolvedWarmingList: ArrayList<TimeResolvedData>,
                                                   timeResolvedCoolingList: ArrayList<TimeResolvedData>) {

        Logger.DEBUG_LOG(javaClass.name, " mergingTimeResolvedData")
        if (timeResolvedWarmingList.isEmpty() && timeResolvedCoolingList.isEmpty())
        {
            return
        }

        // Walks both lists up to the longer length; at each index the cooling record is placed
        // before the warming one. A record whose hour matches an earlier one in the same list
        // replaces it in the shared container.
        val arrayListCount = if(timeResolvedWarmingList.size > timeResolvedCoolingList.size) timeResolvedWarmingList.size else timeResolvedCoolingList.size
        for(i in 0 until arrayListCount)
        {
          if(timeResolvedCoolingList.size > i)
            {
                val data = timeResolvedCoolingList[i]
                // hourlyIndex is an hour offset from the power-on hour, which getTimeByAdd turns
                // into the epoch second used as the map key.
                addInHourlyHashMap(getTimeByAdd(devicePowerOnCalendar, data.hourlyIndex!!.value!!), data, true)

            }

            if(timeResolvedWarmingList.size > i) {
                val data = timeResolvedWarmingList[i]
                addInHourlyHashMap(getTimeByAdd(devicePowerOnCalendar, data.hourlyIndex!!.value!!), data, false)
            }
        }

        Logger.DEBUG_LOG(javaClass.name, " hashMap " + hourlyDeviceDataHashMap.size)

    }

    private fun insertHourlyDataIntoFirebase() {

        deviceUsageManager?.insertTimeResolvedHourlyData(hourlyDeviceAndFirebaseDataHashMap, firmwareVersion)
    }

    private fun addInHourlyHashMap(timeStamp: Long, timeResolvedData: TimeResolvedData, isCoolingWaveForm: Boolean) {
        // Reuses the container already stored for that hour, so one hour can hold both a cooling
        // and a warming record.
        val timeResolvedContainer: TimeResolveDataContainer = if(hourlyDeviceDataHashMap.containsKey(timeStamp)) hourlyDeviceDataHashMap[timeStamp]!! else TimeResolveDataContainer()
        if (isCoolingWaveForm) timeResolvedContainer.coolingTimeResolvedData = timeResolvedData else timeResolvedContainer.warmingTimeResolvedData = timeResolvedData
        hourlyDeviceDataHashMap[timeStamp] = timeResolvedContainer
    }


    /**
     * Works on a copy so the shared power-on calendar is not moved. For example, a power-on hour
     * at 3600 s with index 5 gives 3600 + 5 × 3600 = 21600 s.
     */
    private fun getTimeByAdd(calendar:Calendar, hourlyIndex: Long): Long
    {
        val hourCalendar = Calendar.getInstance()
        hourCalendar.timeInMillis = calendar.timeInMillis
        hourCalendar.add(Calendar.HOUR, hourlyIndex.toInt())
        return hourCalendar.timeInMillis/1000
    }

    private fun generateWeeklyData() {

        // Sorting makes each day's list follow ascending hour order.
        val sortedMap = hourlyDeviceDataHashMap.toSortedMap() as Map<Long, TimeResolveDataContainer>

        Logger.DEBUG_LOG(javaClass.name, " sortedMap " + sortedMap.size)

        for((timeStamp, value) in sortedMap)
        {
           val date = getDate(timeStamp)

            Logger.DEBUG_LOG(javaClass.name, " generateWeeklyData timeStamp $timeStamp date $date")

            addInWeeklyDeviceHashMap(date, value)
            Logger.DEBUG_LOG(javaClass.name, " weeklyHashMap " + weeklyDeviceHashMap.size)
        }


        calculateDeviceWeeklyData()
    }

    private fun calculateDeviceWeeklyData()
    {
        // Each date's list of hourly containers becomes one per-day container in
        // weeklyDeviceDataHashMap.
        for((dateString, timeContainerArrayList) in weeklyDeviceHashMap)
        {
            val timeResolvedContainer = calculateDeviceWeeklyDataOfDay(timeContainerArrayList)

            Logger.DEBUG_LOG(javaClass.name, " calculateDeviceWeeklyData dateString $dateString")
            weeklyDeviceDataHashMap[dateString] = timeResolvedContainer
        }

    }

    /**
     * Sums duration and sessions, and sums offset × sessions, across the day's hours; at the end
     * the offset sum is divided by the total sessions. For example, hours with (offset 10, 2
     * sessions) and (16, 1) give 36 / 3 = 12. A waveform absent from every hour stays null.
     */
    private fun calculateDeviceWeeklyDataOfDay(listOfTimeResolvedData: ArrayList<TimeResolveDataContainer>): TimeResolveDataContainer {

        var coolingTimeResolvedData: TimeResolvedData? = null
        var warmingTimeResolvedData: TimeResolvedData? = null

        val timeResolvedContainer = TimeResolveDataContainer()

        for(container in listOfTimeResolvedData)
        {

            //cooling
            if(container.coolingTimeResolvedData != null) {
                if (coolingTimeResolvedData == null) {
                    coolingTimeResolvedData = TimeResolvedData()
                    // The accumulator's members are set up here so the additions below start from
                    // its initial values instead of null fields.
                    coolingTimeResolvedData.instantiateAllMembers()
                }

            }

                val coolingTimeResolvedDataLocal = container.coolingTimeResolvedData
                if(coolingTimeResolvedDataLocal != null) {

                    val duration = getValidDuration(coolingTimeResolvedDataLocal)
                    val validDuration = (duration?.value ?: 0L)

                    // Sessions are clamped after the duration cap above, matching the order noted
                    // on getValidSession.
                    val numberOfSessions = getValidSession(coolingTimeResolvedDataLocal.numberOfSessions)
                    val validSession = numberOfSessions?.value ?: 0L

                    // Weighting by sessions here lets the division after the loop produce a
                    // session-weighted average instead of a plain mean of hourly averages.
                    val toffset = (coolingTimeResolvedDataLocal.avgToffset?.value ?: 0L) * validSession

                    if (coolingTimeResolvedData != null) {
                        coolingTimeResolvedData.duration?.value = validDuration + coolingTimeResolvedData.duration?.value!!
                        coolingTimeResolvedData.numberOfSessions?.value = validSession + coolingTimeResolvedData.numberOfSessions?.value!!
                        coolingTimeResolvedData.avgToffset?.value = toffset + coolingTimeResolvedData.avgToffset?.value!!
                    }
                }




                //warming
            if(container.warmingTimeResolvedData != null) {
                if (warmingTimeResolvedData == null) {
                    warmingTimeResolvedData = TimeResolvedData()
                    warmingTimeResolvedData.instantiateAllMembers()
                }

            }
                val warmingTimeResolvedDataLocal = container.warmingTimeResolvedData
                if(warmingTimeResolvedDataLocal != null) {

                    // The same capping and weighting as the cooling branch, applied to the warming
                    // record of this hour.
                    val validDuration = getValidDuration(warmingTimeResolvedDataLocal)

                    val validSession = getValidSession(warmingTimeResolvedDataLocal.numberOfSessions)
                    val toffset = (warmingTimeResolvedDataLocal.avgToffset?.value ?: 0L) * (validSession?.value ?: 0L)

                    if (warmingTimeResolvedData != null) {
                        warmingTimeResolvedData.duration?.value = (validDuration?.value ?: 0L) + warmingTimeResolvedData.duration?.value!!
                        warmingTimeResolvedData.numberOfSessions?.value = (validSession?.value ?: 0L) + warmingTimeResolvedData.numberOfSessions?.value!!
                        warmingTimeResolvedData.avgToffset?.value = toffset + warmingTimeResolvedData.avgToffset?.value!!
                    }
                }
        }


        if(coolingTimeResolvedData != null)
        {
            val sessions = coolingTimeResolvedData.numberOfSessions?.value ?: 0L
            // A day whose hours add up to zero sessions keeps the raw sum rather than dividing by
            // zero; that sum is 0, because each term was multiplied by zero sessions.
            val divisor = if(sessions == 0L) 1L else sessions
            coolingTimeResolvedData.avgToffset?.value = (coolingTimeResolvedData.avgToffset?.value!!)/divisor
        }

        if(warmingTimeResolvedData != null)
        {
            val sessions = warmingTimeResolvedData.numberOfSessions?.value ?: 0L
            val divisor = if(sessions == 0L) 1L else sessions
            warmingTimeResolvedData.avgToffset?.value = (warmingTimeResolvedData.avgToffset?.value!!)/divisor
        }




        timeResolvedContainer.coolingTimeResolvedData = coolingTimeResolvedData
        timeResolvedContainer.warmingTimeResolvedData = warmingTimeResolvedData

        return timeResolvedContainer
    }

    private fun addInWeeklyDeviceHashMap(dateNode: String, timeResolvedContainer: TimeResolveDataContainer?) {
        // Hours with an empty date string or no container are skipped and do not count toward any
        // day.
        if (!TextUtils.isEmpty(dateNode) && timeResolvedContainer != null) {
            val timeResolvedList: ArrayList<TimeResolveDataContainer> = if(weeklyDeviceHashMap.containsKey(dateNode)) weeklyDeviceHashMap[dateNode]!! else ArrayList()
            timeResolvedList.add(timeResolvedContainer)
            weeklyDeviceHashMap[dateNode] = timeResolvedList
        }
    }

    private fun getDate(key: Long): String {
        return DateUtils.getFormatDate(key, DateUtils.FORMAT_MONTH_DAY_YEAR)
    }

    /**
     * A getter with side effects: each access consumes 6 bytes (hour index 2, duration 1, sessions
     * 1, average offset 2) and returns a new record, so reading it twice reads two records.
     */
    private val timeResolvedData: TimeResolvedData
    get()
    {
        val timeResolvedData = TimeResolvedData()
        timeResolvedData.hourlyIndex = getBlobRecordUInt16WithZeroAsNA(getIntFromByteToLength(2))
        timeResolvedData.duration = getBlobRecordUInt8WithZeroAsNA(getIntFromByteToLength(1))
        timeResolvedData.numberOfSessions = getBlobRecordUInt8WithZeroAsNA(getIntFromByteToLength(1))
        timeResolvedData.avgToffset = getBlobRecordUInt16WithZeroAsNA(getIntFromByteToLength(2))

        return timeResolvedData
    }

    private fun  readParameterBasedAggregatedData()
    {

        val aggregatedParameterBasedDeviceUsageData = AggregatedParameterBasedDeviceUsageData()

        val coolingWaveForm = WaveForm()
        val warmingWaveForm = WaveForm()

        // Two 9-byte blocks, 18 bytes in all, are read one after the other; this runs on both
        // regular and partial syncs, straight after the header.
        readWaveFormParameterBasedAggregatedData(coolingWaveForm)
        readWaveFormParameterBasedAggregatedData(warmingWaveForm)

        aggregatedParameterBasedDeviceUsageData.cooling = warmingWaveForm
        aggregatedParameterBasedDeviceUsageData.warming = coolingWaveForm

        aggregatedParameterBasedDeviceUsageData.firmwareVersion = firmwareVersion
        aggregatedParameterBasedDeviceUsageData.logBeginAt = if(TextUtils.isEmpty(parameterBasedAggregatedDataLastSyncedAt)) NOT_AVAILABLE else parameterBasedAggregatedDataLastSyncedAt

        // Logged with the sync type before the write, so partial syncs are recorded too.
        Analytics.logSync(DeviceActivity.CURRENT_SYNCING_TYPE, aggregatedParameterBasedDeviceUsageData)

        insertParameterBasedAggregatedDataIntoFirebase(aggregatedParameterBasedDeviceUsageData)

    }


    /**
     * Reads 9 bytes. The two "new" parameters are set to zero-flagged values without reading any
     * bytes.
     */
    private fun readWaveFormParameterBasedAggregatedData(waveForm: WaveForm) {

            waveForm.totalSessions = getDataU16(2)
            waveForm.totalMinutes = getDataU16(2)
            waveForm.avgNumberOfWaves = getDataU8(1)
            waveForm.avgTOffset = getDataU16(2)
            waveForm.durationParameter = getDataU8(1)
            waveForm.waveSharpnessParameter = getDataU8(1)
            waveForm.newWaveSharpnessParameter = getBlobRecordUInt8WithZeroAsNA(0)
            waveForm.newDurationParameter = getBlobRecordUInt8WithZeroAsNA(0)
    }

    private fun readSystemData()
    {
        // Only this time keeps its full unsigned width; the next three pass through
        // getIntFromByteToLength and are only logged.
        systemTimeAtSync = getSystemTimeAtSync(4)
        Logger.DEBUG_LOG(javaClass.name, " systemTimeAtSync " + systemTimeAtSync)
        val systemTimeAtPreviousSync = getIntFromByteToLength(4)

        Logger.DEBUG_LOG(javaClass.name, " systemTimeAtPreviousSync $systemTimeAtPreviousSync")

        val systemTimeAtMostRecentCharge = getIntFromByteToLength(4)

        Logger.DEBUG_LOG(javaClass.name, " systemTimeAtMostRecentCharge $systemTimeAtMostRecentCharge")

        val systemTimeAtMostRecentSession = getIntFromByteToLength(4)

        Logger.DEBUG_LOG(javaClass.name, " systemTimeAtMostRecentSession $systemTimeAtMostRecentSession")

        // The two one-byte counts that end the 18-byte system block set how many time-resolved
        // records follow the 1980 bytes of sessions.
        timeResolvedWarmingRecordCount = getIntFromByteToLength(1)
          Logger.DEBUG_LOG(javaClass.name, " timeResolvedWarmingRecordCount $timeResolvedWarmingRecordCount")

        timeResolvedCoolingRecordCount = getIntFromByteToLength(1)
        Logger.DEBUG_LOG(javaClass.name, " timeResolvedCoolingRecordCount $timeResolvedCoolingRecordCount")


        //calculate the time at which device was powered on
        calculatePowerOnTime()


    }

    private fun calculatePowerOnTime()
    {


      // Both operands are in seconds. For example, a sync time of 10000 with a system time of 3600
      // gives a power-on time of 6400 s.
      devicePowerOnTime = getLastSyncedTimeStamp()-systemTimeAtSync

        Logger.DEBUG_LOG(javaClass.name, " devicePowerOnTime $devicePowerOnTime")

        // The time is truncated to the start of its hour in the local time zone. The milliseconds
        // field is already zero, because the value is a whole number of seconds times 1000.
        devicePowerOnCalendar = Calendar.getInstance().apply {
            timeInMillis = devicePowerOnTime*1000
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0x0)
        }

        Logger.DEBUG_LOG(javaClass.name, " devicePowerOnCalendar "+devicePowerOnCalendar.timeInMillis)


    }

    /**
     * Returns the decoded 32-bit value as a Long, unlike getIntFromByteToLength, which narrows it
     * to Int, and consumes the same number of bytes.
     */
    private fun getSystemTimeAtSync(length: Int):Long
    {
        val value = getBytesToLength(length)
        val data = parserUtil.byteToUInt32(value)
        removeDataRead(length)
        return data
    }



}
