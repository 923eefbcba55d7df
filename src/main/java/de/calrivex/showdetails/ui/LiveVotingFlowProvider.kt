/*
 * Supplies, on each call, a flow that wraps the queried live interaction data into live voting
 * view states.
 */
package de.calrivex.showdetails.ui

import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import kotlinx.coroutines.flow.Flow

/**
 * Provides a flow of live voting view states.
 */
internal class LiveVotingFlowProvider(
    private val queryLiveInteractionData: QueryLiveInteractionData,
    private val viewModel: ShowDetailsViewModel,
) : () -> Flow<ShowDetailsViewState.LiveVoting> {
    /**
     * Calls the query on each invoke; nothing is cached here.
     */
    override fun invoke(): Flow<ShowDetailsViewState.LiveVoting> =
        LiveVotingFlow(queryLiveInteractionData(), viewModel)
}
