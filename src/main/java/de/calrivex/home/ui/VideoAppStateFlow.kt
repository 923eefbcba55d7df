/*
 * Wraps the CountryLocation flow and collects it through VideoAppStateCollector, passing along the
 * view model so that each location becomes a VideoAppState before it reaches downstream
 * collectors.
 */
package de.calrivex.home.ui

import de.calrivex.countrydetection.domain.model.CountryLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VideoAppStateFlow(
    private val upstream: Flow<CountryLocation>,
    private val viewModel: HomeViewModel
) :
    Flow<HomeViewState.VideoAppState> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.VideoAppState>) {
        upstream.collect(
            VideoAppStateCollector(
                collector = collector,
                viewModel = viewModel
            )
        )
    }
}
