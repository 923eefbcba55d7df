/*
 * Holds a composable lambda that shows OutlinedButton with fixed German text and a no-op click.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val outlineButtonLambda: @Composable () -> Unit = {
    OutlinedButton(
        text = "Daten bearbeiten",
        onClick = {}
    )
}
