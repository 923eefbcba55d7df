/*
 * Groups a card badge's icon, text and background colors; background defaults to overlayLight2.
 */
package de.calrivex.interactions.ui.components

import androidx.compose.ui.graphics.Color
import de.calrivex.ui.theme.overlayLight2

internal data class CardBadgeColors(
    val iconColor: Color,
    val textColor: Color,
    val backgroundColor: Color = overlayLight2,
)
