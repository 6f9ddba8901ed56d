/*
 * Holds an optional BatteryLevel for each of ten named modes, seven of them Custom_ entries; any
 * mode left unset stays null.
 */
package com.apps.embr.wristify.data.model

class ModeName {
    var Quick : BatteryLevel? = null
    var Extended : BatteryLevel? = null
    var Sleep : BatteryLevel? = null
    var Custom_1 : BatteryLevel? = null
    var Custom_3 : BatteryLevel? = null
    var Custom_5 : BatteryLevel? = null
    var Custom_10 : BatteryLevel? = null
    var Custom_15 : BatteryLevel? = null
    var Custom_30 : BatteryLevel? = null
    var Custom_60 : BatteryLevel? = null
}
