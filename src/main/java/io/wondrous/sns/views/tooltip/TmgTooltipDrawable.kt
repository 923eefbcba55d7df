/*
 * Draws a rounded speech-bubble background with a downward triangular arrow, meant to sit behind a
 * view. onBoundsChange insets the bounds by shadowInsets and rebuilds the cached path. draw only
 * fills that cached path, so the outline follows the last bounds change, and the size fields must
 * be set before bounds are assigned. getPadding and the intrinsic sizes add contentPadding, the
 * shadow insets and room for the arrow, so a hosting view keeps its content inside the bubble.
 * Below API 28 the shadow comes from shadowPaint; otherwise the host sets a shadow layer on
 * fillPaint.
 */
package io.wondrous.sns.views.tooltip

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.core.graphics.withTranslation

internal class TmgTooltipDrawable : Drawable() {
    private val path = Path().apply {
        fillType = Path.FillType.EVEN_ODD
    }

    /**
     * Only copied into fillPaint when the paint is built, so a later change here also needs
     * fillPaint.color set to show.
     */
    @ColorInt
    var backgroundColor: Int = Color.RED

    val fillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = backgroundColor
    }
    /**
     * The copy takes fillPaint's anti-alias flag, fill style and color at construction; its color
     * is only used for the offset shadow drawn below API 28.
     */
    val shadowPaint = Paint(fillPaint)

    /**
     * Serves as the radius of every rounded corner in the path and in the intrinsic sizes; the
     * default is 15 dp converted with the system density.
     */
    var arrowWidth: Float = 15 * Resources.getSystem().displayMetrics.density
    var arrowHeight: Float = 10 * Resources.getSystem().displayMetrics.density
    var arrowBaseWidth: Float = 20 * Resources.getSystem().displayMetrics.density
    /**
     * Places the arrow between the corners: 0 starts the arrow base right after the bottom-left
     * corner, and 1 ends it just before the bottom-right corner.
     */
    var arrowOffsetRatio: Float = 0.5f
    val contentPadding = Rect()

    var shadowDx = 0f
    var shadowDy = 0f
    /**
     * Space kept around the bubble for the shadow; it is removed from the bounds before the path
     * is built and added to the padding and intrinsic sizes.
     */
    val shadowInsets = Rect()

    private val drawBounds = RectF()

    /**
     * Draws nothing until onBoundsChange has built the path; the shadow copy is drawn first so the
     * fill covers it.
     */
    override fun draw(canvas: Canvas) {
        val apiLevel = Build.VERSION.SDK_INT
        val path = this.path
        // Before API 28 the shadow is drawn as an offset copy of the path
        if (apiLevel < Build.VERSION_CODES.P) {
            canvas.withTranslation(shadowDx, shadowDy) {
                drawPath(path, shadowPaint)
            }

        }
        canvas.drawPath(path, fillPaint)
    }

    /**
     * Only the fill paint takes the alpha; shadowPaint keeps its own.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }

    override fun getIntrinsicHeight(): Int {
        // Two corner radii plus the arrow: 15 dp and 10 dp at density 2 give 30 * 2 + 20 = 80 px
        // before padding.
        val intrinsicHeight = (arrowWidth * 2 + arrowHeight).toInt()
        return intrinsicHeight + contentPadding.top + contentPadding.bottom + shadowInsets.top + shadowInsets.bottom
    }

    override fun getIntrinsicWidth(): Int {
        val intrinsicWidth = (arrowWidth * 2).toInt()
        return intrinsicWidth + contentPadding.left + contentPadding.right + shadowInsets.left + shadowInsets.right
    }

    override fun getPadding(padding: Rect): Boolean {
        padding.set(contentPadding)
        padding.left += shadowInsets.left
        padding.top += shadowInsets.top
        padding.right += shadowInsets.right
        // The bottom also gets arrowHeight, so content ends above the arrow; returning true tells
        // the view to use these values.
        padding.bottom += shadowInsets.bottom + arrowHeight.toInt()
        return true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        drawBounds.set(bounds)

        drawBounds.left += shadowInsets.left
        drawBounds.top += shadowInsets.top.toFloat()
        drawBounds.right -= shadowInsets.right.toFloat()
        drawBounds.bottom -= shadowInsets.bottom.toFloat()

        val bottom = drawBounds.bottom - arrowHeight
        // Example: width 200, arrowWidth 15, arrowBaseWidth 20 and ratio 0.5 give left + 150 * 0.5
        // + 10 + 15 = left + 100, the middle. Ratio 0 gives left + 25, a base running from left +
        // 15 to left + 35.
        val center = drawBounds.left + (drawBounds.width() - (arrowWidth * 2) - arrowBaseWidth) * arrowOffsetRatio + (arrowBaseWidth / 2f) + arrowWidth

        path.reset()
        // Traced clockwise from the end of the top-left corner. Each quadTo uses the bounds corner
        // as its control point, and the bottom edge detours through the arrow tip at bottom +
        // arrowHeight, which equals the inset bottom.
        path.moveTo(drawBounds.left + arrowWidth, drawBounds.top)
        path.lineTo(drawBounds.right - arrowWidth, drawBounds.top)
        path.quadTo(drawBounds.right, drawBounds.top, drawBounds.right, drawBounds.top + arrowWidth)
        path.lineTo(drawBounds.right, bottom - arrowWidth)
        path.quadTo(drawBounds.right, bottom, drawBounds.right - arrowWidth, bottom)
        path.lineTo(center - (arrowBaseWidth / 2f), bottom)
        path.lineTo(center, bottom + arrowHeight)
        path.lineTo(center + (arrowBaseWidth / 2f), bottom)
        path.lineTo(drawBounds.left + arrowWidth, bottom)
        path.quadTo(drawBounds.left, bottom, drawBounds.left, bottom - arrowWidth)
        path.lineTo(drawBounds.left, drawBounds.top + arrowWidth)
        path.quadTo(drawBounds.left, drawBounds.top, drawBounds.left + arrowWidth, drawBounds.top)
        path.close()
    }
}
