/*
 * Makes a linear layout manager size every item it creates layout params for, so that itemsInRow
 * items span the RecyclerView exactly along its orientation.
 */
package io.wondrous.sns.ui.adapters

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class SpanningLinearLayoutManager(
    context: Context,
    @RecyclerView.Orientation orientation: Int = HORIZONTAL,
    reverseLayout: Boolean = false,
    private val itemsInRow: Int = 3
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = super.generateDefaultLayoutParams().also(::applyItemSize)

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams = RecyclerView.LayoutParams(c, attrs).also(::applyItemSize)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams = super.generateLayoutParams(lp).also(::applyItemSize)

    // Sizes each item so that itemsInRow items fill the space along the layout orientation
    private fun applyItemSize(params: RecyclerView.LayoutParams) {
        when (orientation) {
            // Uses integer division of the current size minus padding. A width of 1080 with 30 of
            // padding on each side and three items gives 340 per item. Before the view is measured
            // its width is 0, which gives items a size of 0.
            HORIZONTAL -> params.width = (width - paddingRight - paddingLeft) / itemsInRow
            VERTICAL -> params.height = (height - paddingBottom - paddingTop) / itemsInRow
        }
    }
}
