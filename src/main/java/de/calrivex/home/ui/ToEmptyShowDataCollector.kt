/*
 * Turns each emitted list of show components into a list of per-component flows, built by
 * ToEmptyShowDataMapper through parallelMap, and emits that list downstream.
 */
package de.calrivex.home.ui

import de.calrivex.core.utils.parallelMap
import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ToEmptyShowDataCollector(
    private val collector: FlowCollector<List<Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>>>>
) : FlowCollector<List<LiveUIComponent.ShowUIComponent>> {

    override suspend fun emit(value: List<LiveUIComponent.ShowUIComponent>) {
        collector.emit(value.parallelMap(ToEmptyShowDataMapper()))
    }
}
