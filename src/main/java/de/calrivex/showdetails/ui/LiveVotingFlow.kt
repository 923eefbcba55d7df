package de.calrivex.showdetails.ui

import de.calrivex.liveInteractionBar.usecase.LiveInteractionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of live voting states derived from the live interaction data flow.
 */
class LiveVotingFlow(
    private val flow: Flow<LiveInteractionData?>,
    private val viewModel: ShowDetailsViewModel,
) : Flow<ShowDetailsViewState.LiveVoting> {
        /**
         * Each collection wraps the downstream collector in a new LiveVotingCollector, so nothing
         * runs until collected.
         */
        override suspend fun collect(collector: FlowCollector<ShowDetailsViewState.LiveVoting>) {
            flow.collect(LiveVotingCollector(collector, viewModel))
        }
    }
