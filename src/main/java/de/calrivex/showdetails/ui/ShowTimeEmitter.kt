package de.calrivex.showdetails.ui

import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.shows.domain.model.Show
import de.calrivex.shows.domain.useCase.QueryIsShowLive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// Falls back to ShowTime.EMPTY when the show has no broadcasting time or no live flow is available.
suspend fun FlowCollector<ShowTime>.emitShowTime(
    show: Show,
    queryIsShowLive: QueryIsShowLive,
) {
    // Only the first broadcasting time is used. A null or empty list falls back as well.
    val showTimeFlow = show.broadcastingTimes?.firstOrNull()?.let { timeFrame ->
        queryIsShowLive(
            QueryIsShowLive.Param(
                timeFrame.startTime,
                timeFrame.endTime,
            ),
        )
    } ?: flowOf(ShowTime.EMPTY)
    // Suspends until the live flow completes, forwarding every ShowTime it emits.
    emitAll(showTimeFlow)
}
