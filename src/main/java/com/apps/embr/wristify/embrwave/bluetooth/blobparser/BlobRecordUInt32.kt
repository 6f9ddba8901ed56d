/*
 * An empty subclass of BlobRecordUInt; it forwards all three constructor defaults unchanged.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

        class BlobRecordUInt32(value: Long = 0, isNeedToLogRecord: Boolean = false, key: String = "N/A") : BlobRecordUInt(value, isNeedToLogRecord, key)
