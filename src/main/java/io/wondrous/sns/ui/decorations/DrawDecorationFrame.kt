/*
 * Draws one drawable as a frame behind a child view, pushed outward by a fixed offset on every
 * side, and adds nothing in the foreground.
 */
package io.wondrous.sns.ui.decorations

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

internal class DrawDecorationFrame(
    private val frameDrawable: Drawable?,
    private val frameLevel: Int,
    private val frameOffset: Int
) : DrawDecorationStrategy {

    override fun drawBackground(child: View, canvas: Canvas) {
        // A null drawable means nothing is drawn for any child.
        frameDrawable?.apply {
            // Level and bounds are set on every call, so the drawable reflects this child rather
            // than the child drawn last.
            level = frameLevel
            // With offset 4 and a child at 10,20 to 110,220, the bounds become 6,16 to 114,224.
            setBounds(
                child.left - frameOffset,
                child.top - frameOffset,
                child.right + frameOffset,
                child.bottom + frameOffset
            )

            draw(canvas)
        }
    }

    override fun drawForeground(child: View, canvas: Canvas) {
    }
}
