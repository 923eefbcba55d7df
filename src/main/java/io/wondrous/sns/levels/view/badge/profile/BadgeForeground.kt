/*
 * Holds one gradient layer of a badge, read by Gson: hex colours, stop positions, an angle in
 * degrees, a corner radius and an optional inset.
 */
package io.wondrous.sns.levels.view.badge.profile

import android.graphics.Color
import android.graphics.Rect

import com.google.gson.annotations.SerializedName

internal data class BadgeForeground(
    @SerializedName("colors")
    val hexColors: Array<String>,
    @SerializedName("positions")
    val positions: FloatArray,
    @SerializedName("angle")
    val angle: Double,
    @SerializedName("corner-radius")
    val cornerRadius: Int,
    @SerializedName("inset")
    val inset: Rect?
) {
    fun getRadians() = Math.toRadians(angle).toFloat()
    /**
     * Color.parseColor throws on any string it cannot parse.
     */
    fun getColorInts() = hexColors.map { Color.parseColor(it) }.toIntArray()
}
