/*
 * Builds GradientDrawable backgrounds: a filled oval with an optional stroke, and a rectangle with
 * the same radius on every corner.
 */
package de.renmezo.eve_core.ui.util

import android.graphics.drawable.GradientDrawable

object ShapeUtils {
    fun createStrokedShape(backgroundColor: Int, strokeColor: Int?, strokeWidth: Int?) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        setColor(backgroundColor)
        // The stroke is drawn only when both width and colour are given; the width is in pixels.
        if(strokeWidth != null && strokeColor != null) {
            setStroke(strokeWidth, strokeColor)
        }
    }

    fun createCornerShape(radius: Float, color: Int) = GradientDrawable().apply {
        // The eight values are x/y radius pairs for the four corners; the shape stays the default
        // rectangle.
        cornerRadii = floatArrayOf(radius , radius, radius, radius, radius, radius, radius, radius)
        setColor(color)
    }
}
