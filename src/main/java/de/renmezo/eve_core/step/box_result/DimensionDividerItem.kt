/*
 * Draws a rotated rounded square with the text VS in the gap below every list item except the
 * last. getItemOffsets reserves a bottom gap for each item, and onDraw paints the badge across
 * that gap. Both use dpToPx to scale dp values by the screen density. Both skip children that have
 * no adapter position and the last adapter item, so no gap or badge follows the end of the list.
 */
package de.renmezo.eve_core.step.box_result

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

class DimensionDividerItem(
    private val backgroundColor: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Gap below each item, in dp; it is halved to 8 dp when placing the badge, so the badge centre
     * sits in the middle of the gap.
     */
    private val gapDp = 16

    companion object {
        fun dpToPx(dp: Int, context: Context): Int {
            // Multiplies before dividing so the scale is not truncated: densityDpi 420 turns
            // 16 dp into 42 px.
            return dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With no adapter attached, the offsets are left untouched.
        parent.adapter?.let { adapter ->
            val position = parent.getChildAdapterPosition(view)
            // hide the divider for the last child
            if (position == RecyclerView.NO_POSITION) {
                return
            } else if (position == adapter.itemCount - 1) {
                // The last item gets no gap, matching onDraw, which draws no badge there.
                outRect.bottom = 0
            } else {
                // Every other item gets 16 dp below it; at densityDpi 320 that is 32 px.
                outRect.bottom = dpToPx(gapDp, parent.context)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.adapter?.let { adapter ->
            parent.children.forEach { child ->
                val index = parent.getChildAdapterPosition(child)
                // hide the divider for the last child
                if (index == RecyclerView.NO_POSITION) {
                    // Skips only this child; later children still get their badge this frame.
                    return@forEach
                } else if (index == adapter.itemCount - 1) {
                    return@forEach
                } else {
                    // Badge side is 40 dp, which is 40 px at densityDpi 160; the numbers below use
                    // that density.
                    val badgeWidthPx = dpToPx(40, child.context)
                    // Centres the badge horizontally on the child: a child from left 0 to right
                    // 400 gives 200 - 20 = 180.
                    val left = (child.left + (child.right - child.left) / 2) - badgeWidthPx / 2
                    // Top of the unrotated badge: bottom - 20 + 8, so the badge centre lands at
                    // bottom + 8, the middle of the 16 dp gap.
                    val top = child.bottom - badgeWidthPx / 2 + dpToPx(gapDp / 2, child.context)
                    val right = left + badgeWidthPx

                    val badgePaint = Paint().apply {
                        this.color = backgroundColor
                        isAntiAlias = true
                    }
                    // The bitmap is twice the badge width, so the square still fits without
                    // clipping after a 45 degree turn, when its diagonal spans about 1.41 times
                    // its side.
                    val bitmap = Bitmap.createBitmap(
                        badgeWidthPx * 2,
                        badgeWidthPx * 2,
                        Bitmap.Config.ARGB_8888
                    )
                    val badgeCorner = dpToPx(12, child.context).toFloat()
                    val badgeCanvas = Canvas(bitmap)
                    badgeCanvas.save()
                    // Rotates about the bitmap centre (w, w); the square drawn from 0.5w to 1.5w
                    // is centred there, so it turns into a diamond in place.
                    badgeCanvas.rotate(
                        45f,
                        badgeWidthPx.toFloat(),
                        badgeWidthPx.toFloat()
                    )
                    badgeCanvas.drawRoundRect(
                        0.5f * badgeWidthPx,
                        0.5f * badgeWidthPx,
                        1.5f * badgeWidthPx,
                        1.5f * badgeWidthPx,
                        badgeCorner,
                        badgeCorner,
                        badgePaint
                    )
                    badgeCanvas.restore()
                    // Shifting by a quarter of the bitmap size, which is half the badge width,
                    // puts the bitmap centre at (left + w/2, top + w/2), the badge centre computed
                    // above.
                    c.drawBitmap(bitmap, left - bitmap.width * 0.25f, top - bitmap.height * 0.25f, badgePaint)

                    val textPaint = Paint().apply {
                        this.color = Color.WHITE
                        textSize = dpToPx(19, child.context).toFloat()
                        letterSpacing = 0.05f
                        isFakeBoldText = true
                        isAntiAlias = true
                        typeface = ResourcesCompat.getFont(child.context, R.font.montserrat_bold)
                    }
                    val textBounds = Rect()
                    // Measures the label so it can be centred; the same string is drawn below.
                    textPaint.getTextBounds("VS", 0, 2, textBounds)
                    val textLeft = (left + (right - left) / 2) - textBounds.width() / 2
                    // textTop is the text baseline, 8 dp below the badge centre.
                    val textTop = top + 0.5f * badgeWidthPx + dpToPx(gapDp / 2, child.context)
                    c.drawText("VS", textLeft.toFloat(), textTop, textPaint)
                }
            }
        }
    }
}
