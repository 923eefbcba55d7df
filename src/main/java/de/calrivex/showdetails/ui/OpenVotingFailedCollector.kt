package de.calrivex.showdetails.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each completion signal into an "open voting failed" state whose result is true.
 */
class OpenVotingFailedCollector(
    private val downstream: FlowCollector<ShowDetailsViewState.OpenVotingFailed>,
) : FlowCollector<Unit> {
    /**
     * Every upstream Unit yields exactly one state, always carrying true.
     */
    override suspend fun emit(value: Unit) {
        downstream.emit(ShowDetailsViewState.OpenVotingFailed(true))
    }
}
