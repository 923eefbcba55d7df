/*
 * Pairs each show in an emitted list with the show component that shares its id, then emits the
 * pairs downstream.
 */
package de.calrivex.home.ui

import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.FlowCollector

internal class ShowsMapCollector(
    private val collector: FlowCollector<List<Pair<Show, LiveUIComponent.ShowUIComponent>>>,
    private val model: HomeViewModel,
    private val list: List<LiveUIComponent.ShowUIComponent>
) : FlowCollector<List<Show>> {

    override suspend fun emit(value: List<Show>) {
        val showsMap = value.associateBy { it.id }
        val uiComponents = list.associateBy { it.showId }
        val finalList = showsMap.keys.map {
            // getValue throws NoSuchElementException when a show id has no matching component; on
            // duplicate ids, the last show and component win.
            Pair(showsMap.getValue(it), uiComponents.getValue(it))
        }
        collector.emit(finalList)
    }
}
