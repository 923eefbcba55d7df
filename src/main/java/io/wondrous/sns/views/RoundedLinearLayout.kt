/*
 * A LinearLayout that hands its rounded drawing to a delegate chosen once at construction from the
 * corner-radius attribute. Drawing, child dispatch and size changes call the delegate around
 * super. These overrides are final, so subclasses cannot skip the delegate calls.
 */
package io.wondrous.sns.views

import de.renmezo.calrivex.R

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import io.wondrous.sns.views.delegates.RoundOutlineDelegate
import io.wondrous.sns.views.delegates.ViewDelegate

/**
 * A LinearLayout that is drawn as a rounded rectangle given a radius.
 */
open class RoundedLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val delegate: ViewDelegate
    init {
        // Assigned once in init and never replaced, so the rounding cannot change after inflation.
        delegate =
            context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout).run {
                val radius = getDimensionPixelSize(R.styleable.RoundedLinearLayout_snsCornerRadius, -1).toFloat()
                getBoolean(R.styleable.RoundedLinearLayout_snsClipToOutline, false)
                recycle()
                // A missing radius attribute reads as -1 and selects the no-op delegate.
                if (radius >= 0) RoundOutlineDelegate(this@RoundedLinearLayout, radius) else ViewDelegate.noop
            }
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

    /**
     * Declared final so subclasses keep the platform's answer about overlapping rendering.
     */
    final override fun hasOverlappingRendering(): Boolean {
        return super.hasOverlappingRendering()
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Passes the new size on after the superclass has updated its own state.
        delegate.onSizeChanged(w, h)
    }
}
