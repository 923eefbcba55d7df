/*
 * Item decoration that splits horizontal spacing across grid columns, with switches to keep the
 * first row and the outer edges flush.
 */
package io.wondrous.sns.feed2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.SpacingItemDecoration

open class LiveGridDecoration(
    spacing: Int,
    numColumns: Int,
    var flushToTop: Boolean = false,
    var flushToSide: Boolean = true
) : SpacingItemDecoration(spacing, numColumns) {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager, the offsets are left untouched.
        val layoutManager = parent.layoutManager ?: return
        val viewPosition = layoutManager.getPosition(view)

        val spacing = this.spacing
        val numColumns = this.numColumns
        val verticalSpacing = this.verticalSpacing

        // Example with spacing 12 and three columns: position 4 is column 1, with left 4 and right
        // 4. Position 0 gets left 0 (or 12 unless flushToSide) and right 8.
        val spaceIndex = viewPosition % numColumns
        // Edge columns get the full spacing unless the grid is flushed to the sides
        val left = spaceIndex * spacing / numColumns
        outRect.left = if (left <= 0 && !flushToSide) spacing else left
        val right = spacing - (spaceIndex + 1) * spacing / numColumns
        outRect.right = if (right <= 0 && !flushToSide) spacing else right

        if (flushToTop) {
            // Positions below numColumns form the first row, which gets no top gap.
            if (viewPosition < numColumns) {
                outRect.top = 0
            } else {
                outRect.top = verticalSpacing
            }
        } else {
            outRect.top = verticalSpacing
        }
    }
}
