/*
 * Filters each emitted component list down to its Section entries, keeping their order, and
 * forwards the result; a list without sections emits an empty list.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.FlowCollector

class SectionsCollector(
    private val downstream: FlowCollector<List<LiveUIComponent.Section>>
) : FlowCollector<List<LiveUIComponent>> {

    override suspend fun emit(value: List<LiveUIComponent>) {
        val sections = value.filterIsInstance(LiveUIComponent.Section::class.java)

        downstream.emit(sections)
    }
}
