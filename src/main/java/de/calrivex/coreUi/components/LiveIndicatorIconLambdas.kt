/*
 * Holds a composable lambda that shows LiveIndicatorIcon with no arguments.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val liveIndicatorIconLambda: @Composable () -> Unit = {
    LiveIndicatorIcon()
}
