/*
 * Draws page dots for a RecyclerView. getItemOffsets reserves a strip below every item, and
 * onDrawOver paints the dots into that strip after the items are drawn. All sizes are derived once
 * from the system display density.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apps.embr.wristify.R

/**
 * Page dots under the pages of a horizontal LinearLayoutManager: one dot per page, the dot of the
 * first visible page filled in the dark colour, the others faded.
 */
class CirclePagerIndicatorDecoration : RecyclerView.ItemDecoration() {

    /**
     * Density comes from the system resources rather than the list's context. This gives a 16dp
     * strip, a 4dp dot radius and an 8dp gap.
     */
    private val density = Resources.getSystem().displayMetrics.density
    private val indicatorHeight = (16 * density).toInt()
    private val radius = 4 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Room for the dots below every page.
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = parent.adapter?.itemCount ?: 0
        if (itemCount == 0) return
        // A list with any other layout manager gets no dots.
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return

        // At density 2 with 3 pages, the radius is 8 and the gap is 16, so the width is 2*8*3 +
        // 16*2 = 80. On a 400px list, the first centre is at (400-80)/2+8 = 168, then 200 and 232.
        val totalWidth = 2 * radius * itemCount + spacing * (itemCount - 1)
        var x = (parent.width - totalWidth) / 2f + radius
        // Centres the dots vertically in the reserved bottom strip.
        val y = parent.height - indicatorHeight / 2f
        val activeColor = ContextCompat.getColor(parent.context, R.color.colorDark)
        // Alpha 77 of 255 gives the same colour at about 30% opacity.
        val inactiveColor = Color.argb(77, Color.red(activeColor), Color.green(activeColor), Color.blue(activeColor))
        // Mid-swipe no page may be fully visible, so the first partly visible page is used
        // instead. If that is also NO_POSITION, no dot is drawn active.
        val activePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION } ?: layoutManager.findFirstVisibleItemPosition()

        for (i in 0 until itemCount) {
            paint.color = if (i == activePosition) activeColor else inactiveColor
            c.drawCircle(x, y, radius, paint)
            x += 2 * radius + spacing
        }
    }
}
