package com.meetme.util.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a grid of [columnCount] columns: [horizontalSpacing] between columns,
 * [verticalSpacing] between rows, the outer sides of the edge columns left flush. The first row
 * gets top spacing only with [includeTop], the last row bottom spacing only with [includeBottom].
 */
open class SpacingItemDecoration(
    val verticalSpacing: Int,
    val horizontalSpacing: Int,
    spanCount: Int,
    private val includeTop: Boolean,
    private val includeBottom: Boolean
) : RecyclerView.ItemDecoration() {

    val columnCount: Int = spanCount

    /** The spacing between columns. */
    val spacing: Int get() = horizontalSpacing

    /** The number of columns. */
    val numColumns: Int get() = columnCount

    /** The spacing at the grid's edges. */
    val edgeSpacing: Int get() = verticalSpacing

    /** The same [spacing] between rows and columns of a grid of [numColumns] columns. */
    constructor(spacing: Int, numColumns: Int) : this(spacing, spacing, numColumns, false, false)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % columnCount
        // Example: spacing 12 and 3 columns give left/right 0/8, 4/4, 8/0.
        outRect.left = column * horizontalSpacing / columnCount
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columnCount
        outRect.top = if (position >= columnCount || includeTop) verticalSpacing else 0
        val itemCount = parent.adapter?.itemCount ?: 0
        val lastRowStart = itemCount - 1 - (itemCount - 1) % columnCount
        outRect.bottom = if (includeBottom && position >= lastRowStart) verticalSpacing else 0
    }
}
