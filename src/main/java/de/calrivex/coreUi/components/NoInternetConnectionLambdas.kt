/*
 * Holds a composable lambda that shows NoInternetConnection with a settings click handler that
 * does nothing.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val noInternetConnectionLambda: @Composable () -> Unit = {
    NoInternetConnection(
        onSettingsClick = {}
    )
}
