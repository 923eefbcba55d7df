/*
 * Spaces RecyclerView items using optional dimension resources, converting each one to pixels on
 * every offset pass. A null margin means zero on that side, and the first and last items lose
 * their outer margin along the scroll axis.
 */
package io.wondrous.sns.feed2

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration class for adding margins as offsets to views within recycler view
 */
class SpaceItemDecoration(
    @DimenRes private val leftMargin: Int? = null,
    @DimenRes private val topMargin: Int? = null,
    @DimenRes private val rightMargin: Int? = null,
    @DimenRes private val bottomMargin: Int? = null,
    private val strategy: SpaceItemDecorationStrategy = SpaceItemDecorationStrategy()
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Needs a LinearLayoutManager or a subclass of it; any other layout manager makes this
        // cast throw.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val isHorizontal = layoutManager.orientation == LinearLayoutManager.HORIZONTAL

        val itemPosition = parent.getChildAdapterPosition(view)
        // Item count from the layout state; the last item's position is this count minus one.
        val numberOfItems = state.itemCount

        // The first and last items get no outer margin along the scroll axis.
        outRect.left = if (leftMargin == null) 0 else parent.context.resources.getDimensionPixelSize(leftMargin)
        if (isHorizontal && itemPosition == 0) {
            outRect.left = 0
        }

        outRect.right = if (rightMargin == null) 0 else parent.context.resources.getDimensionPixelSize(rightMargin)
        if (isHorizontal && itemPosition == numberOfItems - 1) {
            outRect.right = 0
        }

        outRect.top = if (topMargin == null) 0 else parent.context.resources.getDimensionPixelSize(topMargin)
        // Example: in a vertical list of three items, every item keeps its left and right margins,
        // item 0 gets no top margin and item 2 gets no bottom margin.
        if (!isHorizontal && itemPosition == 0) {
            outRect.top = 0
        }

        outRect.bottom = if (bottomMargin == null) 0 else parent.context.resources.getDimensionPixelSize(bottomMargin)
        if (!isHorizontal && itemPosition == numberOfItems - 1) {
            outRect.bottom = 0
        }
    }
}
