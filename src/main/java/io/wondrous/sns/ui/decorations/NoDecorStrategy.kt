/*
 * Draws nothing in either pass; the factory returns it whenever no decoration applies, including
 * for trending contest leaders.
 */
package io.wondrous.sns.ui.decorations

import android.graphics.Canvas
import android.view.View

internal class NoDecorStrategy : DrawDecorationStrategy {

    override fun drawBackground(child: View, canvas: Canvas) {}

    override fun drawForeground(child: View, canvas: Canvas) {}
}
