/*
 * A FrameLayout that hands its rounded drawing to a delegate chosen from the corner-radius
 * attribute, or to the no-op delegate when the attribute is missing. Draw, dispatchDraw and size
 * changes call the delegate around super. setRadius can replace the delegate at runtime.
 */
package io.wondrous.sns.views

import de.renmezo.calrivex.R

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import io.wondrous.sns.views.delegates.RoundOutlineDelegate
import io.wondrous.sns.views.delegates.ViewDelegate

/**
 * A FrameLayout that is drawn as a rounded rectangle given a radius.
 */
open class RoundedFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared var so setRadius can swap in a new delegate after construction.
     */
    private var delegate: ViewDelegate =
        context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout).run {
            val radius = getDimensionPixelSize(R.styleable.RoundedFrameLayout_snsCornerRadius, -1).toFloat()
            recycle()
            // A negative result, meaning the attribute was absent, falls back to the no-op
            // delegate.
            if (radius >= 0) RoundOutlineDelegate(this@RoundedFrameLayout, radius) else ViewDelegate.noop
        }

    final override fun dispatchDraw(canvas: Canvas) {
        delegate.beforeDispatchDraw(canvas)
        super.dispatchDraw(canvas)
        delegate.afterDispatchDraw(canvas)
    }

    final override fun draw(canvas: Canvas) {
        delegate.beforeDraw(canvas)
        super.draw(canvas)
        delegate.afterDraw(canvas)
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        delegate.onSizeChanged(w, h)
    }

    /**
     * Always installs a rounded delegate, even for a negative radius, unlike the attribute path,
     * which checks for a negative value.
     */
    fun setRadius(radius: Float) {
        delegate = RoundOutlineDelegate(this@RoundedFrameLayout, radius)
    }
}
