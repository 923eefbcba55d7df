/*
 * Combines a delegate frame with a painted text label: the background pass is forwarded to the
 * delegate, and the foreground pass paints the label. The paint and the padding are read from
 * resources once, at construction, so every draw reuses them.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R

// Lets the delegate draw the frame and draws a text label centred above the bottom edge of the child.
open class LiveMarqueeNextDateFrame(
    context: Context,
    @ColorRes labelTextColorId: Int,
    private val labelName: String,
    val delegate: DrawDecorationStrategy
) : DrawDecorationStrategy {

    private val paint: Paint
    private val bottomPadding: Float

    init {
        // getDimension returns pixels as a float; this value is subtracted from the child's bottom
        // to place the text baseline.
        bottomPadding = context.resources.getDimension(R.dimen.sns_next_date_grid_decoration_label_text_bottom_padding)

        paint = Paint().apply {
            style = Paint.Style.FILL
            // CENTER alignment makes the x passed to drawText the midpoint of the label rather
            // than its left edge.
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            textSize =
                context.resources.getDimension(R.dimen.sns_next_date_marquee_label_text_size)
            color = ContextCompat.getColor(context, labelTextColorId)
        }
    }

    /**
     * Both passes are final, so subclasses choose only the label, its colour and the delegate.
     */
    final override fun drawBackground(child: View, canvas: Canvas) {
        delegate.drawBackground(child, canvas)
    }

    final override fun drawForeground(child: View, canvas: Canvas) {
        // The division is done on integers before conversion, so a child spanning 0 to 101 gives x
        // 50.0, not 50.5.
        val x = ((child.left + child.right) / 2).toFloat()
        // y is the text baseline, so descenders may drop below it. With bottom 500 and padding 12,
        // the baseline sits at 488.
        val y = child.bottom - bottomPadding
        canvas.drawText(labelName, x, y, paint)
    }
}
