/*
 * Paints a trapezoid beam that is wide at the top and narrow at the bottom. It is filled with a
 * vertical gradient running from transparent at the top to the spotlight color at the bottom.
 * Nothing is drawn until setSpotlightColor stores a color and invalidates the view.
 */
package de.renmezo.eve_core.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class SpotlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var spotlightColor: Int? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val width = width
        val height = height

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val spotPath = Path()

        // draw spotlight
        if (spotlightColor == null) return

        spotPath.apply {
            val top = 0.toFloat()
            val bottom = height.toFloat()
            // For a width of 800, the inset is 100. The top edge then runs from -100 to 900,
            // reaching past the view, and the bottom edge runs from 100 to 700.
            val stage1 = 0.125f * width // 1/8 width distance between spotlight and context edge

            val topLeft = 0 - stage1
            val topRight = 1.125f * width
            val bottomLeft = stage1
            val bottomRight = width * 0.875f

            moveTo(bottomLeft, bottom)
            lineTo(topLeft, top)
            lineTo(topRight, top)
            lineTo(bottomRight, bottom)
            lineTo(bottomLeft, bottom)
        }

        // The gradient varies only along y, and CLAMP holds the end colors beyond its range.
        paint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), Color.TRANSPARENT, spotlightColor ?: Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas!!.drawPath(spotPath, paint)
    }

    fun setSpotlightColor(color: Int) {
        spotlightColor = color
        invalidate()
    }
}
