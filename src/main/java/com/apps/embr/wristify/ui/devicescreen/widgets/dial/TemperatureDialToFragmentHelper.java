/*
 * Callbacks a temperature dial uses to report its node positions, request an offset write from
 * drag data, and toggle paging while dragging.
 */
package com.apps.embr.wristify.ui.devicescreen.widgets.dial;

import android.graphics.PointF;

import com.apps.embr.wristify.data.model.DragDropData;

public interface TemperatureDialToFragmentHelper {
    void updatePosition(PointF centerPoint,PointF temperatureNode,PointF drawnPoint);
    boolean writeNewTOffset(DragDropData dragDropData);
    void disableEnableViewPager(Boolean isDragging);
}
