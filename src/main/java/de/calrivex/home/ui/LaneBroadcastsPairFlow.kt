/*
 * wraps one lane's broadcasts flow so that it emits pairs of that lane component and each
 * broadcasts list.
 */
package de.calrivex.home.ui

import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.uibuilder.domain.model.LiveUIComponent.StreamLaneUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LaneBroadcastsPairFlow(
    private val upstream: Flow<List<Broadcast>>,
    private val component: StreamLaneUIComponent,
) : Flow<Pair<StreamLaneUIComponent, List<Broadcast>>> {
    /**
     * each collect starts a fresh collection of upstream through a new pair collector bound to the
     * given collector.
     */
    override suspend fun collect(collector: FlowCollector<Pair<StreamLaneUIComponent, List<Broadcast>>>) {
        upstream.collect(
            LaneBroadcastsPairCollector(downstream = collector, component = component),
        )
    }
}
