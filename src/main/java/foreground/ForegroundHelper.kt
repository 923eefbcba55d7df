package foreground

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

/**
 * The foreground state of a view that draws its own foreground (as FrameLayout does): the view
 * reads these fields from its draw, layout, state and touch overrides.
 */
class ForegroundHelper(@JvmField val view: View) {
    @JvmField
    var foreground: Drawable? = null

    @JvmField
    var foregroundGravity: Int = Gravity.FILL

    /** True: the foreground covers the whole view; false: it is inset by the view's padding. */
    @JvmField
    var foregroundInPadding: Boolean = true

    /** Set after a layout or size change; the bounds are recomputed on the next draw. */
    @JvmField
    var foregroundBoundsChanged: Boolean = false

    @JvmField
    val selfBounds = Rect()

    @JvmField
    val overlayBounds = Rect()

    fun setForeground(drawable: Drawable?) {
        if (foreground === drawable) return
        foreground?.let {
            it.callback = null
            view.unscheduleDrawable(it)
        }
        foreground = drawable
        if (drawable != null) {
            view.setWillNotDraw(false)
            drawable.callback = view
            if (drawable.isStateful) drawable.state = view.drawableState
        }
        foregroundBoundsChanged = true
        view.requestLayout()
        view.invalidate()
    }
}
