/*
 * Spaces RecyclerView items apart and, when a color is given, draws a thin line in the middle of
 * each gap. When showTwoSeparator is true, it adds an extra line under the first item.
 */
package de.renmezo.eve_core.step.base

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.ui.util.dpToPx

class VerticalSpaceItemDecoration(private val spaceHeight: Int, private val dividerColor: Int? = null, private val showTwoSeparator: Boolean? = false) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint()
    private var dividerSpacing: Int? = null

    init {
        dividerColor?.let {
            dividerPaint.color = it
            dividerPaint.style = Paint.Style.FILL
        }
    }

    /**
     * Every item gets spaceHeight below it, the last one included.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spaceHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a color nothing is drawn; the spacing from getItemOffsets still applies.
        if (dividerColor == null) return
        val adapter = parent.adapter ?: return
        parent.children.forEach { child ->
            val position = parent.getChildAdapterPosition(child)
            // A child without an adapter position is skipped; the others still get their lines.
            if (position == RecyclerView.NO_POSITION) return@forEach
            val lastToDraw = adapter.itemCount - 1
            // A 2px line is centered in the gap below each item except the last: spaceHeight 20
            // and child.bottom 100 give a rect from 109 to 111.
            if (position != lastToDraw) {
                canvas.drawRect(
                        child.left.toFloat(),
                        child.bottom.toFloat() + (spaceHeight / 2) - 1,
                        child.right.toFloat(),
                        child.bottom.toFloat() + (spaceHeight / 2) + 1,
                        dividerPaint
                )
            }
            //Paints a double line between RecyclerView items
            if (showTwoSeparator == true && position == 0) {
                // The 4dp spacing is converted once on first use and kept for later draws.
                if (dividerSpacing == null) {
                    dividerSpacing = dpToPx(4, child.context).toInt()
                }
                // This second line sits dividerSpacing above the first: with dividerSpacing 8, the
                // example above gives 102 to 104.
                canvas.drawRect(
                    child.left.toFloat(),
                    child.bottom.toFloat() + (spaceHeight / 2) - dividerSpacing!!,
                    child.right.toFloat(),
                    child.bottom.toFloat() + (spaceHeight / 2) - dividerSpacing!! + 2,
                    dividerPaint
                )
            }
        }
    }
}
