/*
 * Draws an image span whose drawable is vertically positioned from the measured bounds of the
 * span's own text, and reports its width to layout. Both draw and getSize read the ImageSpan
 * drawable through one weak-reference cache. When tinted is set, the span retints only when the
 * paint color differs from the last color it applied. getSize copies the paint's font metrics, so
 * line height follows the text rather than the image.
 */
package sns.payments.offers.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import java.lang.ref.WeakReference

/**
 * An [ImageSpan] that draws its drawable vertically centered on the text.
 */
internal open class CenteredImageSpan : ImageSpan {

    private val textBounds = Rect()
    var tinted = false
    private var tintColor = 0
    private var cachedDrawable: WeakReference<Drawable>? = null

    constructor(drawable: Drawable) : super(drawable)

    constructor(context: Context, @DrawableRes drawableRes: Int) : super(context, drawableRes)

    final override fun draw(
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
        // The reference is weak, so if the drawable is collected it is fetched again from
        // ImageSpan and re-cached.
        val drawable = cachedDrawable?.get() ?: drawable.also {
            cachedDrawable = WeakReference(it)
        }
        // Measures only the [start, end) range into the reused textBounds.
        text.toString().let { paint.getTextBounds(it, start, end, textBounds) }
        if (tinted && tintColor != paint.color) {
            tintColor = paint.color
            DrawableCompat.setTint(drawable, tintColor)
        }
        // Save and restore keep the translation from leaking into later drawing, even if draw
        // throws.
        val saveCount = canvas.save()
        try {
            // Uses the text bounds for vertical alignment
            val verticalOffset = textBounds.height() / 2f + drawable.intrinsicHeight / 2f
            canvas.translate(x, y - verticalOffset)
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    final override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetrics: Paint.FontMetricsInt?
    ): Int {
        val drawable = cachedDrawable?.get() ?: drawable.also {
            cachedDrawable = WeakReference(it)
        }
        val bounds = drawable.bounds
        if (fontMetrics != null) {
            val fmPaint = paint.fontMetricsInt
            fontMetrics.ascent = fmPaint.ascent
            fontMetrics.descent = fmPaint.descent
            fontMetrics.top = fmPaint.top
            fontMetrics.bottom = fmPaint.bottom
        }
        // The width is the drawable's right bound, so it follows whatever bounds were set on it,
        // not its intrinsic width.
        return bounds.right
    }

    companion object
}
