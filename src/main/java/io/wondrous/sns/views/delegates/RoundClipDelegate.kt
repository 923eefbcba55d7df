/*
 * Clips both a view's own drawing and its children's drawing to a rounded rectangle that fills the
 * view. onSizeChanged rebuilds the shared clip path. Each before-draw hook saves the canvas and
 * clips to that path, and the matching after-draw hook restores it, so the hooks must be called in
 * pairs around the drawing they wrap.
 */
package io.wondrous.sns.views.delegates

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.min

class RoundClipDelegate(var radius: Float = 0f) : ViewDelegate() {

    private val clipPath = Path()

    private val clipRect = RectF()

    override fun beforeDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
    }

    override fun afterDraw(canvas: Canvas) {
        canvas.restore()
    }

    override fun beforeDispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
    }

    override fun afterDispatchDraw(canvas: Canvas) {
        canvas.restore()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        val originalRadius = height / 2f
        // A zero radius means fully rounded ends (half the height)
        val requestedRadius = if (radius == 0f) originalRadius else radius
        // Caps the corner at half the height; for example, height 40 with radius 30 gives a corner
        // radius of 20.
        val cornerRadius = min(requestedRadius, originalRadius)
        clipPath.reset()
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(
            clipRect,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        clipPath.close()
    }
}
