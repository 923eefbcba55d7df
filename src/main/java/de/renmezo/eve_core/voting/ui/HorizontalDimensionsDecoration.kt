/*
 * Draws a page indicator under a RecyclerView: a thin line for all adapter items and a thicker
 * segment over the first visible one. Segment size comes from the constructor's item count, while
 * onDraw lays out as many segments as the adapter holds, centered in the parent. Each item also
 * gets a 10 dp bottom margin.
 */
package de.renmezo.eve_core.voting.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.ui.util.dpToPx

class HorizontalDimensionsDecoration(
        @ColorInt colorInactive: Int,
        @ColorInt colorActive: Int,
        itemsCount: Int,
) : RecyclerView.ItemDecoration() {

    /**
     * Fixed distance from the canvas top, independent of the parent's height.
     */
    private val lineY: Float = dpToPx(480).toFloat()

    private var itemWidth: Float = dpToPx(25).toFloat()

    private val inactivePaint = Paint()
    private val activePaint = Paint()

    init {
        val totalWidth = dpToPx(100)

        inactivePaint.strokeCap = Paint.Cap.ROUND
        inactivePaint.strokeWidth = dpToPx(2).toFloat()
        inactivePaint.style = Paint.Style.FILL
        inactivePaint.isAntiAlias = true
        inactivePaint.color = colorInactive

        activePaint.strokeCap = Paint.Cap.ROUND
        activePaint.strokeWidth = dpToPx(4).toFloat()
        activePaint.style = Paint.Style.FILL
        activePaint.isAntiAlias = true
        activePaint.color = colorActive

        // Splits 100 dp by the given count: with 4 items each unit is 25 dp, and onDraw doubles it
        // to 50 dp per segment.
        itemWidth = totalWidth.toFloat().div(itemsCount)
    }

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dpToPx(10)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return

        val count = adapter.getItemCount()

        val percentWidth = itemWidth * 2

        // The itemWidth terms cancel, which centers the whole line: a width of 1000 px and 4
        // segments of 100 px give startX 300 and endX 700.
        var startX = ((parent.width.toFloat() - count * percentWidth) / 2f) - itemWidth + itemWidth

        var endX = startX
        for (i in 0 until count) {
            endX += percentWidth
        }
        c.drawLine(startX, lineY, endX, lineY, inactivePaint)

        // GridLayoutManager is a LinearLayoutManager subclass, and any other layout manager gets
        // only the inactive line.
        val currentItem = if (parent.layoutManager is GridLayoutManager) {
            (parent.layoutManager as GridLayoutManager?)!!.findFirstVisibleItemPosition()
        } else if (parent.layoutManager is LinearLayoutManager) {
            (parent.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
        } else {
            return
        }
        if (currentItem == RecyclerView.NO_POSITION) {
            return
        }
        // Moves to the visible item's segment, so item 2 in the example above spans 500 to 600.
        startX = startX + percentWidth * currentItem

        c.drawLine(startX, lineY, startX + percentWidth, lineY, activePaint)
    }
}
