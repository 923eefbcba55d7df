package de.calrivex.home.ui

import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Show Data Mapper preview.
 *
 * This mapper does always return an first item with no external dependencies.
 */
internal class EmptyShowDataMapper {

  /**
   * Ignores any HomeViewModel queries, so the result depends only on the given pair.
   */
  suspend operator fun invoke(
    pair: Pair<Show, LiveUIComponent.ShowUIComponent>,
  ): Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>> {
    val (show, showUIComponent) = pair
    // Emits exactly one value, the empty ShowData carrying this show, then completes.
    return flowOf(ShowData.EMPTY.copy(show = show)).map { it to showUIComponent }
  }
}
