/*
 * A button whose rounded drawing is handled by a delegate. Construction reads the corner-radius
 * attribute and picks a RoundOutlineDelegate when the attribute is set, or the no-op delegate when
 * it is not. Drawing, child dispatch and size changes each call into the delegate around the super
 * call.
 */
package io.wondrous.sns.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import de.renmezo.calrivex.R
import io.wondrous.sns.views.delegates.RoundOutlineDelegate
import io.wondrous.sns.views.delegates.ViewDelegate

/**
 * A Button that is drawn with rounded corners of the radius given in its attributes.
 */
class RoundedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * The default of -1 marks a missing attribute; a radius of 0 still selects the rounded
     * delegate. The typed array is recycled once the radius has been read.
     */
    private val delegate: ViewDelegate = with(context.obtainStyledAttributes(attrs, R.styleable.RoundedButton)) {
        val radius = getDimensionPixelSize(R.styleable.RoundedButton_snsCornerRadius, -1).toFloat()
        recycle()
        if (radius >= 0) RoundOutlineDelegate(this@RoundedButton, radius) else ViewDelegate.noop
    }

    /**
     * The before and after hooks surround the super call, so the delegate can act on the canvas on
     * both sides of the drawing of the content.
     */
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

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The delegate receives only the new width and height, after the superclass has handled
        // the change.
        delegate.onSizeChanged(w, h)
    }
}
