/*
 * Draws decoration for a child view onto a canvas, in a background pass and a foreground pass.
 */
package io.wondrous.sns.ui.decorations

import android.graphics.Canvas
import android.view.View

interface DrawDecorationStrategy {

    fun drawBackground(child: View, canvas: Canvas)

    fun drawForeground(child: View, canvas: Canvas)
}
