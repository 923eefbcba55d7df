/*
 * Pairs a theme's primary UI color with its on-UI color, plus fallbacks.
 */
package de.calrivex.rubik.model

import androidx.compose.ui.graphics.Color

data class DesignColors(
    val primaryUi: Color,
    val primaryOnUi: Color
) {

    companion object {
        val defaults = DesignColors(Color.Unspecified, Color.Black)
    }

}
