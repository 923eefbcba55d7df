/*
 * Loads refreshed shows for a list of show components through the view model and emits them paired
 * with those same components.
 */
package de.calrivex.home.ui

import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SpecialShowsFlatMapLatest(private val model: HomeViewModel) {

    suspend operator fun invoke(
        collector: FlowCollector<List<Pair<Show, LiveUIComponent.ShowUIComponent>>>,
        value: List<LiveUIComponent.ShowUIComponent>
    ) {
        // Suspends until the refreshed-shows flow completes.
        collector.emitAll(
            ShowsMapFlow(
                model.loadRefreshedShows(value),
                model,
                value
            )
        )
    }
}
