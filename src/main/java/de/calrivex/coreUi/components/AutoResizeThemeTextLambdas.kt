/*
 * Wraps one AutoResizeThemeText call with a fixed German sample sentence in a composable lambda.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val autoResizeThemeTextLambda2: @Composable () -> Unit = {
    AutoResizeThemeText(
        text = "Du willst diese Show und viele weitere entdecken?"
    )
}
