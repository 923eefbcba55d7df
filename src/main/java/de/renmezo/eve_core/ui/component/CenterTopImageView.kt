/*
 * Image view that rebuilds its image matrix on every frame change, so the drawable is scaled
 * uniformly from the top-left origin but never shrunk below its intrinsic size. The matrix is
 * updated before the superclass applies the new frame.
 */
package de.renmezo.eve_core.ui.component

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

class CenterTopImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    // Scales the drawable up to cover the view, anchored at the top left corner.
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (drawable == null) {
            return super.setFrame(l, t, r, b)
        }
        val viewWidth = (r - l).toFloat()
        val viewHeight = (b - t).toFloat()
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        val scale: Float
        // Scaling by the larger ratio makes both sides cover the view. A 100x50 drawable in a
        // 200x200 view gives max(2, 4) = 4, so it becomes 400x200 and spills past the right edge.
        if (viewWidth > drawableWidth || viewHeight > drawableHeight) {
            scale = max(viewWidth / drawableWidth, viewHeight / drawableHeight)
        } else {
            // A drawable at least as large as the view on both sides keeps its intrinsic size.
            scale = 1f
        }
        val matrix = imageMatrix
        matrix.setScale(scale, scale, 0f, 0f)
        imageMatrix = matrix
        return super.setFrame(l, t, r, b)
    }

}
