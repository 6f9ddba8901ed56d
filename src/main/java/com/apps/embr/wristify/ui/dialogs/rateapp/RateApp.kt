package com.apps.embr.wristify.ui.dialogs.rateapp

import java.io.Serializable

class RateApp : Serializable {
    /**
     * -1 marks a slot never written.
     */
    val usedApp = longArrayOf(-1, -1, -1)
    private var usedAppIndex = 0

    /*
        Stores the time of an app use, keeping the last three uses in a ring
     */
    fun setUseAppTime(time: Long) {
        // Wraps after slot 2, so with uses a, b, c, d the array holds [d, b, c].
        if (usedAppIndex == 3) {
            usedAppIndex = 0
        }
        usedApp[usedAppIndex] = time
        usedAppIndex += 1
    }

    /*
       Time the user last refused to rate the app
    */
    var lastTimeRefusedToRate: Long? = null

    /*
        Time pairing last failed
    */
    var lastTimePairingFailed: Long? = null

    /*
        Whether the Play Store has been opened to rate the app
     */
    var playStoreVisited = false

}
