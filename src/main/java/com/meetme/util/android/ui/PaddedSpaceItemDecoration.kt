package com.meetme.util.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A version of [SpaceItemDecoration] that also supports adding padding (in pixels) to the start and
 * end of the layout along the same axis as the separator spaces.
 *
 * Example:
 * In a [RecyclerView] with a LinearLayoutManager with vertical orientation and width = match_parent
 * and height = wrap_content, there is some nominal "start" and "end" position in the layout.
 * Typically, the top of the recycler is the "start" and the bottom is the "end".
 *
 * Thus, in this example `paddingStart` actually refers to top padding, since the orientation is
 * vertical. The same is true for `paddingEnd`, although it refers to bottom padding.
 *
 * @param start part of the padding. @see [SpaceItemDecoration.spaceStart]
 * @param end padding, @see [SpaceItemDecoration.spaceEnd]
 * @param top padding, @see [SpaceItemDecoration.spaceTop]
 * @param bottom padding, @see [SpaceItemDecoration.spaceBottom]
 * @param orientation See: [RecyclerView.HORIZONTAL], [RecyclerView.VERTICAL]. The space decoration
 * assumes two "types" of orientation: horizontal and vertical.
 * @param paddingStart Extra spacing that is added to the start of a recycler view. More info above.
 * @param paddingEnd Extra spacing that is added to the end of a recycler view.
 */
class PaddedSpaceItemDecoration(
    start: Int,
    end: Int,
    top: Int,
    bottom: Int,
    @RecyclerView.Orientation orientation: Int,
    private val paddingStart: Int,
    private val paddingEnd: Int
) : SpaceItemDecoration(start, end, top, bottom, orientation) {
    /**
     * Same space on every side and the same padding at both ends of the list.
     */
    constructor(
        space: Int,
        @RecyclerView.Orientation orientation: Int,
        padding: Int
    ) : this(
        space,
        space,
        space,
        space,
        orientation,
        padding,
        padding
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base offsets come first; only the leading edge of the first item and the trailing
        // edge of the last are then replaced. The padding is used there instead of
        // spaceStart/spaceEnd, not added to them.
        super.getItemOffsets(outRect, view, parent, state)

        // Throws if no layout manager or adapter is attached.
        val layoutManager = parent.layoutManager!!
        val position = layoutManager.getPosition(view)
        val parentItemCount = parent.adapter!!.itemCount

        val atStart = position == 0
        // With a single item both atStart and atEnd hold, so it gets both paddings.
        val atEnd = parentItemCount == position + 1

        // For any other orientation the base offsets, all zero, are kept.
        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                if (atStart) {
                    outRect.left = paddingStart
                }
                if (atEnd) {
                    outRect.right = paddingEnd
                }
            }
            RecyclerView.VERTICAL -> {
                if (atStart) {
                    outRect.top = paddingStart
                }
                if (atEnd) {
                    outRect.bottom = paddingEnd
                }
            }
        }
    }
}
