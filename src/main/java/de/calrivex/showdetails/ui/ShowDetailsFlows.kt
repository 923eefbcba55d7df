/*
 * Reshapes each emitted list on its own: component lists narrow to show components, and broadcast
 * lists become streamer lane items.
 */
package de.calrivex.showdetails.ui

import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.home.ui.components.lane.LaneItem
import de.calrivex.home.ui.components.lane.toStreamerItem
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * For components [A(showId 1), B(showId 1)], only A survives, because distinctBy keeps the first
 * occurrence.
 */
fun Flow<List<LiveUIComponent>>.showUIComponentsFlow(): Flow<List<LiveUIComponent.ShowUIComponent>> =
    map { list -> list.filterIsInstance<LiveUIComponent.ShowUIComponent>().distinctBy { it.showId } }

fun Flow<List<Broadcast>>.streamersFlow(): Flow<List<LaneItem.Streamer>> =
    map { broadcasts -> broadcasts.map(Broadcast::toStreamerItem) }
