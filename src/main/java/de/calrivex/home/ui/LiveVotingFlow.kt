/*
 * Turns a flow of nullable LiveInteractionData into HomeViewState.LiveVoting states; the mapping,
 * including null handling, lives in LiveInteractionVotingCollector.
 */
package de.calrivex.home.ui

import de.calrivex.liveInteractionBar.usecase.LiveInteractionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps the upstream flow and maps its values through LiveVotingCollector.
internal class LiveVotingFlow(
    private val upstream: Flow<LiveInteractionData?>,
    private val viewModel: HomeViewModel,
) : Flow<HomeViewState.LiveVoting> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.LiveVoting>) {
        // Each collect call creates a fresh LiveInteractionVotingCollector holding the downstream
        // collector and the view model.
        upstream.collect(LiveInteractionVotingCollector(collector, viewModel))
    }
}
