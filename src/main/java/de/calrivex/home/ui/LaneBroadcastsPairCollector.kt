/*
 * tags each broadcasts list from upstream with its fixed lane component before passing it on, so
 * combined results can tell the lanes apart.
 */
package de.calrivex.home.ui

import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.uibuilder.domain.model.LiveUIComponent.StreamLaneUIComponent
import kotlinx.coroutines.flow.FlowCollector

internal class LaneBroadcastsPairCollector(
    private val downstream: FlowCollector<Pair<StreamLaneUIComponent, List<Broadcast>>>,
    private val component: StreamLaneUIComponent,
) : FlowCollector<List<Broadcast>> {
    override suspend fun emit(value: List<Broadcast>) {
        downstream.emit(Pair(component, value))
    }
}
