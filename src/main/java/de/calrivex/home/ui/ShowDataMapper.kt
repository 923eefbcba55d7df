package de.calrivex.home.ui

import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.shows.domain.model.Show
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Show Data Mapper.
 *
 * This mapper does always return an first item with no external dependencies.
 */
internal class ShowDataMapper(private val viewModel: HomeViewModel) {

  suspend operator fun invoke(
    pair: Pair<Show, LiveUIComponent.ShowUIComponent>,
  ): Flow<Pair<ShowData, LiveUIComponent.ShowUIComponent>> {
    val (show, showUIComponent) = pair
    val previewFlow = viewModel.queryInteractionPreview(
      QueryInteractionPreviewData.Param(
        show = show,
        interactionContext = showUIComponent.interactionContext,
        themeId = showUIComponent.themeId,
      ),
    )
    // Without a tmgId the show has no broadcasts, so this flow emits one empty list and combine
    // below still emits.
    val broadCastFlow = showUIComponent.tmgId
      ?.let { broadCastId -> viewModel.queryBroadcastsForTag(broadCastId) }
      ?: flowOf(emptyList())
    val audioStreamFlow = viewModel.queryMetadata(showUIComponent.interactionContext)

    // combine waits until all four sources have emitted once; onStart provides a placeholder until
    // then, and distinctUntilChanged drops consecutive equal values.
    val showDataFlow =
      combine(
        previewFlow,
        broadCastFlow,
        viewModel.countryLocation,
        audioStreamFlow,
      ) { preview, broadcasts, location, audioStreams ->
        ShowData(show, preview, broadcasts, audioStreams, location)
      }.onStart { emit(ShowData.EMPTY.copy(show = show)) }
        .distinctUntilChanged()

    return showDataFlow.map { it to showUIComponent }
  }
}
