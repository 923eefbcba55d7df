/*
 * Each time it is invoked, emits one Shows state to the given collector, wrapping Async.Loading
 * with no show data.
 */
package de.calrivex.home.ui

import de.calrivex.core.viewstate.Async
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingShowsEmitter {
    suspend operator fun invoke(collector: FlowCollector<HomeViewState.Shows>) {
        val mappedShowViewState = Async.Loading

        val shows = HomeViewState.Shows(
            value = mappedShowViewState
        )
        collector.emit(shows)
    }
}
