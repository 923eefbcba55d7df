package de.calrivex.showdetails.ui

import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.user.domain.model.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onStart

private suspend inline fun FlowCollector<Any?>.`interactionsFlatMapLatest`(
    `viewModel`: ShowDetailsViewModel,
    it: Pair<LiveUIComponent.ShowUIComponent, Any?>,
): Unit {
    val component = it.first
    val `interactionPreviewData`: Flow<InteractionPreviewData> =
            viewModel.getInteractionsRefreshed().onStart { emit(Unit) }.flatMapLatest {
        // A new show data value cancels the preview query for the previous one.
        viewModel.getQueryShowData().invoke(viewModel.getShowId()).flatMapLatest {
            viewModel.getQueryInteractionPreviewData().invoke(
                    QueryInteractionPreviewData.Param(
                                it,
                                component.getInteractionContext(),
                                component.getThemeId(),
                            ),
                )
        }
    }
    val `user`: Flow<User> = viewModel.getQueryUser().invoke()
    // Emits nothing until all three flows have emitted once, then rebuilds the view state whenever
    // any of them emits.
    val result = combine(
            interactionPreviewData,
            user,
            viewModel.getInteractionId(),
        ) { interactionPreviewData, user, interactionId ->
        viewModel.getViewStateMapper().build(
                showId = viewModel.getShowId(),
                interactionId = interactionId,
                component = component,
                interactionPreviewData = interactionPreviewData,
                user = user,
            )
    }
    // Suspends until the combined flow completes, so nothing else is emitted meanwhile.
    emitAll(result)
}
