/*
 * Drives a streams overview screen by turning data sources into separate view-state parts, each
 * registered as its own query, and by handling user actions as commands. The stream list either
 * comes from all broadcasts or is merged from one broadcast flow per given tag, and a tag map
 * triggers re-emission. The refresh command checks connectivity once, then either reports a
 * failure or wraps a broadcast refresh in swipe-refresh state changes. Callers set the selected
 * stream and the legal flag; the legal overlay state combines that flag with repository data, and
 * accepting it may emit a navigation event for the stored stream.
 */
package de.calrivex.streamsoverview.ui

import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.broadcasts.domain.usecase.QueryBroadcasts
import de.calrivex.broadcasts.domain.usecase.QueryBroadcastsForTag
import de.calrivex.broadcasts.domain.usecase.RefreshBroadcasts
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.publisher.SwipeRefreshState
import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.home.ui.components.lane.toStreamerItem
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.livelegaloverlay.ui.viewstate.toAsync
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class StreamsOverviewViewModel(
        tagsIds: List<String>,
        title: String?,
        backgroundDispatcher: CoroutineDispatcher,
        queryLiveLegalData: QueryLiveLegalData,
        queryTagsMap: QueryTagsMap,
        private val queryBroadcastsForTag: QueryBroadcastsForTag,
        private val queryBroadcasts: QueryBroadcasts,
        private val queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
        private val refreshBroadcasts: RefreshBroadcasts,
        private val swipeRefreshStatePublisher: SwipeRefreshStatePublisher,
        private val liveLegalRepository: LiveLegalRepository,
        private val bottomNavActionPublisher: BottomNavTabPublisher,
) : BaseViewModel<StreamsOverviewViewState, StreamsOverviewViewEvent>(backgroundDispatcher) {

    /**
     * Emits only when a refresh is attempted while offline; each emission becomes a
     * RefreshFailed(true) state.
     */
    private val refreshRequests = createEventSharedFlow<Unit>()
    /**
     * Public and writable; its value reaches the overlay state as the legalAccepted argument, and
     * hideLegalOverlay resets it to false.
     */
    val legalAcceptedState = MutableStateFlow(false)
    /**
     * BroadcastId.EMPTY means no stream is pending; acceptLegalRequirements reads this value.
     */
    var selectedStreamId = BroadcastId.EMPTY

    init {
        registerQuery(StreamsOverviewViewState.Streams::class, {
            val tags = queryTagsMap()

            // With no tag ids, all broadcasts are listed; otherwise the per-tag lists are
            // concatenated in tag order, so tags "a" and "b" with 2 and 3 broadcasts give 5 items,
            // and a broadcast under both tags appears twice.
            val broadcastsForTag = if(tagsIds.isEmpty()) {
                queryBroadcasts()
            } else {
                // combine emits only after every per-tag flow has emitted at least once, and then
                // again on any later change.
                combine(tagsIds.map { tagId ->
                    queryBroadcastsForTag(tagId)
                }) { arrayOfLists -> arrayOfLists.toList().flatten() }
            }

            // The tag map value is ignored; it only makes a new tag emission rebuild the list, and
            // no list is built until tags have emitted once.
            tags.combine(broadcastsForTag) { _, broadcasts ->
                StreamsOverviewViewState.Streams(
                    Async.Success(StreamsData(
                        tagName = title,
                        streamers = LaneItems.Streamers(broadcasts.map { it.toStreamerItem() })
                    ))
                )
            }.onStart {
                // Emitted first, so the screen shows loading until both sources have produced a
                // value.
                emit(StreamsOverviewViewState.Streams(Async.Loading))
            }
        })

        registerQuery(StreamsOverviewViewState.RefreshFailed::class, {
            refreshRequests.map { StreamsOverviewViewState.RefreshFailed(true) }
        })

        registerQuery(StreamsOverviewViewState.SwipeRefreshState::class, {
            // Mirrors the flag that refreshStreams sends before and after refreshing.
            swipeRefreshStatePublisher.observe().map {
                StreamsOverviewViewState.SwipeRefreshState(it.isRefreshing)
            }
        })

        registerQuery(StreamsOverviewViewState.LiveLegalOverlay::class, {
            // Values are passed by position: the local flag, the repository flow and the legal
            // data become legalAccepted, overlayVisible and the overlay data.
            combine(
                    legalAcceptedState,
                    liveLegalRepository.isLegalAccepted(),
                    queryLiveLegalData()
            ) { legalAccepted, overlayVisible, liveLegalData ->
                StreamsOverviewViewState.LiveLegalOverlay(
                        LiveLegalOverlayViewState(toAsync(liveLegalData), overlayVisible, legalAccepted)
                )
            }
        })
    }

    fun hideLegalOverlay() {
        legalAcceptedState.value = false
    }

    fun acceptLegalRequirements() = runCommand {
        // Only navigate when a stream was selected before the legal overlay was shown
        if (selectedStreamId != BroadcastId.EMPTY) {
            // The navigation event is published before the repository records acceptance.
            publishEvent(StreamsOverviewViewEvent.NavigateToStream(selectedStreamId))
        }
        liveLegalRepository.acceptLegalRequirements()
    }

    fun goToLiveTab() = runCommand {
        bottomNavActionPublisher.send(BottomNavigationTab.LIVE)
    }

    fun refreshStreams() = runCommand {
        // Reads only the current connectivity value rather than observing further changes.
        val isNetworkAvailable = queryNetworkConnectivityStatus.observeConnectivity().first()
        // When offline, no refresh runs and the swipe-refresh state is not changed; only the
        // failure state is emitted.
        if (!isNetworkAvailable) refreshRequests.emit(Unit)
        else {
            // The refreshing flag is set before the suspending refresh and cleared once it
            // finishes, whether it returns or throws.
            swipeRefreshStatePublisher.send(SwipeRefreshState(isRefreshing = true))
            try {
                refreshBroadcasts()
            } finally {
                swipeRefreshStatePublisher.send(SwipeRefreshState(isRefreshing = false))
            }
        }
    }
}
