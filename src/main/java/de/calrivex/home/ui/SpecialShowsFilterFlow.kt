/*
 * Exposes a component-list flow as a flow of show-component lists, routing every upstream emission
 * through SpecialShowsFilterCollector, which drops other component kinds.
 */
package de.calrivex.home.ui

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialShowsFilterFlow(
    private val flow: Flow<List<LiveUIComponent>>
) : Flow<List<LiveUIComponent.ShowUIComponent>> {

    override suspend fun collect(collector: FlowCollector<List<LiveUIComponent.ShowUIComponent>>) {
        flow.collect(SpecialShowsFilterCollector(collector))
    }
}
