/*
 * Builds a stream of InteractionPreviewData for one show and voting context. The stream combines
 * three sources: the live status of the show's first broadcast time, the active votings for the
 * context, and network connectivity. The votings are styled with background colours taken from the
 * show's component on the Home or Channels screen. The shared uiComponents flow is built once per
 * instance and reused by every invoke call.
 */
package de.calrivex.interactions.usecase

import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.shows.domain.model.Show
import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.shows.domain.useCase.QueryIsShowLive
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.votings.domain.useCase.QueryActiveVotingsForContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class QueryInteractionPreviewData(
    private val queryIsShowLive: QueryIsShowLive,
    private val queryActiveVotingsForContext: QueryActiveVotingsForContext,
    private val queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
    queryUIComponentsForScreen: QueryUIComponentsForScreen,
) : QueryUseCaseWithParam<QueryInteractionPreviewData.Param, InteractionPreviewData> {

    data class Param(
        val show: Show?,
        val interactionContext: String,
        val themeId: String?,
    )

    /**
     * Home components are added first, so if both screens list the same showId, distinctBy keeps
     * the Home entry. Nothing is emitted until both screen flows have emitted once.
     */
    private val uiComponents: Flow<List<LiveUIComponent.ShowUIComponent>> = combine(
        queryUIComponentsForScreen.createComponentsFlow(
            UIComponentsInfo(screen = UIComponentScreen.Channels, componentGroup = ComponentGroup.MAIN),
        ),
        queryUIComponentsForScreen.createComponentsFlow(
            UIComponentsInfo(screen = UIComponentScreen.Home, componentGroup = ComponentGroup.MAIN),
        ),
    ) { channelsUIComponents, homeUIComponents ->

        (homeUIComponents + channelsUIComponents)
            .filterIsInstance<LiveUIComponent.ShowUIComponent>()
            .distinctBy { it.showId }
    }

    operator fun invoke(param: Param): Flow<InteractionPreviewData> {
        val showId = param.show?.id
        // Only the first broadcasting time is checked. With no show or no times, a single
        // ShowTime.EMPTY is used, so the combine below can still emit.
        val showTime = param.show?.broadcastingTimes?.firstOrNull()?.let { epg ->
            queryIsShowLive(
                QueryIsShowLive.Param(
                    startTime = epg.startTime,
                    endTime = epg.endTime,
                ),
            )
        } ?: flowOf(ShowTime.EMPTY)

        // flatMapLatest cancels the running votings query whenever the component list changes. The
        // votings therefore follow the latest colours, and an unmatched show gets an empty colour
        // list.
        val votings = uiComponents.flatMapLatest { components ->
            val colors = components
                .find { it.showId == showId }
                ?.interactionBackgroundColors.orEmpty()
            queryActiveVotingsForContext(
                param = QueryActiveVotingsForContext.Param(
                    votingContext = param.interactionContext,
                    themeId = param.themeId,
                    interactionBackgroundColors = colors,
                ),
            )
        }

        // combine waits for one value from each source and then rebuilds the snapshot on any
        // change. distinctUntilChanged stops repeated connectivity values from producing duplicate
        // snapshots.
        return combine(
            showTime,
            votings,
            queryNetworkConnectivityStatus.observeConnectivity().distinctUntilChanged(),
        ) { currentShowTime, currentVotings, hasInternet ->
            InteractionPreviewData(
                showId = showId.orEmpty(),
                showTitle = param.show?.title.orEmpty(),
                showTime = currentShowTime,
                votings = currentVotings,
                hasInternet = hasInternet,
            )
        }
    }
}
