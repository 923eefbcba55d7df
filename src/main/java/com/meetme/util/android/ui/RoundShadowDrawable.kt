/*
 * Draws a circle of fixed radius, centred in its bounds, with a transparent paint that carries a
 * shadow layer, so mostly the shadow shows. Below API 28 a solid circle in the shadow colour,
 * moved by the shadow offset, is drawn first under it. Alpha and colour filter are passed only to
 * the shadow paint, never to that solid circle.
 */
package com.meetme.util.android.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build

class RoundShadowDrawable(
    private val radius: Float,
    shadowRadius: Float,
    private val shadowDx: Float = 0f,
    private val shadowDy: Float = 0f,
    shadowColor: Int
) : Drawable() {
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        color = shadowColor
    }

    override fun draw(canvas: Canvas) {
        // Below API 28, draw the shadow as a filled circle offset by the shadow delta.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val save = canvas.save()
            try {
                canvas.translate(shadowDx, shadowDy)
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint)
            } finally {
                canvas.restoreToCount(save)
            }
        }

        // The radius does not depend on the bounds size, so the circle can spread past small
        // bounds.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, shadowPaint)
    }

    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
