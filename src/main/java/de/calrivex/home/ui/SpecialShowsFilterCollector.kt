/*
 * Narrows each emitted component list to its show components, keeping their order; a list without
 * any is passed on as empty.
 */
package de.calrivex.home.ui

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialShowsFilterCollector(
    private val collector: FlowCollector<List<LiveUIComponent.ShowUIComponent>>
) : FlowCollector<List<LiveUIComponent>> {

    override suspend fun emit(value: List<LiveUIComponent>) {
        collector.emit(value.filterIsInstance<LiveUIComponent.ShowUIComponent>())
    }
}
