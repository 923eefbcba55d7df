package io.wondrous.sns.levels.view.badge.profile

import android.graphics.Color
import android.graphics.Rect

import ge.b_2

/**
 * Data class equality compares the two arrays by reference, not by content.
 */
internal data class BadgeForeground(
    @b_2("colors")
    val hexColors: Array<String>,
    @b_2("positions")
    val positions: FloatArray,
    @b_2("angle")
    val angle: Double,
    @b_2("corner-radius")
    val cornerRadius: Int,
    @b_2("inset")
    val inset: Rect?
) {
    fun getRadians() = Math.toRadians(angle).toFloat()
    /**
     * Color.parseColor throws IllegalArgumentException on any string it cannot parse.
     */
    fun getColorInts() = hexColors.map { Color.parseColor(it) }.toIntArray()
}
