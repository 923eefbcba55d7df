/*
 * Computes item spacing for a favourites suggestion grid in which some view types span the full
 * width and the others fill columns. Header types record the position just after themselves. Later
 * items count their column and first row from that position, so the two index fields carry state
 * from one call to the next. setOffsets splits the spacing across a row according to the item's
 * column.
 */
package io.wondrous.sns.feed2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.SpacingItemDecoration

/**
 * Handle item spacing for containing titles full width and remaining items in rows
 */
internal class FavoriteSuggestionGridDecoration(
    private val suggestionVerticalSpacing: Int,
    spacing: Int,
    numColumns: Int
) : SpacingItemDecoration(spacing, numColumns) {

    /**
     * Items of types 1 and 2 count their positions from these values. They are only right if the
     * offsets of the header before them were computed first.
     */
    private var leftItemIndex = 0
    private var rightItemIndex = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition == RecyclerView.NO_POSITION) return

        // When there is no adapter, the function returns and leaves outRect unchanged.
        when (parent.adapter?.getItemViewType(adapterPosition) ?: return) {
            // The first-row rule applies only after a type 5 header has been seen; before that,
            // every type 1 item gets the vertical spacing on top.
            1 -> setOffsets(outRect, adapterPosition - rightItemIndex, 3, suggestionVerticalSpacing, rightItemIndex > 0)
            2 -> setOffsets(outRect, adapterPosition - leftItemIndex, 2, suggestionVerticalSpacing, true)
            3 -> {
                leftItemIndex = adapterPosition + 1
                outRect.left = spacing
            }
            4 -> {
                leftItemIndex = adapterPosition + 1
                outRect.left = spacing
                outRect.right = spacing
            }
            5 -> {
                rightItemIndex = adapterPosition + 1
                setOffsets(outRect, adapterPosition, 3, 0, true)
            }
            else -> setOffsets(outRect, adapterPosition, 3, edgeSpacing)
        }
    }

    private fun setOffsets(outRect: Rect, itemPosition: Int, spanCount: Int, topSpacing: Int, firstRowRule: Boolean = false) {
        // column is the number of items per row. For example, with numColumns 6 and spanCount 3,
        // column is 2.
        val column = numColumns / spanCount
        val spacingColumn = itemPosition % column
        // With spacing 10 and column 2, the item at index 2 (spacingColumn 0) gets left 10 and
        // right 5, and the item at index 3 (spacingColumn 1) gets left 5 and right 10.
        outRect.left = (spacing - spacingColumn * (spacing) / column)
        outRect.right = ((spacingColumn + 1) * spacing / column)

        // With firstRowRule, items in the first row get no top spacing
        if (firstRowRule) {
            outRect.top = if (itemPosition < column) 0 else topSpacing // top edge
        } else {
            outRect.top = topSpacing
        }
    }
}
