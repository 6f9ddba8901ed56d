/*
 * Serializable base record: a Long value, a log flag and a key string.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import java.io.Serializable

open class BlobRecordUInt(var value: Long = 0, var isNeedToLogRecord: Boolean = false, var key: String = "N/A") : Serializable {

}
