/*
 * Gives composables a `Theme.colors` shortcut to the `CalrivexColors` currently provided through
 * `LocalAppColors`.
 */
package de.calrivex.ui.theme

import androidx.compose.runtime.Composable

object Theme {

    val colors: CalrivexColors
        @Composable
        get() = LocalAppColors.current
}
