/*
 * Presents an upstream flow of component lists as a flow of sections; collecting it collects
 * upstream through SectionsCollector, one emission per upstream list.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SectionsFlow(
    private val upstream: Flow<List<LiveUIComponent>>
) : Flow<List<LiveUIComponent.Section>> {

    override suspend fun collect(collector: FlowCollector<List<LiveUIComponent.Section>>) =
        upstream.collect(SectionsCollector(collector))
}
