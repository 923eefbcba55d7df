/*
 * Bundles two colours and a font weight into one comparable, copyable value.
 */
package de.calrivex.home.ui.components.streamers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal data class TagStyle(
    val color: Color,
    val backgroundColor: Color,
    val fontWeight: FontWeight,
)
