/*
 * Draws a fill-level graphic in which a trapezoid platform sits on a solid pedestal bar, and both
 * rise with the Drawable level. Each draw rebuilds the path from the current bounds and level. The
 * perspective only chooses which top corners are pulled inward, and the pedestal is the rectangle
 * between the platform's base and the bottom of the bounds. A level change just invalidates, so
 * the next draw picks up the new height.
 */
package de.renmezo.eve_core.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import de.renmezo.eve_core.ui.util.dpToPx

internal class ProgressDrawable(
    private val context: Context,
    private val perspective: Perspective,
    private val pedestalColor: Int,
    private val platformColor: Int
) :
    Drawable() {

    private val pedestalPaint = Paint()
    private val platformPaint = Paint()

    override fun draw(canvas: Canvas) {
        // Level and bounds are read once into locals so every coordinate below uses the same
        // values.
        val level = level
        val bounds = bounds
        pedestalPaint.color = pedestalColor

        platformPaint.color = platformColor
        platformPaint.style = Paint.Style.FILL

        val pedestalHeight = 24.dpToPx(context)
        val height = bounds.bottom - pedestalHeight

        // Level is treated as a percentage and stays inside the bounds only for values from 0 to
        // 100. For example, with height 300 and level 50 the top is at 300 - 300/100*50 = 150, and
        // the platform base is at 150 plus the pedestal height.
        val progressTop = height - height / 100 * level
        val progressPedBottom = progressTop + pedestalHeight
        // The inset for slanted corners is measured from bounds.right, not from the width, so it
        // matches the width only when left is 0. For example, right 220 gives an inset of 40.
        val quarterWidth = bounds.right.toFloat() / 5.5

        val platformPath = Path()

        when (perspective) {
            // The symmetric shape pulls both upper corners in by the inset. LEFT pulls in only the
            // upper left corner, and RIGHT only the upper right.
            Perspective.FRONT -> {
                // configure isosceles trapeze

                platformPath.reset()
                platformPath.moveTo(bounds.left.toFloat(), progressPedBottom.toFloat()) // lower left
                platformPath.lineTo((bounds.left + quarterWidth).toFloat(), progressTop.toFloat()) // upper left
                platformPath.lineTo((bounds.right - quarterWidth).toFloat(), progressTop.toFloat()) // upper right
                platformPath.lineTo(bounds.right.toFloat(), progressPedBottom.toFloat()) // lower right
                platformPath.lineTo(bounds.left.toFloat(), progressPedBottom.toFloat()) // lower left
            }
            Perspective.LEFT -> {
                // configure right angle trapeze

                platformPath.reset()
                platformPath.moveTo(bounds.left.toFloat(), progressPedBottom.toFloat()) // lower left
                platformPath.lineTo((bounds.left + quarterWidth).toFloat(), progressTop.toFloat()) // upper left
                platformPath.lineTo(bounds.right.toFloat(), progressTop.toFloat()) // upper right
                platformPath.lineTo(bounds.right.toFloat(), progressPedBottom.toFloat()) // lower right
                platformPath.lineTo(bounds.left.toFloat(), progressPedBottom.toFloat()) // lower left

                canvas.drawPath(platformPath, platformPaint)
            }
            Perspective.RIGHT -> {
                // configure right angle trapeze

                platformPath.reset()
                platformPath.moveTo(bounds.left.toFloat(), progressPedBottom.toFloat()) // lower left
                platformPath.lineTo(bounds.left.toFloat(), progressTop.toFloat()) // upper left
                platformPath.lineTo((bounds.right - quarterWidth).toFloat(), progressTop.toFloat()) // upper right
                platformPath.lineTo(bounds.right.toFloat(), progressPedBottom.toFloat()) // lower right
                platformPath.lineTo(bounds.left.toFloat(), progressPedBottom.toFloat()) // lower left
            }
        }

        canvas.drawPath(platformPath, platformPaint)

        // At level 0 the platform base equals bounds.bottom, so this rectangle has zero height. As
        // the level rises, the rectangle grows upward beneath the platform.
        canvas.drawRect(
            bounds.left.toFloat(),
            progressPedBottom.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            pedestalPaint
        )
    }

    /**
     * Alpha and color filters are ignored, so both paints always use the colors given to the
     * constructor.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Returning true tells the framework that the appearance changed for the new level.
     */
    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()

        return true
    }
}
