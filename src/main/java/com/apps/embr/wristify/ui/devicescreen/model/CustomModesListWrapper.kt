/*
 * Holds cooling and warming modes in maps keyed by string, plus an optional custom mode id for
 * each; the maps are val but mutable.
 */
package com.apps.embr.wristify.ui.devicescreen.model

import com.apps.embr.wristify.data.model.UxProjectProperties.ModesData
import java.util.HashMap

class CustomModesListWrapper {
    val cooling: HashMap<String, ModesData> = HashMap()

    val warming: HashMap<String, ModesData> = HashMap()

    var cooling_custom_mode_id: String? = null
    var warming_custom_mode_id: String? = null
}
