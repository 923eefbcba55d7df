/*
 * forwards each component list downstream with only its stream lane components, keeping their
 * order; a list with none is forwarded as an empty list.
 */
package de.calrivex.home.ui

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.LiveUIComponent.StreamLaneUIComponent
import kotlinx.coroutines.flow.FlowCollector

internal class StreamLaneFilterCollector(
    private val downstream: FlowCollector<List<StreamLaneUIComponent>>,
) : FlowCollector<List<LiveUIComponent>> {
    override suspend fun emit(value: List<LiveUIComponent>) {
        downstream.emit(
            value = value.filterIsInstance<StreamLaneUIComponent>(),
        )
    }
}
