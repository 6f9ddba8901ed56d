/*
 * Base for parsers that read a device byte array front to back. A parser looks at the leading
 * bytes with getBytesToLength and then drops them with removeDataRead, so data shrinks as fields
 * are consumed.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil
import com.apps.embr.wristify.util.Logger
import com.apps.embr.wristify.util.WristifyUtil

open class BlobBase {
    /**
     * Must be assigned before any method that reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: ByteArray
    open val parserUtil: ParserUtil = EmbrApplication.getBLEManager().parserUtil

    /**
     * Copies without consuming. An empty array is logged and returned as is, and a length beyond
     * size throws. With 10 bytes and length 4, it returns bytes 0 to 3.
     */
    fun getBytesToLength(length: Int): ByteArray {
        if (data.isEmpty()) {
            Logger.EXCEPTION(this.javaClass.name,"getBytesToLength: data empty & length $length",IllegalArgumentException("getBytesToLength: data empty & length $length"))
            return data
        }
        return data.copyOfRange(0, length)
    }
    fun getBytesToLength(blob: ByteArray, length: Int): ByteArray {
        if (blob.isEmpty()) {
            Logger.EXCEPTION(this.javaClass.name,"getBytesToLength: blob empty & length $length",IllegalArgumentException("getBytesToLength: blob empty & length $length"))
            return blob
        }
        return blob.copyOfRange(0, length)
    }

    /**
     * Replaces data with a new array. With 10 bytes, removing 4 leaves the last 6.
     */
    fun removeDataRead(noOfBytes: Int) {
        if (data.isEmpty()) {
            Logger.EXCEPTION(this.javaClass.name,"removeDataRead: data empty & noOfBytes $noOfBytes",IllegalArgumentException("removeDataRead: data empty & noOfBytes $noOfBytes"))
            return
        }
        data = data.copyOfRange(noOfBytes, data.size)
    }

    fun getValidValue(offsetAvgValue: String): Long {
        return WristifyUtil.getValidValue(offsetAvgValue)
    }
    fun getValidDoubleValue(offsetAvgValue: String): Double {
        return WristifyUtil.getValidDoubleValue(offsetAvgValue)
    }
}
