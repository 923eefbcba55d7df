/*
 * Turns the country location flow into video app states: each location emitted by the query is
 * mapped through the view model's videoAppsMapper and emitted as
 * ShowDetailsViewState.VideoAppState.
 */
package de.calrivex.showdetails.ui

import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VideoAppStateFlowFactory(
  private val locationQuery: QueryCountryLocation,
  private val viewModel: ShowDetailsViewModel
) {

  operator fun invoke(): Flow<ShowDetailsViewState.VideoAppState> {
    // The query is called once per invoke, but its flow is collected only when the returned flow
    // is collected, and again on each new collection.
    return locationQuery().let { upstream ->
      object : Flow<ShowDetailsViewState.VideoAppState> {
        override suspend fun collect(
          collector: FlowCollector<ShowDetailsViewState.VideoAppState>
        ) {
          upstream.collect {
            collector.emit(
              ShowDetailsViewState.VideoAppState(
                videoApp = viewModel
                  .videoAppsMapper
                  .mapVideoApp(countryLocation = it)
              )
            )
          }
        }
      }
    }
  }
}
