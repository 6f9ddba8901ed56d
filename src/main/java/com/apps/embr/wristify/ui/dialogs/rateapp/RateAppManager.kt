/*
 * Stores the rating prompt's state as one RateApp object in EmbrPrefs. Each setter loads the
 * stored object, or a new one if none is saved, changes one field and writes the whole object
 * back. The query methods measure stored timestamps against the current time in whole days and
 * compare the result with limits of 7. A missing timestamp always answers false.
 */
package com.apps.embr.wristify.ui.dialogs.rateapp

import android.content.Context

import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger

import java.util.concurrent.TimeUnit

object RateAppManager {

    /**
     * Limits are in days and compared with strict less-than, so 7 allows up to 6 whole elapsed
     * days.
     */
    private var APP_USE_TIME_LIMIT = 7
    private var PAIRING_FAILED_TIME_LIMIT = 7
    private var REFUSED_TO_RATE_TIME_LIMIT = 7

    private fun getRateApp(context: Context): RateApp {
        // A fresh default object is not stored here; it is kept only once a setter saves it.
        return EmbrPrefs.getRateApp(context) ?: run {
            RateApp()
        }
    }

    private fun saveRateApp(context: Context, rateApp: RateApp) {
        EmbrPrefs.saveRateApp(context, rateApp)
    }

    /*
        Updating the used app
     */
    fun updateUsedApp(context: Context) {
        val rateApp = getRateApp(context)
        rateApp.setUseAppTime(System.currentTimeMillis())
        saveRateApp(context, rateApp)
    }

    /*
        Setting pairing failed time
     */
    fun setLastTimePairingFailed(context: Context) {
        val time = System.currentTimeMillis()
        val rateApp = getRateApp(context)
        rateApp.lastTimePairingFailed = time
        saveRateApp(context, rateApp)
    }

    /*
        Setting Refuse to rate time
    */
    fun setLastTimeRefusedToRate(context: Context) {
        val time = System.currentTimeMillis()
        val rateApp = getRateApp(context)
        rateApp.lastTimeRefusedToRate = time
        saveRateApp(context, rateApp)
    }

    /*
        Setting Play Store visited
    */
    fun setPlayStoreVisited(context: Context, visited: Boolean) {
        val rateApp = getRateApp(context)
        rateApp.playStoreVisited = visited
        saveRateApp(context, rateApp)
    }

    /*
       Checking If Play Store visited
    */
    fun isPlayStoreVisited(context: Context): Boolean {
        val rateApp = getRateApp(context)
        return rateApp.playStoreVisited
    }


    /*
        Checking If user refused to rate the app within days limit
    */
    fun isRefusedToRateInTimeLimit(context: Context): Boolean {
        val rateApp = getRateApp(context)
        // A user who never refused gives null here and so gets false.
        rateApp.lastTimeRefusedToRate?.let {
            return isWithinTime(it, REFUSED_TO_RATE_TIME_LIMIT)
        } ?: run {
            return false
        }
    }

    /*
        Checking If user pair failed within days limit
    */
    fun isPairedFailedInTimeLimit(context: Context): Boolean {
        val rateApp = getRateApp(context)
        rateApp.lastTimePairingFailed?.let {
            return isWithinTime(it, PAIRING_FAILED_TIME_LIMIT)
        } ?: run {
            return false
        }
    }

    /*
        Checking If user used app within days limit
    */
    fun isAppUsedInTimeLimit(context: Context): Boolean {
        val rateApp = getRateApp(context)
        var counter = 0
        // Any -1 slot means fewer than three uses have been recorded, so the method returns false
        // at once.
        rateApp.usedApp.forEach {
            if (it == -1L) {
                return false
            } else {
                if (isWithinTime(it, APP_USE_TIME_LIMIT)) {
                    counter += 1
                }
            }
        }
        Logger.DEBUG_LOG(javaClass.name, "counter:  $counter")
        // True only if all three uses fall inside the window; for uses 1, 3 and 8 days ago, 8 is
        // not below 7, so the counter ends at 2 and the result is false.
        return counter == rateApp.usedApp.size
    }

    /*
        checking if the time stamp is within the limit set
    */
    private fun isWithinTime(timeStamp: Long, timeLimit: Int): Boolean {
        val time = System.currentTimeMillis() - timeStamp
        // The conversion truncates, so 6 days 23 hours counts as 6 and passes; a timestamp in the
        // future gives a negative count, which also passes.
        val convert = TimeUnit.DAYS.convert(time, TimeUnit.MILLISECONDS)
        Logger.DEBUG_LOG(javaClass.name, "Days:  $convert")
        return convert < timeLimit
    }
}
