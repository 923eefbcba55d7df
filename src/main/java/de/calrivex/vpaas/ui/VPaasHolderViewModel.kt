/*
 * Builds the live-area screen state from several independent sources and turns user actions into
 * one-off events. The init block registers one flow per VPaasHolderViewState subtype, mapping
 * broadcasts, live voting data, the entrance page, legal overlay state, refresh failures,
 * swipe-refresh state and the underage flag into their view-state wrappers. The legal overlay is a
 * two-step flow: promptLegalOverlay stores the requested action and broadcast and shows the
 * overlay, and acceptLegalRequirements later reads them back to choose the event. Refreshing,
 * video player setup and release all run as commands through runCommand.
 */
package de.calrivex.vpaas.ui

import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.broadcasts.domain.usecase.QueryJoynMeBroadcasts
import de.calrivex.broadcasts.domain.usecase.RefreshJoynMeBroadcasts
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.publisher.SwipeRefreshState
import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import de.calrivex.core.utils.ScopeHolder
import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.home.ui.components.lane.toStreamerItem
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.livelegaloverlay.ui.viewstate.toAsync
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.calrivex.mediaPlayer.data.publisher.VideoPlayerInfoPublisher
import de.calrivex.uibuilder.domain.usecase.QueryLivestreamsEntrance
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

