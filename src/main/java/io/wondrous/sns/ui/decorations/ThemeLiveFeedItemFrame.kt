/*
 * Draws a themed label band along the bottom edge of a feed item view: a rectangle with rounded
 * bottom corners, filled with a left-to-right gradient, with text drawn over it. The enabled flag,
 * height, colors, corner radius, text and text paint all come from a FeedItemDecorationStyleHelper
 * built from the theme attribute and default style. When that helper reports disabled, neither
 * draw method paints anything, and drawBackground never paints even when enabled.
 */
package io.wondrous.sns.ui.decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.util.FeedItemDecorationStyleHelper
import kotlin.properties.Delegates

sealed class ThemeLiveFeedItemFrame(
    context: Context,
    @AttrRes themeAttr: Int,
    @StyleRes defaultStyle: Int
) : DrawDecorationStrategy {
    private val paint = Paint().apply {
        isAntiAlias = true
    }
    private val bounds = RectF()
    private val styleHelper = FeedItemDecorationStyleHelper(context, themeAttr, defaultStyle)
    // Only the bottom corners of the label are rounded
    private val cornerRadii = styleHelper.labelCornerRadius.let {
        // Eight values, one x/y pair per corner in top-left, top-right, bottom-right, bottom-left
        // order, which is the layout Path.addRoundRect expects.
        floatArrayOf(0f, 0f, 0f, 0f, it, it, it, it)
    }
    /**
     * Assigned in init; reading it before then would throw IllegalStateException.
     */
    private var frameOffset by Delegates.notNull<Int>()

    init {
        frameOffset = context.resources.getDimensionPixelOffset(R.dimen.sns_live_feed_item_frame_offset)
    }

    override fun drawBackground(child: View, canvas: Canvas) {
        if (!styleHelper.enabled) return
    }

    override fun drawForeground(child: View, canvas: Canvas) {
        if (!styleHelper.enabled) return

        val left = child.left.toFloat()
        val right = child.right.toFloat()
        val bottom = child.bottom.toFloat()
        // The band's top sits labelHeight above the view's bottom, e.g. a bottom of 500 with a
        // labelHeight of 40 gives a top of 460.
        val top = bottom - styleHelper.labelHeight
        // Both gradient points share the same y, so the color changes only across the width; CLAMP
        // keeps the end colors beyond the view's edges.
        paint.shader = LinearGradient(
            left, top, right, top,
            styleHelper.labelBgStartColor, styleHelper.labelBgEndColor,
            Shader.TileMode.CLAMP)
        // The rectangle extends frameOffset pixels below the view's bottom, e.g. 460 to 500 +
        // frameOffset, so its rounded corners sit past the view's edge.
        bounds.set(left, top, right, child.bottom.toFloat() + frameOffset)
        Path().apply {
            addRoundRect(bounds, cornerRadii, Path.Direction.CW)
            canvas.drawPath(this, paint)
        }

        // The x value is the midpoint of the view's left and right edges, and the y value is the
        // text baseline, set textBottomPadding above the view's bottom.
        canvas.drawText(
            styleHelper.text,
            (child.right + child.left) / 2f,
            child.bottom.toFloat() - styleHelper.textBottomPadding,
            styleHelper.textPaint
        )
    }
}
