/*
 * Builds one font family from four bundled font resources, so text styles pick a face by weight
 * and style. Requests for Medium, Bold, ExtraBold, or ExtraBold italic match a file exactly. Other
 * weights are resolved by the font system's matching.
 */
package de.calrivex.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import de.renmezo.calrivex.R

val fontFamily: FontFamily =
    FontFamily(
        Font(resId = R.font.montserrat_medium, FontWeight.Medium),
        Font(resId = R.font.montserrat_bold, FontWeight.Bold),
        Font(resId = R.font.montserrat_extra_bold, FontWeight.ExtraBold),
        Font(
            resId = R.font.montserrat_extra_bold_italic,
            FontWeight.ExtraBold,
            style = FontStyle.Italic
        )
    )
