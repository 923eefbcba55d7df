/*
 * Places the adapter's square items in rows of at most five, with no scrolling support. Short
 * trailing rows are centered, and the last two rows are rebalanced when the final row would hold
 * two items or fewer. Each layout pass scraps every view and positions all items again from the
 * current width and item count.
 */
package io.wondrous.sns.socialmedia

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

class SocialMediaProfileLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    /**
     * Each child is laid out as an itemSize by itemSize square, whatever its measured size.
     */
    private val itemSize = context.resources.getDimension(R.dimen.sns_social_media_profile_item_size).toInt()
    private val verticalMargin = context.resources.getDimension(R.dimen.sns_social_media_profile_item_vertical_margin).toInt()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? =
        RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    /**
     * Lets RecyclerView derive the wrap-content size from the laid-out children.
     */
    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Scrapping first lets every pass rebind and place all items from scratch.
        detachAndScrapAttachedViews(recycler)

        // Calculation to get the horizontal gap between items
        val horizontalSpacing = (width - (itemSize * COLUMNS_MAX)) / (COLUMNS_MAX - 1)

        // Number of rows and of items in the last row
        var itemCount = itemCount / COLUMNS_MAX
        // From here on, the local itemCount holds the row count, rounded up, while this.itemCount
        // is still the number of items. For example, 7 items give 2 rows.
        itemCount = if (this.itemCount % COLUMNS_MAX == 0) itemCount else itemCount + 1
        val itemsInLastRow = if (this.itemCount % COLUMNS_MAX == 0) COLUMNS_MAX else this.itemCount % COLUMNS_MAX
        // When the last row would hold two items or fewer, the last two rows are split into 4 and 2 or 3 items
        val oddNumberInLastRow = itemCount > 1 && itemsInLastRow <= 2
        // rowIndex and columnIndex advance together as items are placed left to right, top to
        // bottom.
        var rowIndex = 0
        var columnIndex = 0
        for (i in 0 until this.itemCount) {
            // Traces: 7 items (last row holds 2) become rows of 4 and 3. 6 items (last row holds
            // 1) become 4 and 2. 12 items become 5, 4 and 3. A full last row, like 10 items, stays
            // 5 and 5.
            val columns: Int = if (itemCount == 1) 1 else if (rowIndex + 1 == itemCount - 1 && oddNumberInLastRow) 4 else if (rowIndex + 1 == itemCount && oddNumberInLastRow) {
                if (itemsInLastRow < 2) 2 else 3
            } else if (rowIndex + 1 == itemCount && itemsInLastRow >= 2) {
                itemsInLastRow
            } else COLUMNS_MAX
            // Full rows start at x = 0. Shorter rows are centered with the same gap: with width
            // 1000, itemSize 160 and a 50 gap from (1000 - 800) / 4, a 4-item row starts at (1000
            // - 640 - 150) / 2 = 105.
            val leftSpacing = if (COLUMNS_MAX == columns) 0 else (width - (itemSize * columns) - ((columns - 1) * horizontalSpacing)) / 2
            val child: View = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val left: Int = (itemSize + horizontalSpacing) * columnIndex + leftSpacing
            val top: Int = (itemSize + verticalMargin) * rowIndex
            // Decoration insets shrink the child inside its square rather than moving neighbouring
            // items.
            val decoration = Rect().also { calculateItemDecorationsForChild(child, it) }
            val right: Int = left + itemSize - decoration.right
            val bottom: Int = top + itemSize - decoration.bottom
            child.layout(left + decoration.left, top + decoration.top, right, bottom)
            // Wrapping after the row's own column count, not COLUMNS_MAX, is what lets rebalanced
            // rows hold 4, 3 or 2 items.
            if (columnIndex == columns - 1) {
                columnIndex = 0
                rowIndex++
            } else {
                columnIndex++
            }
        }
    }

    companion object {

        private const val COLUMNS_MAX = 5
    }
}
