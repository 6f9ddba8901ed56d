/*
 * Pairs optional cooling and warming TimeResolvedData; either one may stay null.
 */
package com.apps.embr.wristify.embrwave.bluetooth.blobparser

import java.io.Serializable

class TimeResolveDataContainer : Serializable {
    var coolingTimeResolvedData: TimeResolvedData? = null
    var warmingTimeResolvedData: TimeResolvedData? = null

}
