/*
 * Groups a button's styling: colour strings for three background states, optional default and
 * selected typographies, and an integer height.
 */
package de.renmezo.eve_core.ui.component

import de.renmezo.eve_core.ui.designsystem.TypographyJson

data class DimensionButtonDesignToken(
    val defaultBackground: String,
    val selectedBackground: String,
    val correctAnswerBackground: String,
    val defaultTypography: TypographyJson?,
    val selectedTypography: TypographyJson?,
    val height: Int)