@Suppress("LongParameterList")
class VPaasHolderViewModel(
    bgDispatcher: CoroutineDispatcher,
    queryLiveInteractionData: QueryLiveInteractionData,
    queryLivestreamsEntrance: QueryLivestreamsEntrance,
    queryJoynMeBroadcasts: QueryJoynMeBroadcasts,
    queryIsUserUnderaged: QueryIsUserUnderaged,
    private val queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
    private val queryLiveLegalData: QueryLiveLegalData,
    private val refreshJoynMeBroadcasts: RefreshJoynMeBroadcasts,
    bottomNavActionPublisher: BottomNavTabPublisher,
    private val videoPlayerInfoPublisher: VideoPlayerInfoPublisher,
    private val swipeRefreshStatePublisher: SwipeRefreshStatePublisher,
    private val liveLegalRepository: LiveLegalRepository,
    private val mediaPlayerScopeHolder: ScopeHolder,
    liveInteractionBarViewStateMapper: LiveInteractionBarViewStateMapper
) : BaseViewModel<VPaasHolderViewState, VPaasHolderViewEvent>(bgDispatcher) {

    /**
     * Holds the action that opened the legal overlay; it is null until the first
     * promptLegalOverlay, and it stays set after acceptance, so it is only replaced by the next
     * prompt.
     */
    private val pendingAction = MutableStateFlow<VPaaSAction?>(null)
    /**
     * Starts hidden; set by promptLegalOverlay and cleared by hideLegalOverlay.
     */
    private val overlayVisible = MutableStateFlow(false)
    /**
     * Event stream with no stored value, fed by refreshStreams both when connectivity is missing
     * and when the refresh throws.
     */
    private val refreshFailures: MutableSharedFlow<Unit> = createEventSharedFlow()

    /**
     * Starts as BroadcastId.EMPTY and is read only for the OPEN_STREAM navigation event.
     */
    private var broadcastId: BroadcastId = BroadcastId.EMPTY

    init {
        // Every emitted broadcast list is converted item by item into streamer items and always
        // wrapped in Async.Success; errors from this flow are not caught here.
        registerQuery(VPaasHolderViewState.Streamers::class, {
            queryJoynMeBroadcasts()
                .map { broadcasts ->
                    VPaasHolderViewState.Streamers(
                        Async.Success(LaneItems.Streamers(broadcasts.map { it.toStreamerItem() }))
                    )
                }
        })

        registerQuery(VPaasHolderViewState.LiveVoting::class, {
            queryLiveInteractionData()
                .map {
                    // A null interaction result yields LiveVoting(null); the mapper runs only for
                    // non-null data.
                    VPaasHolderViewState.LiveVoting(
                        it?.let { mapData ->
                            liveInteractionBarViewStateMapper.map(mapData)
                        }
                    )
                }
        })

        // Copies the entrance fields into EntrancePageData, rebuilding each video as a
        // thumbnail/video URL pair.
        registerQuery(VPaasHolderViewState.LiveEntrancePage::class, {
            queryLivestreamsEntrance()
                .map { entrance ->
                    VPaasHolderViewState.LiveEntrancePage(
                        Async.Success(
                            EntrancePageData(
                                displayName = entrance.displayName,
                                description = entrance.description,
                                videoDescription = entrance.videoDescription,
                                videos = entrance.videos.map { video ->
                                    EntrancePageData.Video(
                                        thumbnailUrl = video.thumbnailUrl,
                                        videoUrl = video.videoUrl
                                    )
                                }
                            )
                        )
                    )
                }
                .catch {
                    // An upstream error becomes a single Fail state, after which this flow
                    // completes and emits nothing further.
                    emit(VPaasHolderViewState.LiveEntrancePage(Async.Fail(it)))
                }
        })

        registerQuery(VPaasHolderViewState.LiveLegalOverlay::class, {
            // combine emits only once all three sources have produced a value, then re-emits on
            // any change, so toggling overlayVisible republishes with the latest acceptance flag
            // and legal data.
            combine(
                overlayVisible,
                liveLegalRepository.isLegalAccepted(),
                queryLiveLegalData()
            ) { isVisible, isAccepted, legalData ->
                LiveLegalOverlayViewState(
                    toAsync(legalData),
                    isAccepted,
                    isVisible
                )
            }.map { VPaasHolderViewState.LiveLegalOverlay(it) }
        })

        registerQuery(VPaasHolderViewState.RefreshFailed::class, {
            // Each failure signal maps to RefreshFailed(true); this flow never produces false.
            refreshFailures
                .map { VPaasHolderViewState.RefreshFailed(true) }
        })

        registerQuery(VPaasHolderViewState.SwipeRefreshState::class, {
            // Forwards only the isRefreshing flag of each published swipe-refresh state.
            swipeRefreshStatePublisher.observe()
                .map { VPaasHolderViewState.SwipeRefreshState(it.isRefreshing) }
        })

        registerQuery(VPaasHolderViewState.IsUserUnderaged::class, {
            // Loading is emitted first, so the view sees Loading, then Success for every value the
            // query delivers.
            queryIsUserUnderaged()
                .map { VPaasHolderViewState.IsUserUnderaged(Async.Success(it)) }
                .onStart { emit(VPaasHolderViewState.IsUserUnderaged(Async.Loading)) }
        })

        // Only selections of the live tab are forwarded to the view.
        runCommand {
            // Other tabs are dropped here, so the event always carries BottomNavigationTab.LIVE.
            bottomNavActionPublisher.observe()
                .filter { it == BottomNavigationTab.LIVE }
                .collect {
                    publishEvent(VPaasHolderViewEvent.BottomNavTab(it))
                }
        }
    }

    /**
     * Both the broadcast and the action are stored here so that a later accept can act on them.
     */
    fun promptLegalOverlay(requestedAction: VPaaSAction, broadcastId: BroadcastId) {
        this.broadcastId = broadcastId
        overlayVisible.value = true
        // The action is emitted inside a command, while broadcastId and visibility are set
        // synchronously.
        runCommand { pendingAction.emit(requestedAction) }
    }

    /**
     * Only hides the overlay; the pending action and broadcastId are kept.
     */
    fun hideLegalOverlay() {
        overlayVisible.value = false
    }

    fun acceptLegalRequirements() {
        runCommand {
            // The else branch covers a null action, so accepting without a prompt publishes no
            // event but still records acceptance.
            when (pendingAction.value) {
                VPaaSAction.START_STREAM -> publishEvent(VPaasHolderViewEvent.GoLive)
                VPaaSAction.OPEN_STREAM -> publishEvent(VPaasHolderViewEvent.NavigateToStream(broadcastId))
                VPaaSAction.NAVIGATE_TO_SCREEN -> publishEvent(VPaasHolderViewEvent.LegalRequirementsAccepted)
                else -> Unit
            }
            // Acceptance is persisted after the event is published; isLegalAccepted then feeds the
            // new flag into the overlay state.
            liveLegalRepository.acceptLegalRequirements()
        }
    }

    fun refreshStreams() {
        runCommand {
            // Only the current connectivity value is taken via first(); later changes are ignored.
            queryNetworkConnectivityStatus.observeConnectivity()
                .first()
                .let {
                    // Without connectivity only the failure is reported, no refresh is started.
                    if (!it) {
                        refreshFailures.emit(Unit)
                        return@runCommand
                    }
                }

            // Refreshing is set to true before the refresh starts and back to false after
            // refreshBroadcasts returns or fails.
            swipeRefreshStatePublisher.send(SwipeRefreshState(true))
            try {
                refreshJoynMeBroadcasts()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the generic handler below does not swallow it.
                throw e
            } catch (e: Exception) {
                // A failed refresh is reported through the same failure stream as missing
                // connectivity, and refreshing is still reset below.
                refreshFailures.emit(Unit)
            }
            swipeRefreshStatePublisher.send(SwipeRefreshState(false))
        }
    }

    /**
     * Teardown runs in reverse of setUpVideoPlayer: the publisher is deactivated before the media
     * player scope is closed.
     */
    fun releaseVideoPlayer() {
        runCommand {
            videoPlayerInfoPublisher.deactivate()
            mediaPlayerScopeHolder.closeScope()
        }
    }

    /**
     * The scope is created before the publisher is activated.
     */
    fun setUpVideoPlayer() {
        runCommand {
            mediaPlayerScopeHolder.createScope()
            videoPlayerInfoPublisher.activate()
        }
    }

    fun showVideo(videoId: String) {
        runCommand {
            // The videoId is passed as the title, then the flag is set to true.
            videoPlayerInfoPublisher.setTitle(videoId)
            videoPlayerInfoPublisher.setFlag(true)
        }
    }
}
