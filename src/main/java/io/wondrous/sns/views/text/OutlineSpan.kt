/*
 * Draws its text range twice to produce outlined text: first as a stroke in the given color and
 * width, then filled in the paint's own color. getSize measures the same range and copies the
 * paint's font metrics, so the line height stays the same.
 */
package io.wondrous.sns.views.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan

import androidx.annotation.ColorInt
import androidx.annotation.Dimension

class OutlineSpan(
    @ColorInt val strokeColor: Int,
    @Dimension val strokeWidth: Float
) :
    ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Adds a TextPaint's baseline shift so shifted text still lines up; a plain Paint adds
        // zero.
        val y = (y + ((paint as? TextPaint)?.baselineShift ?: 0)).toFloat()
        val sourceColor = paint.color
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawText(text, start, end, x, y, paint)
        // Puts back the color and switches to fill so the second pass paints the glyphs over the
        // inner half of the stroke.
        paint.color = sourceColor
        paint.style = Paint.Style.FILL
        canvas.drawText(text, start, end, x, y, paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        fm?.let {
            it.ascent = paint.fontMetricsInt.ascent
            it.bottom = paint.fontMetricsInt.bottom
            it.descent = paint.fontMetricsInt.descent
            it.leading = paint.fontMetricsInt.leading
            it.top = paint.fontMetricsInt.top
        }
        return paint.measureText(text.toString().substring(start until end)).toInt()
    }
}
