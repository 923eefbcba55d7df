/*
 * A character span that draws a shadow with the given color, offset and blur radius behind the
 * spanned text.
 */
package io.wondrous.sns.ui

import android.text.TextPaint
import android.text.style.CharacterStyle

internal class ShadowSpan(
    private val color: Int,
    private val dx: Float,
    private val dy: Float,
    private val radius: Float
) : CharacterStyle() {

    override fun updateDrawState(tp: TextPaint) {
        tp.setShadowLayer(radius, dx, dy, color)
    }
}
