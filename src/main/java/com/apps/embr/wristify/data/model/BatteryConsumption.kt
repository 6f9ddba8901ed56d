/*
 * Holds battery-level tables for warming and cooling, keyed by string, with a version that
 * defaults to "1". The no-argument constructor builds empty maps.
 */
package com.apps.embr.wristify.data.model

import java.util.HashMap

data class BatteryConsumption(
    var warming: HashMap<String, BatteryLevel>,
    var cooling: HashMap<String, BatteryLevel>,
    var version: String = "1"
) {
    constructor(warmingMap: HashMap<String, BatteryLevel>, coolingMap: HashMap<String, BatteryLevel>) :
            this(warmingMap, coolingMap, "1")

    constructor() : this(HashMap(), HashMap(), "1")
}
