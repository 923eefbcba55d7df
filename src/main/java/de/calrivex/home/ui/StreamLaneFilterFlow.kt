/*
 * adapts a flow of component lists into a flow of stream lane lists by collecting it through a
 * filter collector.
 */
package de.calrivex.home.ui

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.LiveUIComponent.StreamLaneUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * keeps only the stream lane components of each emitted list
 */
internal class StreamLaneFilterFlow(
    private val flow: Flow<List<LiveUIComponent>>,
) : Flow<List<StreamLaneUIComponent>> {
    /**
     * every collect call starts its own collection of the source flow.
     */
    override suspend fun collect(collector: FlowCollector<List<StreamLaneUIComponent>>) {
        flow.collect(
            StreamLaneFilterCollector(downstream = collector),
        )
    }
}
