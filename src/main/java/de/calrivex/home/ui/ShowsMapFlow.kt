/*
 * Wraps a flow of show lists so that each emitted list reaches the downstream collector as
 * show–component pairs built by ShowsMapCollector.
 */
package de.calrivex.home.ui

import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowsMapFlow(
    private val flow: Flow<List<Show>>,
    private val model: HomeViewModel,
    private val list: List<LiveUIComponent.ShowUIComponent>
) : Flow<List<Pair<Show, LiveUIComponent.ShowUIComponent>>> {

    override suspend fun collect(collector: FlowCollector<List<Pair<Show, LiveUIComponent.ShowUIComponent>>>) {
        // Each collect call collects the upstream flow anew.
        flow.collect(ShowsMapCollector(collector, model, list))
    }
}
