/*
 * Wraps a flow of show-component lists so that every emitted list reaches the downstream collector
 * as a list of per-component flows of show data paired with its component.
 */
package de.calrivex.home.ui

import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ToEmptyShowDataFlow(
    private val flow: Flow<List<LiveUIComponent.ShowUIComponent>>
) : Flow<List<Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>>>> {

    override suspend fun collect(
        collector: FlowCollector<List<Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>>>>
    ) {
        flow.collect(ToEmptyShowDataCollector(collector))
    }
}
