/*
 * Wraps the upstream Boolean flow and collects it through ShowIdNavigationCollector, turning each
 * value into a ShowIdNavigation whose isValid is the value's negation.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowIdNavigationFlow(private val upstream: Flow<Boolean>) :
    Flow<HomeViewState.ShowIdNavigation> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.ShowIdNavigation>) {
        upstream.collect(
            ShowIdNavigationCollector(
                collector = collector
            )
        )
    }
}
