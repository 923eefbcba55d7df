/*
 * Clips its children to a rounded rectangle whose right side extends past the view, so only the
 * left corners appear rounded.
 */
package io.wondrous.sns.broadcast.contest.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import de.renmezo.calrivex.R

class ContestPillClipView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    private val pillRect = RectF()
    private val pillRadius = context.resources.getDimension(R.dimen.sns_contest_text_pill_radius)

    private var clipPath: Path? = null

    /**
     * Until the first changed layout builds clipPath, children draw without clipping.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long) = canvas.run {
        clipPath?.let { path ->
            clipPath(path)
        }
        super.drawChild(canvas, child, drawingTime)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!changed) { return }

        val viewWidth = (r - l).toFloat()
        val viewHeight = (b - t).toFloat()

        if (viewWidth != pillRect.width() || viewHeight != pillRect.height()) {
            // Example: width 200 and radius 20 give a 220-wide rect, pushing the right rounded
            // corners beyond the view's edge.
            pillRect.set(0f, 0f, viewWidth + pillRadius, viewHeight)
            clipPath = Path().apply { addRoundRect(pillRect, pillRadius, pillRadius, Path.Direction.CW) }
        }
    }
}
