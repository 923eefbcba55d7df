package de.calrivex.showdetails.ui

import de.calrivex.liveInteractionBar.usecase.LiveInteractionData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each live voting dataset into a view state and delegates to downstream.
 */
class LiveVotingCollector(
    private val downstream: FlowCollector<ShowDetailsViewState.LiveVoting>,
    private val viewModel: ShowDetailsViewModel,
) : FlowCollector<LiveInteractionData?> {
        /**
         * Null data still emits a LiveVoting with null state, so the mapper is never called with
         * null.
         */
        override suspend fun emit(value: LiveInteractionData?) {
            downstream.emit(ShowDetailsViewState.LiveVoting(value?.let(viewModel.liveInteractionBarViewStateMapper::map)))
        }
    }
