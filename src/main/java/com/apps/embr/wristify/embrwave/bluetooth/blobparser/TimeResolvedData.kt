/*
 * Holds one set of time-resolved values as nullable records, with getters that turn each value
 * into text.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

class TimeResolvedData : java.io.Serializable{
    var duration : BlobRecordUInt8?= null
    var numberOfSessions: BlobRecordUInt8?=null
    var avgToffset: BlobRecordUInt16?=null
    var hourlyIndex: BlobRecordUInt16?=null
    var count : Int = 0

    /**
     * Creates zeroed, log-flagged records for three of the fields; hourlyIndex stays null and
     * count is left unchanged.
     */
    fun instantiateAllMembers(){
        duration = BlobRecordUInt8((0), isNeedToLogRecord = true)
        numberOfSessions = BlobRecordUInt8((0), isNeedToLogRecord = true)
        avgToffset = BlobRecordUInt16((0), isNeedToLogRecord = true)
    }

    /**
     * A null record yields the string "null", not an empty string; the same holds for the two
     * getters below.
     */
    fun getDurationValue():String{
        return this.duration?.value.toString()
    }

    fun getSessionValue():String{
        return this.numberOfSessions?.value.toString()
    }

    fun getAvgTOffsetValue():String{
        return this.avgToffset?.value.toString()
    }
}
