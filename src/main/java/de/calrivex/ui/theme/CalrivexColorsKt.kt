/*
 * Declares the composition local through which `AppTheme` provides, and `Theme.colors` reads, the
 * active `CalrivexColors`. `JvmName` fixes the JVM class name that holds this top-level
 * declaration.
 */
@file:JvmName("CalrivexColorsKt")

package de.calrivex.ui.theme

import androidx.compose.material.lightColors
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Fallback used when no colors are provided: every color is unspecified.
val LocalAppColors: ProvidableCompositionLocal<CalrivexColors> = staticCompositionLocalOf {
    // Because every input is `Color.Unspecified`, reading the local outside `AppTheme` yields
    // unspecified colors rather than an error. Only `errorSecondary`, `live` and `hint` still
    // resolve to real colors, since they use constants. As a static local, a change in the
    // provided value recomposes the whole provided subtree instead of tracking individual reads.
    val color = Color.Unspecified
    CalrivexColors(
        success = color,
        onSuccess = color,
        iconTint = color,
        tertiary = color,
        onTertiary = color,
        shimmer = color,
        border = color,
        materialColors = lightColors(
            primary = color,
            primaryVariant = color,
            secondary = color,
            secondaryVariant = color,
            background = color,
            surface = color,
            error = color,
            onPrimary = color,
            onSecondary = color,
            onBackground = color,
            onSurface = color,
            onError = color
        )
    )
}
