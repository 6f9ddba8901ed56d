/*
 * Process-wide singleton that keeps cooling and warming modes and their keys in four lists. The
 * add methods skip values that are already present, and sortLists orders the two mode lists and
 * filters them. resetList empties all four lists. The object lives for the whole process, so the
 * lists keep their contents until resetList runs.
 */
package com.apps.embr.wristify.ui.devicescreen.model

import com.apps.embr.wristify.data.model.UxProjectProperties.ModesData

object ModesList {

    var coolingModes       = ArrayList<ModesData>()
    var coolingModesKeys   = ArrayList<String>()
    var warmingModes       = ArrayList<ModesData>()
    var warmingModesKeys   = ArrayList<String>()

    fun addCoolingModes(value: ModesData) {
        // contains uses ModesData.equals and scans the list, so each add takes linear time.
        if (!coolingModes.contains(value))
            coolingModes.add(value)
    }

    fun addCoolingModeKey(key: String) {
        if (!coolingModesKeys.contains(key))
            coolingModesKeys.add(key)
    }

    fun addWarmingModes(value: ModesData) {
        if (!warmingModes.contains(value))
            warmingModes.add(value)
    }

    fun addWarmingModeKey(key: String) {
        if (!warmingModesKeys.contains(key))
            warmingModesKeys.add(key)
    }

    fun sortLists() {
        // Assigns new list objects, so anyone still holding the old references keeps the unsorted
        // lists.
        coolingModes = sortList(coolingModes)
        warmingModes = sortList(warmingModes)
    }

    private fun sortList(list: ArrayList<ModesData>): ArrayList<ModesData> {
        // Sorts by index and then drops every entry whose index is "-1".
        val sortedList = list.sortedWith(compareBy { it.index }).filter { it.index != "-1" }
        return ArrayList(sortedList)
    }

    fun resetList() {
        coolingModes.clear()
        coolingModesKeys.clear()
        warmingModes.clear()
        warmingModesKeys.clear()
    }
}
