package de.calrivex.showdetails.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of "open voting failed" view states derived from a completion flow.
 */
class OpenVotingFailedFlow(
    private val flow: Flow<Unit>,
) : Flow<ShowDetailsViewState.OpenVotingFailed> {
    /**
     * Each collect re-collects the upstream flow through a new wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<ShowDetailsViewState.OpenVotingFailed>) =
        flow.collect(OpenVotingFailedCollector(collector))
}
