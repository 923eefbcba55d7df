/*
 * Maps each CountryLocation to a video app through the view model's videoAppsMapper, wraps the
 * result in a VideoAppState and forwards it downstream, emitting one state per location.
 */
package de.calrivex.home.ui

import de.calrivex.countrydetection.domain.model.CountryLocation
import kotlinx.coroutines.flow.FlowCollector

internal class VideoAppStateCollector(
    private val collector: FlowCollector<HomeViewState.VideoAppState>,
    private val viewModel: HomeViewModel
) :
    FlowCollector<CountryLocation> {
    override suspend fun emit(value: CountryLocation) {
        val videoAppState =
            HomeViewState.VideoAppState(
                videoApp = viewModel.videoAppsMapper.mapVideoApp(value)
            )
        collector.emit(videoAppState)
    }
}
