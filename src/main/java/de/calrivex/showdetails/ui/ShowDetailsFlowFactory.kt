package de.calrivex.showdetails.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.uibuilder.domain.usecase.PageType
import de.calrivex.uibuilder.domain.usecase.QuerySectionUIComponentsForScreen
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

/**
 * Factory with a single `invoke` operator to create the flow of
 * [ShowDetailsViewState.Interactions].
 */
internal class ShowDetailsFlowFactory(
  private val screen: QuerySectionUIComponentsForScreen,
  private val viewModel: ShowDetailsViewModel,
) {

  /**
   * Create the Interactions flow.
   *
   * Results from the section, streamer and interaction/character flows are combined
   * into [ShowDetailsViewState.Interactions] by the view model's view state mapper.
   */
  operator fun invoke() =
    combine(
      flow = screen(
        QuerySectionUIComponentsForScreen.Param(
          showId = viewModel.showId,
          pageType = PageType.SHOW_DETAILS
        )
      ),
      flow2 = viewModel.uiComponentAndType.transformLatest { (liveUIComponent, _) ->
        liveUIComponent.tmgId?.let { tmgId ->
          emitAll(
            flow = ToStreamersFlow(viewModel.queryBroadcastsForTag(tmgId = tmgId))
          )
        } ?: emit(emptyList()) // Emit empty list when tmgId not set
      },

      flow3 = combine(
        flow = viewModel
          .uiComponentAndType.transformLatest(transform = interactionsTransform(viewModel = viewModel)),
        flow2 = combine(
          flow = viewModel
            .uiComponentAndType.transformLatest(transform = charactersTransform(viewModel = viewModel)),
          flow2 = viewModel.interactionId,
          transform = charactersCombiner(viewModel = viewModel)
        ),
        transform = pairCombiner
      ).onEach(action = onEachHandler(viewModel = viewModel))
    ) { sections, broadcasts, interactions ->
      ShowDetailsViewState.Interactions(
        interactions = Async.Success(
          value = viewModel
            .viewStateMapper
            .mapInteractions(sections, interactions.first, interactions.second, broadcasts)
        )
      )
    }.onStart { emit(value = ShowDetailsViewState.Interactions(interactions = Async.Loading)) }
}
