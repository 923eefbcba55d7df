/*
 * Lays out the free-gift highlight once the target view is about to draw, when the anchor's window
 * position is known. It gives the overlay a frame rectangle over the first item slot, sizes and
 * places the sparkle animation around that frame, and shows a tooltip below the sparkles. The
 * overlay's onDraw then uses frameRect to cut its hole.
 */
package io.wondrous.sns.liveonboarding.viewer

import android.graphics.Point
import android.graphics.RectF
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import de.renmezo.calrivex.R

import tooltip.Tooltip2
import tooltip.TooltipPosition

internal class PreDrawRunnable(private val targetView: View,
                               private val overlayView: SnsFreeGiftOverlayView,
                               private val anchorView: View,
                               private val itemCount: Int) : Runnable {

    override fun run() {
        overlayView.apply {
            val height = resources.getDimension(R.dimen.sns_purchasable_item_height)
            val sideMargin = resources.getDimension(R.dimen.sns_gift_menu_decoration_space)
            // Splits the screen width into itemCount equal slots with a side margin on both sides
            // of each one, for example (1080 - 5 × 8) / 4 = 260 px for 4 items and an 8 px margin.
            val frameWidth = (resources.displayMetrics.widthPixels - (itemCount + 1) * sideMargin) / itemCount

            val point = IntArray(2)
            anchorView.getLocationInWindow(point)
            // Only the anchor's vertical window position is used; the frame always starts at
            // sideMargin horizontally, which is over the first slot.
            val top = point[1].toFloat()

            frameRect = RectF(sideMargin, top, sideMargin + frameWidth, top + height)

            sparkleView.run {
                val widthDiff = overlayView.resources.getDimension(R.dimen.sns_live_onboarding_viewer_sparkle_view_diff)
                val sparkleWidth = frameWidth + widthDiff
                val sparkleHeight = height + widthDiff
                val sparkleLp = layoutParams as ConstraintLayout.LayoutParams
                sparkleLp.width = sparkleWidth.toInt()
                sparkleLp.height = sparkleHeight.toInt()
                // Subtracting half of widthDiff from each margin centres the enlarged sparkle box
                // on the frame, so it grows by widthDiff/2 on every side.
                sparkleLp.leftMargin = (sideMargin - widthDiff / 2).toInt()
                sparkleLp.topMargin = (top - widthDiff / 2).toInt()
                layoutParams = sparkleLp
                // The x value is half the sparkle width and the y value is topMargin plus height,
                // both taken from the layout params that were just set.
                tooltipAnchor = Point(sparkleLp.width / 2, sparkleLp.topMargin + sparkleLp.height)
                playAnimation()
            }

            // Removes any tooltip left from an earlier call before building a new one with the
            // same id, so repeated show calls do not stack tooltips.
            tooltipHelper.dismissById(100)
            // The anchor point is the sparkles' bottom centre, so the tooltip sits below them.
            tooltipAnchor?.let {
                Tooltip2(
                        context,
                        tooltipHelper.newBuilderWithId(100)
                                .anchor(sparkleView, TooltipPosition.BOTTOM)
                                .setText(resources.getString(R.string.sns_tap_to_send_your_first_gift_for_free))
                                .withStyle(R.style.Sns_TooltipLayout_Pink))
                        .show()
            }
        }
    }
}
