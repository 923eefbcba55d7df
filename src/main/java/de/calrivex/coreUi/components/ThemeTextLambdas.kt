/*
 * Holds a composable lambda that shows ThemeText with one fixed German sample sentence.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val themeTextLambda: @Composable () -> Unit = {
    ThemeText(text = "Hier kannst du mitmachen")
}
