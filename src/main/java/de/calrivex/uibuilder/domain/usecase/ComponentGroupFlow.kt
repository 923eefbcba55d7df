/*
 * Presents an upstream flow of tag-keyed component maps as a flow of one group's list. Collecting
 * it collects upstream through ComponentGroupCollector, so each upstream map yields exactly one
 * emission.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ComponentGroupFlow(
    private val upstream: Flow<Map<String, List<LiveUIComponent>>>,
    private val info: UIComponentsInfo
) : Flow<List<LiveUIComponent>> {

    override suspend fun collect(collector: FlowCollector<List<LiveUIComponent>>) =
        upstream.collect(ComponentGroupCollector(collector, info))
}
