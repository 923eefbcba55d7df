package de.calrivex.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's theme entry used by screens and previews: the light app theme (colors, spacing,
 * typography and shapes of [AppTheme]).
 */
@Composable
fun CalrivexTheme(content: @Composable () -> Unit) {
    AppTheme(darkTheme = false, content = content)
}

/**
 * Spacing of the current theme, for callers that ask for it as a function.
 */
@Composable
@ReadOnlyComposable
fun MaterialTheme.getSpacing(): Spacing = LocalSpacing.current

// Text styles of the app beyond the Material slots, in the app's font family.
val androidx.compose.material.Typography.body: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 21.sp)
val androidx.compose.material.Typography.subtitle: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 16.sp, lineHeight = 24.sp)
val androidx.compose.material.Typography.description: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 18.sp)
val androidx.compose.material.Typography.sectionTitle: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp)
val androidx.compose.material.Typography.primaryButton: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.ExtraBold, fontSize = 14.sp, letterSpacing = 1.sp)
val androidx.compose.material.Typography.snackbarText: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp)
val androidx.compose.material.Typography.indicator: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.ExtraBold, fontSize = 10.sp)
val androidx.compose.material.Typography.outlinedButtonStyle: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp)
val androidx.compose.material.Typography.subtitleStyle: TextStyle
    get() = subtitle
val androidx.compose.material.Typography.optionLabel: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp)
val androidx.compose.material.Typography.versionLabel: TextStyle
    get() = TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp)

/** The color of live indicators. */
val live: Color = colorRedDark

/**
 * The app's text styles by name, for screens that read them without a MaterialTheme receiver.
 */
object Typography {
    val h1: TextStyle get() = typography.h1
    val subtitle: TextStyle get() = typography.subtitle
    val body: TextStyle get() = typography.body
    val primaryButton: TextStyle get() = typography.primaryButton
}

