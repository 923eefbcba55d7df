/*
 * Same fields as DimensionButtonDesignToken; DimensionHorizontalButton reads only its
 * typographies, falling back to theme-built values when none is set.
 */
package de.renmezo.eve_core.ui.component

import de.renmezo.eve_core.ui.designsystem.TypographyJson

data class DimensionButtonHorizontalDesignToken(
    val defaultBackground: String,
    val selectedBackground: String,
    val correctAnswerBackground: String,
    val defaultTypography: TypographyJson?,
    val selectedTypography: TypographyJson?,
    val height: Int)
