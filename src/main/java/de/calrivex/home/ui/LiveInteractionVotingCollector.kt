/*
 * maps live interaction data into live voting view states for a downstream collector, using the
 * view model's interaction bar mapper.
 */
package de.calrivex.home.ui

import de.calrivex.liveInteractionBar.usecase.LiveInteractionData
import kotlinx.coroutines.flow.FlowCollector

internal class LiveInteractionVotingCollector(
    private val downstream: FlowCollector<HomeViewState.LiveVoting>,
    private val viewModel: HomeViewModel,
) : FlowCollector<LiveInteractionData?> {
    override suspend fun emit(value: LiveInteractionData?) {
        downstream.emit(
            HomeViewState.LiveVoting(
                interactionBarViewState = value?.let {
                    viewModel.liveInteractionBarMapper.map(it)
                },
            ),
        )
    }
}
