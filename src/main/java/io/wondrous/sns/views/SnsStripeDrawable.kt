/*
 * Paints evenly spaced vertical stripes with one Paint. onBoundsChange rebuilds the stripe
 * rectangles from the bounds and the stripe count. draw fills each rectangle with the paint's
 * alpha scaled by the drawable's alpha. StripeState holds the count, paint, rectangles and alpha,
 * so newDrawable can build another drawable over the same state.
 */
package io.wondrous.sns.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

internal class SnsStripeDrawable private constructor(
    private val state: StripeState
) : Drawable() {

    constructor(animationCount: Int) : this(StripeState(animationCount))

    /** The stripes' state; callers recolour the stripes through its paint. */
    internal val stripeState: StripeState get() = state

    override fun draw(canvas: Canvas) {
        // The paint's alpha is swapped only for the draw and then restored, so the stored paint
        // alpha stays the base for scaling.
        val base = state.paint.alpha
        state.paint.alpha = scaledAlpha()
        state.stripes.forEach { rect ->
            canvas.drawRect(rect, state.paint)
        }
        state.paint.alpha = base
    }

    override fun getAlpha() = state.alpha

    private fun scaledAlpha(): Int {
        val value = state.alpha
        // Scales to 0..255 without division. value + (value ushr 7) maps 255 to 256, so paint
        // alpha 255 with value 255 gives 255*256 ushr 8 = 255, and value 128 gives 255*129 ushr 8
        // = 128.
        return state.paint.alpha * (value + (value ushr 7)) ushr 8
    }

    override fun setAlpha(value: Int) {
        state.alpha = value
        invalidateSelf()
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = with(state.paint) {
        when {
            xfermode != null -> PixelFormat.TRANSLUCENT
            scaledAlpha() == 0 -> PixelFormat.TRANSPARENT
            scaledAlpha() == 255 -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        state.paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        state.stripes.clear()
        if (state.count == 0) return
        // Each period holds one stripe plus an equal gap. For example, width 100 and count 4 give
        // a period of 25 and stripes 12.5 wide.
        val stripeWidth = this.bounds.width().toFloat() / state.count

        val rect = RectF(this.bounds).apply {
            right = left + (stripeWidth / 2)
        }

        // scan emits the start rect plus one rect per element, giving count + 1 rects. In the
        // example above their lefts are 0, 25, 50, 75 and 100.
        state.stripes.addAll((0 until state.count).scan(rect) { previous, _ ->
            RectF(previous).also {
                it.offset(stripeWidth, 0F)
            }
        })
    }

    internal class StripeState(
        val count: Int = 0,
        paint: Paint? = null
    ) : ConstantState() {
        val paint: Paint = paint ?: Paint(Paint.ANTI_ALIAS_FLAG)
        val stripes = ArrayList<RectF>()
        var alpha: Int = 0xff

        /**
         * Passes the source's paint itself, so both states draw with one Paint, while the stripes
         * and alpha start fresh.
         */
        constructor(source: StripeState) : this(source.count, source.paint)

        override fun newDrawable(): Drawable =
            SnsStripeDrawable(this)

        override fun getChangingConfigurations(): Int = 0

        companion object
    }
}
