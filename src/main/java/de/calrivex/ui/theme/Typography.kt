package de.calrivex.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.c

/**
 * Only h1 to h4 and button are set here; every other Typography slot keeps the library default.
 */
val typography = Typography(
    h1 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.i, fontSize = 24.c),
    h2 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.i, fontSize = 18.c),
    h3 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.i, fontSize = 16.c),
    h4 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.i, fontSize = 14.c),
    button = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.i, fontSize = 14.c),
)

/**
 * Get the caption style
 */
public fun Typography.caption(): TextStyle {
    // Caption has no line height, unlike overline at the same font size.
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.i,
        fontSize = 12.c,
    )
}

/**
 * Get the button style
 */
public fun Typography.button(): TextStyle {
    // This differs from the button slot in typography, with another weight and added letter
    // spacing. So typography.button and typography.button() give different styles.
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.j,
        fontSize = 14.c,
        letterSpacing = 1.c,
    )
}

/**
 * Get the overline style
 */
public fun Typography.overline(): TextStyle {
    // The line height is 1.5 times the font size: 12 gives 18. Subtitle1 (18 to 27), subtitle2 (16
    // to 24) and body2 (14 to 21) keep that ratio.
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.h,
        fontSize = 12.c,
        lineHeight = 18.c,
    )
}

/**
 * Get the subtitle1 style
 */
public fun Typography.subtitle1(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.h,
        fontSize = 18.c,
        lineHeight = 27.c,
    )
}

/**
 * Get the subtitle2 style
 */
public fun Typography.subtitle2(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.h,
        fontSize = 16.c,
        lineHeight = 24.c,
    )
}

/**
 * Get the body2 style
 */
public fun Typography.body2(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.h,
        fontSize = 14.c,
        lineHeight = 21.c,
    )
}
