/*
 * Spaces grid items by treating each row as columnCount / 2 cells. With 6 columns and
 * horizontalSpacing 12, cells 0, 1 and 2 get left/right offsets of 12/4, 8/8 and 4/12, and every
 * item gets a bottom offset of twice verticalSpacing.
 */
package io.wondrous.sns.broadcast.end.viewer.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.SpacingItemDecoration

class BroadcastEndViewerItemDecoration(
    spacing: Int,
    numColumns: Int
) : SpacingItemDecoration(spacing, numColumns) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val col = columnCount
        val halfCol = col / 2
        val position = parent.getChildAdapterPosition(view) % halfCol
        outRect.left = horizontalSpacing - position * horizontalSpacing / halfCol
        outRect.right = (position + 1) * horizontalSpacing / halfCol
        outRect.bottom = verticalSpacing * 2
    }
}
