/*
 * Streams the voting metadata for a show component's interaction context into this collector,
 * passing on every list that the view model's query emits.
 */
package de.calrivex.showdetails.ui

import de.calrivex.votings.domain.model.VotingMetadata

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<VotingMetadata>>.`charactersFlatMapLatest`(
    `viewModel`: ShowDetailsViewModel,
    it: Pair<LiveUIComponent.ShowUIComponent, ShowType>,
): Unit {
    val component = it.first
    val result =
            viewModel.queryMetadataForContext(component.interactionContext)
    emitAll(result)
}
