/*
 * Builds ShapeDrawable shader factories that draw a clamped linear gradient at an angle in
 * radians. The end point is recomputed from the drawable's size on each resize, so the gradient
 * stretches with the shape.
 */
package io.wondrous.sns.levels.view.badge.profile

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

import kotlin.math.cos
import kotlin.math.sin

internal object LevelProfileBadgeGradientFactory {

    /**
     * LinearGradient expects colors and positions of equal length.
     */
    fun create(
        angle: Float,
        colors: IntArray,
        positions: FloatArray
    ): ShapeDrawable.ShaderFactory = object : ShapeDrawable.ShaderFactory() {
        override fun resize(width: Int, height: Int): Shader {
            val cos = cos(angle.toDouble())
            // Runs from the top-left corner to (cos(angle)·width, sin(angle)·height): angle 0 is
            // horizontal, π/2 runs straight down.
            return LinearGradient(0f, 0f, (cos * width).toFloat(), (sin(angle.toDouble()) * height).toFloat(), colors, positions, Shader.TileMode.CLAMP)
        }
    }
}
