/*
 * Builds the stream of interaction preview view states for a show component by re-querying preview
 * data on each refresh signal and show update, then merging the result with the current user.
 */
package de.calrivex.showdetails.ui

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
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

internal suspend fun FlowCollector<List<InteractionPreviewViewState>>.`interactionsFlatMapLatest`(
    `viewModel`: ShowDetailsViewModel,
    it: Pair<LiveUIComponent.ShowUIComponent, ShowType>,
): Unit {
    val component = it.first
    // onStart emits Unit so the first query runs at once without waiting for a refresh, and
    // flatMapLatest cancels an unfinished query when a newer refresh arrives.
    val `interactionPreviewData`: Flow<InteractionPreviewData> =
            viewModel.interactionsRefreshed.onStart { emit(Unit) }.flatMapLatest {
        // Each new show value restarts the preview query with that show, the component's
        // interaction context and its theme id.
        viewModel.queryShowData.observeShow(viewModel.showId).flatMapLatest {
            viewModel.queryInteractionPreviewData(
                    QueryInteractionPreviewData.Param(
                                it,
                                component.interactionContext,
                                component.themeId,
                            ),
                )
        }
    }
    val `user`: Flow<User> = viewModel.queryUser.observeUser()
    // combine emits nothing until all three sources have emitted once, then remaps whenever any of
    // them emits, interactionId included.
    val result = combine(
            interactionPreviewData,
            user,
            viewModel.interactionId,
        ) { interactionPreviewData, user, interactionId ->
        viewModel.viewStateMapper.mapInteractionPreviews(
                showId = viewModel.showId,
                showTitle = component.displayName,
                showUiComponent = component,
                interactionPreviewData = interactionPreviewData,
                user = user,
            )
    }
    emitAll(result)
}
