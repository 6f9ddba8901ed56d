/*
 * Mutable state of a drag on the dial. draggedTick holds one of the tick constants, or
 * NOT_AVAILABLE (-1) when no tick is dragged.
 */
package com.apps.embr.wristify.data.model

import android.graphics.PointF

class DragDropData {
    var index = 0
    var draggedTick = NOT_AVAILABLE
    var level: Long = 0
    var tOffset: Long = 0
    lateinit var currentFingerPosition: PointF
    var onDial = false

    companion object {
        const val RECENT_WARMING_TICK = 1
        const val RECENT_COOLING_TICK = 2
        const val SESSION_TICK = 3
        const val NOT_AVAILABLE = -1
    }
}
