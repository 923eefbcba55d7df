/*
 * Lays out items in a staggered grid but stops the RecyclerView from scrolling in either
 * direction, because both scroll checks are combined with a flag fixed to true.
 */
package io.wondrous.sns.views.recyclerview

import androidx.recyclerview.widget.StaggeredGridLayoutManager

class UnscrollableStaggeredGridLayoutManager(
    spanCount: Int,
    orientation: Int
) : StaggeredGridLayoutManager(spanCount, orientation) {

    private val unscrollable: Boolean = true

    /**
     * Because unscrollable is always true, scrolling is always reported as unavailable.
     */
    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && !unscrollable
    }

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && !unscrollable
    }
}
