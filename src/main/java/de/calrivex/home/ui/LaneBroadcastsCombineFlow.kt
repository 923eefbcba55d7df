/*
 * exposes one flow per lane as a single flow of arrays of each lane's latest pair, in input order.
 */
package de.calrivex.home.ui

import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.uibuilder.domain.model.LiveUIComponent.StreamLaneUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

/**
 * combines flows of all broadcasts by lane
 */
internal class LaneBroadcastsCombineFlow(
    private val flows: Array<out Flow<Pair<StreamLaneUIComponent, List<Broadcast>>>>,
) : Flow<Array<Pair<StreamLaneUIComponent, List<Broadcast>>>> {
    override suspend fun collect(collector: FlowCollector<Array<Pair<StreamLaneUIComponent, List<Broadcast>>>>) {
        // nothing is emitted until every lane has emitted once; after that, any lane's change
        // re-emits the full array.
        collector.emitAll(
            combine(*flows) { it },
        )
    }
}
