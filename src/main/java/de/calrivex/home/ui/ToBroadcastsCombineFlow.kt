package de.calrivex.home.ui

import de.calrivex.broadcasts.domain.model.Broadcast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// Combines the latest broadcast lists of all flows into one flattened list.
internal class ToBroadcastsCombineFlow(
    private val flows: Array<Flow<List<Broadcast>>>
) : Flow<List<Broadcast>> {

    override suspend fun collect(collector: FlowCollector<List<Broadcast>>) {
        // Nothing is emitted until each flow has emitted at least once; with no flows, nothing is
        // emitted at all.
        combine(*flows) {
                flows ->
            flows.toList().flatten()
        }.collect(collector)
    }
}
