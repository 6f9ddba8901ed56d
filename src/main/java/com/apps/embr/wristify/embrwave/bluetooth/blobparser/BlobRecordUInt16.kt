/*
 * A subclass that adds no state, so only its type tells it apart.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

class BlobRecordUInt16(value: Long = 0, isNeedToLogRecord: Boolean = false, key: String = "N/A") : BlobRecordUInt(value, isNeedToLogRecord, key)
