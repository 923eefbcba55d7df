package de.calrivex.showdetails.ui

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits every value of the metadata flow for this component's interaction context; the pair's
 * second element is ignored.
 */
private suspend inline fun FlowCollector<Any?>.`charactersFlatMapLatest`(
    `viewModel`: ShowDetailsViewModel,
    it: Pair<LiveUIComponent.ShowUIComponent, Any?>,
): Unit {
    val component = it.first
    val result =
            viewModel.getQueryMetadataForContext().invoke(component.getInteractionContext())
    emitAll(result)
}
