/*
 * Fills its bounds with backgroundColor, then draws a circle at center with radius using a
 * DST_ATOP transfer mode. updateSize animates the radius and redraws.
 */
package io.wondrous.sns.challenges.onboarding

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class OverlayDrawable(@ColorInt backgroundColor: Int) : Drawable() {

    var radius: Float = 0f

    var center: Point = Point()

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
    }

    /**
     * Default paint colour, so the circle is composited only through DST_ATOP.
     */
    internal val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPaint(backgroundPaint)
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius, clearPaint)
    }

    /**
     * Grows the circle from the centre to cover the whole drawable as [fraction] goes from 0 to 1.
     */
    fun updateSize(fraction: Float) {
        // The diagonal length covers the bounds from any centre inside them. Example: 300×400
        // bounds give 500, and fraction 0.5 gives radius 250.
        radius = fraction * Math.hypot(bounds.width().toDouble(), bounds.height().toDouble()).toFloat()
        invalidateSelf()
    }

    /**
     * Applies to the background only; clearPaint keeps its own alpha.
     */
    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
    }

    /**
     * Reported as translucent whatever backgroundColor is.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
    }
}
