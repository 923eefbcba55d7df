/*
 * Holds a composable lambda that shows Indicator with the fixed label "Enthüllt".
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val indicatorLambda: @Composable () -> Unit = {
    Indicator(
        text = "Enthüllt"
    )
}
