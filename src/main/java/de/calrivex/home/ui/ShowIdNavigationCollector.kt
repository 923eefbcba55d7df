/*
 * Maps each Boolean into a ShowIdNavigation state and forwards it to the wrapped collector.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

internal class ShowIdNavigationCollector(
    private val collector: FlowCollector<HomeViewState.ShowIdNavigation>,
) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The value is inverted: true from upstream yields isValid = false, and false yields
        // isValid = true.
        val showIdNavigation = HomeViewState.ShowIdNavigation(
            isValid = value.not()
        )
        collector.emit(showIdNavigation)
    }
}
