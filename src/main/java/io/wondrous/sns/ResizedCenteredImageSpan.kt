/*
 * Image span that draws its drawable shifted vertically from the bottom of the line by an amount
 * derived from the drawable height and the font ascent and descent.
 */
package io.wondrous.sns

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Draws the drawable vertically centered against the font metrics of the text.
 */
internal class ResizedCenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d: Drawable = drawable
        // The save and restore pair keeps the translation from affecting later drawing on the same
        // canvas.
        canvas.save()
        // Equals bottom minus drawable height, plus half of (drawable height minus text height,
        // descent minus ascent). For example, with bottom 100, height 50, descent 10 and ascent
        // -30, the result is 100-50+(50-40)/2 = 55.
        val transY = (bottom - d.bounds.bottom +
                (d.bounds.bottom - paint.fontMetricsInt.descent + paint.fontMetricsInt.ascent) / 2)
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
