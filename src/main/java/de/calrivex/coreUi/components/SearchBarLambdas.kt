/*
 * Holds a composable lambda that shows SearchBar with no arguments.
 */
package de.calrivex.coreUi.components

import androidx.compose.runtime.Composable

val searchBarLambda: @Composable () -> Unit = {
    SearchBar()
}
