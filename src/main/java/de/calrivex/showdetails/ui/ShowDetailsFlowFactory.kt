/*
 * Combines three flows into one stream of Interactions states: the show's section components, the
 * streamers for the component's tmgId, and a pair of interaction previews and characters. The
 * latter two come from uiComponentAndType through transformLatest, so a new component cancels the
 * inner work for the old one. Characters are recombined with the selected interactionId, with a
 * null selection replaced by orEmpty(). Each pair is passed to refreshForListPair before reaching
 * the outer combine. Loading is emitted first, and no Success follows until every upstream flow
 * has emitted at least once, because combine waits for all.
 */
package de.calrivex.showdetails.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.usecase.PageType
import de.calrivex.uibuilder.domain.usecase.QuerySectionUIComponentsForScreen
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import de.calrivex.votings.domain.model.VotingMetadata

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
      flow = screen.createComponentsFlow(
        QuerySectionUIComponentsForScreen.Param(
          formatId = viewModel.showId,
          pageType = PageType.SHOW_DETAILS
        )
      ),
      flow2 = viewModel.uiComponentAndType.transformLatest { (liveUIComponent, _) ->
        liveUIComponent.tmgId?.let { tmgId ->
          emitAll(
            flow = viewModel.queryBroadcastsForTag(tmgId).streamersFlow()
          )
        } ?: emit(emptyList()) // Emit empty list when tmgId not set
      },

      flow3 = combine(
        flow = viewModel
          .uiComponentAndType.transformLatest<Pair<LiveUIComponent.ShowUIComponent, ShowType>, List<InteractionPreviewViewState>> {
            // Runs inside the transformLatest block, so it is cancelled and restarted whenever
            // uiComponentAndType emits a new component and type pair.
            interactionsFlatMapLatest(viewModel, it)
          },
        flow2 = combine(
          flow = viewModel
            .uiComponentAndType.transformLatest<Pair<LiveUIComponent.ShowUIComponent, ShowType>, List<VotingMetadata>> {
              // The same pattern is used for characters, and the explicit type arguments make this
              // block emit VotingMetadata lists for mapCharacters.
              charactersFlatMapLatest(viewModel, it)
            },
          flow2 = viewModel.interactionId,
          transform = { metadata, selected -> mapCharacters(metadata, selected.orEmpty(), viewModel) }
        ),
        transform = { interactions, characters -> ShowDetailsPairFactory(interactions, characters) }
      ).onEach { viewModel.refreshForListPair(it) }
    ) { sections, broadcasts, interactions ->
      ShowDetailsViewState.Interactions(
        data = Async.Success(
          value = viewModel
            .viewStateMapper
            .mapInteractions(sections, interactions.first, interactions.second, broadcasts)
        )
      )
    }.onStart { emit(value = ShowDetailsViewState.Interactions(data = Async.Loading)) }
}
