/*
 * Builds the talent overview screen state as one reactive stream of TalentsState. It finds the
 * show component on the home screen's main group whose showId matches, then for each emission
 * switches to a combination of that component's active votings, the show's live-time status, the
 * show data and network connectivity. Each voting becomes an InteractionPreviewViewState, and only
 * previews for which hasTalent() holds are kept and wrapped in Async.Success. A Loading state goes
 * out first, when collection starts. When the matched component changes, the previous combined
 * stream is cancelled and rebuilt with the new component's voting parameters.
 */
package de.calrivex.talentoverview.ui

import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.interactions.ui.mapper.InteractionIndicatorViewStateMapper
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.shows.domain.useCase.QueryIsShowLive
import de.calrivex.shows.domain.useCase.QueryShowData
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.votings.domain.useCase.QueryActiveVotingsForContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Needed because flatMapLatest, used twice below, is an experimental coroutines API.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class TalentOverviewViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    private val showId: String,
    private val networkConnectivityQuery: QueryNetworkConnectivityStatus,
    private val uiComponentsQuery: QueryUIComponentsForScreen,
    private val activeVotingsQuery: QueryActiveVotingsForContext,
    private val isShowLiveQuery: QueryIsShowLive,
    private val showDataQuery: QueryShowData,
    private val interactionIndicatorMapper: InteractionIndicatorViewStateMapper,
) : BaseViewModel<TalentOverviewViewState, TalentOverviewViewEvent>(backgroundDispatcher) {
    init {
        // The lambda returns a Flow of TalentsState, registered under the TalentsState class as
        // its key.
        registerQuery(
            TalentOverviewViewState.TalentsState::class,
            {
                // Step 1: Get showComponent reactively
                val showComponentFlow =
                    uiComponentsQuery(
                        UIComponentsInfo(
                            screen = UIComponentScreen.Home,
                            componentGroup = ComponentGroup.MAIN,
                        ),
                    ).map { components ->
                        components.filterIsInstance<LiveUIComponent.ShowUIComponent>().find { it.showId == showId }
                    }

                // Step 2: React to showComponent updates
                showComponentFlow.flatMapLatest { showComponent ->
                    // Only fetch votings if we have a valid context
                    val votingsFlow =
                        if (showComponent != null) {
                            // The matched component supplies the context, theme and background
                            // colors that select and style its votings.
                            val votingContext = showComponent.interactionContext
                            val votingThemeId = showComponent.themeId
                            val votingColors = showComponent.interactionBackgroundColors

                            val votingsQueryParam =
                                QueryActiveVotingsForContext.Param(
                                    votingContext = votingContext,
                                    themeId = votingThemeId,
                                    interactionBackgroundColors = votingColors,
                                )

                            // A new voting query starts for each component emission, and
                            // flatMapLatest cancels the query for the previous component.
                            activeVotingsQuery(votingsQueryParam)
                        } else {
                            // Without a matching component, the empty list still lets combine
                            // emit, so the screen gets Success with no talents instead of staying
                            // in Loading.
                            flowOf(emptyList())
                        }

                    // Combine the votings flow with the other data
                    combine(
                        votingsFlow,
                        showDataQuery.observeShow(param = showId).flatMapLatest { currentShow ->
                            val normalEPG = currentShow.broadcastingTimes?.firstOrNull()
                            // Only the first broadcasting time is checked. A null or empty list
                            // falls back to ShowTime.EMPTY so that combine is not blocked waiting
                            // for a show time.
                            normalEPG?.let {
                                isShowLiveQuery(
                                    param = QueryIsShowLive.Param(
                                        startTime = it.startTime,
                                        endTime = it.endTime,
                                    ),
                                )
                            } ?: flowOf(ShowTime.EMPTY)
                        },
                        showDataQuery.observeShow(param = showId),
                        networkConnectivityQuery.observeConnectivity(),
                    ) { activeVotings, showTime, showData, networkStatus ->
                        val totalSubCount = activeVotings.size

                        // combine waits until all four inputs have emitted at least once, then
                        // re-runs this block whenever any of them changes.
                        val showTimeValue = showTime
                        activeVotings
                            .mapIndexed { index, activeVoting ->
                                InteractionPreviewViewState(
                                    voting = activeVoting,
                                    showTime = showTimeValue,
                                    shouldShowImage = true,
                                    showTitle = showComponent?.displayName ?: showData.title,
                                    showId = showId,
                                    showPosition = 1,
                                    teaserPosition = index + 1, // 1 based index
                                    numberOfTeasers = totalSubCount,
                                    hasInternet = networkStatus,
                                    interactionIndicatorViewState = interactionIndicatorMapper.toViewState(activeVoting.entryPoint),
                                )
                            }
                            .filter {
                                // Positions and numberOfTeasers are set before this filter. With
                                // three votings where the second has no talent, the result keeps
                                // teaserPosition 1 and 3, with numberOfTeasers 3.
                                it.hasTalent()
                            }
                            .let {
                                // Every emission is wrapped as Success, even when the filtered
                                // list is empty.
                                TalentOverviewViewState.TalentsState(
                                    talents = Async.Success(it),
                                )
                            }
                    }
                }.onStart {
                    // This is attached to the outer flow, so Loading is emitted once when
                    // collection starts and not again when the show component changes.
                    emit(
                        TalentOverviewViewState.TalentsState(
                            talents = Async.Loading,
                        ),
                    )
                }
            },
        )
    }
}
