/*
 * Narrows each emitted map of component lists, keyed by tag, down to the list for one component
 * group before passing it on.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import kotlinx.coroutines.flow.FlowCollector

class ComponentGroupCollector(
    private val downstream: FlowCollector<List<LiveUIComponent>>,
    private val info: UIComponentsInfo
) : FlowCollector<Map<String, List<LiveUIComponent>>> {

    override suspend fun emit(value: Map<String, List<LiveUIComponent>>) {
        // A map without this group's tag still emits, as an empty list, rather than skipping the
        // value.
        downstream.emit(value[info.componentGroup.tag] ?: emptyList())
    }

}
