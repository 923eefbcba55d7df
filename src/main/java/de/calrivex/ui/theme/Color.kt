/*
 * Defines the fixed named colors the theme draws from. Each literal goes to Compose's `Color`
 * factory, which reads it as packed ARGB bits. Some feed the derived roles in `CalrivexColors`,
 * and others feed the dark and light palettes in ThemeKt.kt. Names describe intended appearance,
 * so a changed value should be checked against its name and against every use before editing.
 */
package de.calrivex.ui.theme

/**
 * White and Black are the library's predefined constants, not literals.
 */
val colorWhite = androidx.compose.ui.graphics.Color.White
val colorOffWhite = androidx.compose.ui.graphics.Color(4294243572)
val colorBlack = androidx.compose.ui.graphics.Color.Black

val colorGrayLight = androidx.compose.ui.graphics.Color(4291611852)
val colorGrayMedium = androidx.compose.ui.graphics.Color(4293381353)
/**
 * Backs `CalrivexColors.hint` in every theme.
 */
val colorGrayDark = androidx.compose.ui.graphics.Color(4287385761)

val colorRed = androidx.compose.ui.graphics.Color(4294963406)
/**
 * Backs `CalrivexColors.errorSecondary` and `live` in every theme.
 */
val colorRedDark = androidx.compose.ui.graphics.Color(4294955205)
val colorPinkLight = androidx.compose.ui.graphics.Color(4291818478)
val colorOrange = androidx.compose.ui.graphics.Color(4294959592)
val colorSlate = androidx.compose.ui.graphics.Color(4287598475)
val colorBlueGray = androidx.compose.ui.graphics.Color(4289374890)
val colorSilver = androidx.compose.ui.graphics.Color(4292006610)
val colorTaupe = androidx.compose.ui.graphics.Color(4292425758)
val colorPeach = androidx.compose.ui.graphics.Color(4294001774)
val colorNavy = androidx.compose.ui.graphics.Color(4279226028)

/**
 * These literals fit in `Int`, so they call the `Int` overload of `Color`. For non-negative values
 * it yields the same ARGB bits as the `Long` overload used by the larger literals.
 */
val overlayLight1 = androidx.compose.ui.graphics.Color(301989888)
val overlayLight2 = androidx.compose.ui.graphics.Color(855638016)
val overlayLight3 = androidx.compose.ui.graphics.Color(1291845632)
val overlayLight4 = androidx.compose.ui.graphics.Color(1711276032)

/**
 * These literals exceed `Int` range and are therefore `Long`. Turning one into a negative `Int`
 * would still give the same bits through the `Int` overload.
 */
val colorTransparentBlack = androidx.compose.ui.graphics.Color(2147483648)
val colorTransparentGray = androidx.compose.ui.graphics.Color(2566914048)
val colorTransparentSlate = androidx.compose.ui.graphics.Color(3422552064)
val colorTransparentBlue = androidx.compose.ui.graphics.Color(2583691263)

/**
 * Uses the same literal as `colorPeach`, so the two compare equal. The light palette's `error`
 * refers to this one.
 */
val colorPeachAlt = androidx.compose.ui.graphics.Color(4294001774)
val colorBlueDeep = androidx.compose.ui.graphics.Color(4278684927)
val colorBlueDark = androidx.compose.ui.graphics.Color(4278327991)
val colorSteel = androidx.compose.ui.graphics.Color(4285748681)
val colorGrayBlue = androidx.compose.ui.graphics.Color(4290028521)
val colorLavender = androidx.compose.ui.graphics.Color(3430931374)
