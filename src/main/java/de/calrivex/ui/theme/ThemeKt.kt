/*
 * Ties the theme together. `AppTheme` picks a dark or light `CalrivexColors`, makes the system
 * bars transparent, and provides spacing and colors as composition locals. It then wraps the
 * content in `MaterialTheme`, using the same Material palette plus typography and shapes. Inside
 * it, `Theme.colors`, `MaterialTheme.spacing` and `MaterialTheme.colors` all reflect one choice of
 * mode.
 */
@file:JvmName("ThemeKt")

package de.calrivex.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * The seven custom roles are identical to the light palette's. Only the Material slots differ,
 * taken here from the library's `darkColors()` defaults. As a result, only Material-derived roles
 * such as `primary`, `accent` and `indicator` change between modes.
 */
private val darkColors: CalrivexColors = CalrivexColors(
    success = colorNavy,
    onSuccess = colorWhite,
    iconTint = colorWhite,
    tertiary = colorSteel,
    onTertiary = colorWhite,
    shimmer = colorGrayLight,
    border = overlayLight1,
    materialColors = androidx.compose.material.darkColors()
)

/**
 * Every Material slot is set explicitly from Color.kt constants.
 */
private val lightColors: CalrivexColors = CalrivexColors(
    success = colorNavy,
    onSuccess = colorWhite,
    iconTint = colorWhite,
    tertiary = colorSteel,
    onTertiary = colorWhite,
    shimmer = colorGrayLight,
    border = overlayLight1,
    materialColors = androidx.compose.material.lightColors(
        primary = colorBlack,
        primaryVariant = colorTransparentGray,
        secondary = colorWhite,
        secondaryVariant = colorTransparentBlue,
        background = colorWhite,
        surface = colorOffWhite,
        error = colorPeachAlt,
        onPrimary = colorWhite,
        onSecondary = colorBlack,
        onBackground = colorBlack,
        onSurface = colorTransparentBlack,
        onError = colorWhite
    )
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // `darkTheme` defaults to the system setting at call time; passing it explicitly overrides
    // that. Either way, one of two fixed instances is chosen, so `LocalAppColors` only changes
    // when the mode flips.
    val colors = if (darkTheme) darkColors else lightColors
    val systemUiController = rememberSystemUiController()
    // This runs on every recomposition. Bars become transparent with dark icons in light mode and
    // light icons in dark mode.
    systemUiController.setSystemBarsColor(color = Color.Transparent, darkIcons = !darkTheme)

    // Colors are provided before `MaterialTheme` runs, so content sees both locals together with
    // Material's own.
    CompositionLocalProvider(
        LocalSpacing provides Spacing(),
        LocalAppColors provides colors
    ) {
        // Passing `colors.materialColors` makes `MaterialTheme.colors` and
        // `Theme.colors.materialColors` the same palette inside `content`.
        MaterialTheme(
            colors = colors.materialColors,
            typography = typography,
            shapes = shapes,
            content = content
        )
    }
}
