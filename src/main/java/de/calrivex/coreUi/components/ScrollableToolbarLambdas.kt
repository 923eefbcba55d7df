/*
 * Holds a composable lambda that shows ScrollableToolbar with a fixed title and a new list scroll
 * state.
 */
package de.calrivex.coreUi.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

val scrollableToolbarLambda: @Composable () -> Unit = {
    ScrollableToolbar(
        title = "The Masked Singer",
        scrollState = LazyListState(),
        onBackClick = {}
    )
}
