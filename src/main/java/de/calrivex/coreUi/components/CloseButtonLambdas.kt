/*
 * Holds a composable lambda that shows CloseButton with a click handler that does nothing.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val closeButtonLambda: @Composable () -> Unit = {
    CloseButton(
        onClick = {}
    )
}
