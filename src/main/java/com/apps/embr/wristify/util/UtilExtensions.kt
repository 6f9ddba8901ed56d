/*
 * Reports whether device location is on by reading the secure location mode. Any of the three
 * active modes gives true, while off or unknown values give false.
 */
package com.apps.embr.wristify.util

import android.app.Activity
import android.provider.Settings

@Suppress("DEPRECATION")
fun Activity.isGpsEnabled(): Boolean {
    var status = false
    try {
        // Without a default value, getInt throws if the setting is missing, and the catch then
        // leaves status false.
        val isGpsEnabled = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
        status = when (isGpsEnabled) {
            Settings.Secure.LOCATION_MODE_OFF -> false
            Settings.Secure.LOCATION_MODE_SENSORS_ONLY,
            Settings.Secure.LOCATION_MODE_BATTERY_SAVING,
            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> true

            else -> false

        }
    } catch (e: Settings.SettingNotFoundException) {
        e.printStackTrace()

    }
    return status
}
