/*
 * Defines the app's Material text styles. The typography value fills the heading and button slots.
 * The extension functions on Typography each build a new TextStyle from the same fontFamily and
 * read nothing from their receiver, so any Typography instance gives the same result. Calling
 * typography.button() is separate from reading the typography.button property.
 */
package de.calrivex.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only h1 through h4 and button are set here, so every other slot keeps Material's default style.
 */
val typography = Typography(
    h1 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 24.sp),
    h2 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 18.sp),
    h3 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp),
    h4 = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp),
    button = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp),
)

/**
 * Get the caption style
 */
public fun Typography.caption(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
    )
}

/**
 * Get the button style
 */
public fun Typography.button(): TextStyle {
    // This differs from the button slot in typography above: it is ExtraBold with 1sp letter
    // spacing rather than Bold.
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 14.sp,
        letterSpacing = 1.sp,
    )
}

/**
 * Get the overline style
 */
public fun Typography.overline(): TextStyle {
    // Line height is 1.5 times the font size here and in the three styles below, so 12sp gives
    // 18sp.
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 18.sp,
    )
}

/**
 * Get the subtitle1 style
 */
public fun Typography.subtitle1(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        lineHeight = 27.sp,
    )
}

/**
 * Get the subtitle2 style
 */
public fun Typography.subtitle2(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    )
}

/**
 * Get the body2 style
 */
public fun Typography.body2(): TextStyle {
    return TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    )
}
