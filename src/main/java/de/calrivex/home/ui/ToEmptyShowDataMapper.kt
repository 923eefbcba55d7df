package de.calrivex.home.ui

import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Maps a bare show component to empty show data (nothing loaded yet), as ToEmptyShowDataCollector
 * calls it.
 */
internal class ToEmptyShowDataMapper :
    suspend (LiveUIComponent.ShowUIComponent) -> Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>> {

    override suspend fun invoke(component: LiveUIComponent.ShowUIComponent): Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>> =
        flowOf(ShowData.EMPTY to component)
}
