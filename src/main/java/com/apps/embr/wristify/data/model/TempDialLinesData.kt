/*
 * Geometry for drawing one dial tick with its line and label. Every property is lateinit and must
 * be set before it is read.
 */
package com.apps.embr.wristify.data.model

import android.graphics.PointF
import android.graphics.RectF

class TempDialLinesData {
    lateinit var tickerRect: RectF
    lateinit var tickerCenterPoint: PointF
    lateinit var lineStartPoint: PointF
    lateinit var lineEndPoint: PointF
    lateinit var tickerStartPoint: PointF
    lateinit var tickerEndPoint: PointF
    lateinit var tickerTextPoint: PointF
}
