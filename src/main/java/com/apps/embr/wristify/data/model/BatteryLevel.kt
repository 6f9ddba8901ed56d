/*
 * Groups optional values for the LOW, MEDIUM and HIGH levels; any of them may be null.
 */
package com.apps.embr.wristify.data.model

class BatteryLevel {
    var LOW: ValueModel? = null
    var MEDIUM: ValueModel? = null
    var HIGH: ValueModel? = null
}
