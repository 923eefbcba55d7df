/*
 * Paints a swipe-to-delete affordance under RecyclerView rows. The ItemTouchHelper callback turns
 * off drag moves and, while a row is swiped, fills the uncovered strip with a background colour
 * and draws an icon inset from the edge the row left. The class is abstract and leaves onSwiped to
 * subclasses, which must handle the actual removal.
 */
package sns.recyclerview

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

/**
 * SimpleCallback gets 0 drag directions and swipeDirs as its swipe flags. Either drawable may be
 * null, in which case that layer is skipped.
 */
abstract class SwipeDeleteHelper(
    swipeDirs: Int = 4,
    private val icon: Drawable?,
    private val background: ColorDrawable?
) : ItemTouchHelper.SimpleCallback(0, swipeDirs) {

    final override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // No-op: items are never moved
        return false
    }

    final override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Runs first so the default handling moves the row by dX. The drawing below then only
        // fills the area the row has uncovered.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val itemView = viewHolder.itemView

        background?.also {
            when {
                // With a positive dX the row moved right, exposing the strip from the left edge.
                // For example, left 0 and dX 120.7 give bounds 0 to 120 after toInt truncation.
                dX > 0 -> {
                    // Drawing swipe background
                    it.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
                    it.draw(c)
                }
                // A negative dX fills from right + dX to right. When dX is exactly 0, neither
                // branch runs and nothing is drawn.
                dX < 0 -> {
                    // Draw left background
                    it.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                    it.draw(c)
                }
            }
        }

        icon?.also {
            // The side inset equals the vertical inset, so the icon is vertically centred. For
            // example, a row height of 100 and an icon height of 24 give a margin of 38, with the
            // icon spanning from top + 38 to top + 62.
            val iconMargin = (itemView.height - it.intrinsicHeight) / 2
            val iconTop = itemView.top + (itemView.height - icon.intrinsicHeight) / 2
            val iconBottom = iconTop + it.intrinsicHeight

            when {
                dX > 0 -> {
                    // Draw swipe icon
                    val iconLeft = itemView.left + iconMargin
                    val iconRight = itemView.left + iconMargin + it.intrinsicWidth
                    it.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                    it.draw(c)
                }
                // Mirrored case: the icon's right edge sits iconMargin inside the row's right
                // edge.
                dX < 0 -> {
                    // Draw left icon
                    val iconRight = itemView.right - iconMargin
                    val iconLeft = itemView.right - iconMargin - it.intrinsicWidth
                    it.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                    it.draw(c)
                }
            }
        }
    }
}
