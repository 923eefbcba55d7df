package com.meetme.util.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * NOTE: This item decoration does not handle the case where it's switching between orientations.
 *
 * This class will add spaces around items depending on whether the recycler view has a horizontal
 * or vertical orientation.
 *
 * For horizontal orientations, i.e. [RecyclerView.HORIZONTAL], the decoration keeps the top/bottom
 * spaces as given and only adjusts the left/right spaces.
 *
 * For vertical orientations, i.e. [RecyclerView.VERTICAL], the decoration keeps the left/right
 * spaces as given and only adjusts the top/bottom spaces.
 *
 * @param start size in pixels of the "start" of the orientation. See: class comments
 * @param end size in pixels of the "end" of the orientation. See: class comments
 * @param top size in pixels of the top
 * @param bottom size in pixels of the bottom
 * @param orientation See: [RecyclerView.HORIZONTAL], [RecyclerView.VERTICAL]. The space decoration
 * assumes two "types" of orientation: horizontal and vertical.
 */
open class SpaceItemDecoration(
    start: Int,
    end: Int,
    top: Int,
    bottom: Int,
    @RecyclerView.Orientation
    protected var orientation: Int
) : RecyclerView.ItemDecoration() {
    private val spaceStart: Int = start
    private val spaceEnd: Int = end
    private val spaceTop: Int = top
    private val spaceBottom: Int = bottom

    constructor(
        space: Int,
        @RecyclerView.Orientation orientation: Int
    ) : this(
        space,
        space,
        space,
        space,
        orientation
    )

    /**
     * Along the orientation, inner edges get half the space so that two neighbours add up to the
     * full gap, while the outer edges of the first and last items get the full value. E.g. space
     * 10 gives 10 at the ends and 5 + 5 between items; space 9 gives 4 + 4.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Throws if no layout manager or adapter is attached.
        val layoutManager = parent.layoutManager!!
        val position = layoutManager.getPosition(view)
        val parentItemCount = parent.adapter!!.itemCount

        // A single item counts as both first and last, so both of its outer edges get full space.
        val atEnd = parentItemCount == position + 1

        val top: Int
        val bottom: Int
        val start: Int
        val end: Int

        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                top = spaceTop
                bottom = spaceBottom
                end = if (atEnd) spaceEnd else spaceEnd / 2
                start = if (position == 0) spaceStart else spaceStart / 2
            }
            RecyclerView.VERTICAL -> {
                top = if (position == 0) spaceTop else spaceTop / 2
                bottom = if (atEnd) spaceBottom else spaceBottom / 2
                end = spaceEnd
                start = spaceStart
            }
            else -> {
                // An unrecognised orientation gets no offsets.
                top = 0
                bottom = 0
                end = 0
                start = 0
            }
        }

        outRect.apply {
            this.top = top
            // start and end are written to left and right regardless of layout direction.
            this.left = start
            this.right = end
            this.bottom = bottom
        }
    }
}
