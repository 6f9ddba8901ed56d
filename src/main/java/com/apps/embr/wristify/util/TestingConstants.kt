/*
 * Compile-time constants, which Kotlin inlines wherever they are read.
 */
package com.apps.embr.wristify.util

const val DEBUG_TOAST = true
const val LOCAL_FILE_NAME = "1.bin"
const val MIN_FIRMWARE_VERSION = 39.0
