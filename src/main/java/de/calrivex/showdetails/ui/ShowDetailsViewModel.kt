package de.calrivex.showdetails.ui

import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.broadcasts.domain.usecase.QueryBroadcastsForTag
import de.calrivex.character.mapper.CharacterPreviewMapper
import de.calrivex.core.utils.ScopeHolder
import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.calrivex.mediaPlayer.data.publisher.VideoPlayerInfoPublisher
import de.calrivex.showdetails.mapper.ShowDetailsViewStateMapper
import de.calrivex.showdetails.source.ShowNavigationErrorPublisher
import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.shows.domain.useCase.QueryIsShowLive
import de.calrivex.shows.domain.useCase.QueryShowData
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.PageType
import de.calrivex.uibuilder.domain.usecase.QueryFaqContent
import de.calrivex.uibuilder.domain.usecase.QuerySectionUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.mapper.VideoAppsMapper
import de.calrivex.videoapps.usecase.RequestVideoAppsDialog
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.useCase.QueryMetadataForContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlin.reflect.KClass

/**
 * The details of one show, opened from the home or channels list (or a deep link) with the show id
 * and, optionally, the id of an interaction to open at once: the show's data with its broadcast
 * times and video apps, its interaction sections (votings, characters, talents and streamers of
 * its tag), the FAQ content page, the live voting bar and the live legal overlay.
 */
class ShowDetailsViewModel(
    dispatcher: CoroutineDispatcher,
    val showId: String,
    interactionId: String?,
    private val applicationScope: CoroutineScope,
    private val scopeHolder: ScopeHolder,
    internal val queryShowData: QueryShowData,
    internal val queryInteractionPreviewData: QueryInteractionPreviewData,
    queryUIComponentsForScreen: QueryUIComponentsForScreen,
    querySectionUIComponentsForScreen: QuerySectionUIComponentsForScreen,
    internal val queryIsShowLive: QueryIsShowLive,
    queryCountryLocation: QueryCountryLocation,
    internal val queryUser: QueryUser,
    internal val queryBroadcastsForTag: QueryBroadcastsForTag,
    queryTagsMap: QueryTagsMap,
    internal val queryMetadataForContext: QueryMetadataForContext,
    internal val requestVideoAppsDialog: RequestVideoAppsDialog,
    queryFaqContent: QueryFaqContent,
    internal val videoPlayerInfoPublisher: VideoPlayerInfoPublisher,
    internal val showNavigationErrorPublisher: ShowNavigationErrorPublisher,
    internal val viewStateMapper: ShowDetailsViewStateMapper,
    queryLiveInteractionData: QueryLiveInteractionData,
    internal val characterPreviewMapper: CharacterPreviewMapper,
    internal val videoAppsMapper: VideoAppsMapper,
    queryLiveLegalData: QueryLiveLegalData,
    internal val liveLegalRepository: LiveLegalRepository,
    internal val liveInteractionBarViewStateMapper: LiveInteractionBarViewStateMapper,
) : BaseViewModel<ShowDetailsViewState, ShowDetailsViewEvent>(dispatcher) {

    /** The stream a streamer click chose; the legal overlay opens it once accepted. */
    var broadcastId: BroadcastId = BroadcastId("")

    /** The live legal overlay shows while this is true. */
    val overlayVisible = MutableStateFlow(false)

    /** A voting could not be opened. */
    val votingFailedFlow: MutableSharedFlow<Unit> = createEventSharedFlow()

    /** The interaction to open at once (from a deep link), until it is found or found missing. */
    internal val interactionId = MutableStateFlow(interactionId)

    /** Asks the votings again, once, when the interaction to open is not among them. */
    internal val interactionsRefreshed: MutableSharedFlow<Unit> = createEventSharedFlow()
    private var refreshedForInteractionId = false

    /**
     * The show's ui builder entry: a show of the home or channels screen, or a survey of the
     * channels screen.
     */
    internal val uiComponentAndType: SharedFlow<Pair<LiveUIComponent.ShowUIComponent, ShowType>> =
        combine(
            queryUIComponentsForScreen(UIComponentsInfo(UIComponentScreen.Home, ComponentGroup.MAIN)),
            queryUIComponentsForScreen(UIComponentsInfo(UIComponentScreen.Channels, ComponentGroup.MAIN)),
            queryUIComponentsForScreen(UIComponentsInfo(UIComponentScreen.Channels, ComponentGroup.SURVEY)),
        ) { home, channels, surveys ->
            channels.combineShowUIComponents(home).find { it.showId == showId }?.let { it to ShowType.SHOW }
                ?: surveys.filterIsInstance<LiveUIComponent.ShowUIComponent>()
                    .find { it.showId == showId }?.let { it to ShowType.SURVEY }
        }.filterNotNull().distinctUntilChanged().shareReplayLatest()

    init {
        registerQuery(ShowDetailsViewState.ShowDetailsState::class, {
            val show = queryShowData.observeShow(showId).onEach { reportInvalidShow(it) }
            combine(
                show,
                queryCountryLocation(),
                show.transformLatest { emitShowTime(it, queryIsShowLive) }.onStart { emit(ShowTime.EMPTY) },
                queryTagsMap(),
                uiComponentAndType,
            ) { currentShow, location, time, labels, pair ->
                mapShowDetails(currentShow, location, time, labels, pair)
            }.onStart { emit(ShowDetailsViewState.ShowDetailsState(Async.Loading)) }
        })

        registerQuery(ShowDetailsViewState.Interactions::class, { ShowDetailsFlowFactory(querySectionUIComponentsForScreen, this)() })

        registerQuery(ShowDetailsViewState.FaqContent::class, FaqContentFlowProvider(queryFaqContent))

        registerQuery(ShowDetailsViewState.LiveVoting::class, LiveVotingFlowProvider(queryLiveInteractionData, this))

        registerQuery(ShowDetailsViewState.OpenVotingFailed::class, { OpenVotingFailedFlow(votingFailedFlow) })

        registerQuery(ShowDetailsViewState.LiveLegalOverlay::class, {
            LiveLegalOverlayFlow(
                combine(overlayVisible, liveLegalRepository.isLegalAccepted(), queryLiveLegalData()) { visible, accepted, data ->
                    LiveLegalOverlayCombiner()(visible, accepted, data)
                }
            )
        })

        registerQuery(ShowDetailsViewState.VideoAppState::class, { VideoAppStateFlowFactory(queryCountryLocation, this)() })

        // The FAQ page's explainer video plays in the session's player, set up while this screen lives.
        runCommand {
            scopeHolder.createScope()
            videoPlayerInfoPublisher.activate()
        }
    }

    /** The player is released on the application's scope: this view model's own is cancelled by now. */
    override fun onCleared() {
        applicationScope.launch {
            videoPlayerInfoPublisher.deactivate()
            scopeHolder.closeScope()
        }
        super.onCleared()
    }

    /** The flow of one kind of this screen's state. */
    fun <T : Any> viewStateFlow(viewState: KClass<T>): SharedFlow<T> = stateFlowOf(viewState)

    /** The show id led nowhere: the list that opened it shows a message. */
    fun reportInvalidShowId() = runCommand { reportInvalidShowId(this) }

    fun setVideoUrl(url: String) = runCommand { setVideoUrl(this, url) }

    fun showVideo() = runCommand { showVideo(this) }

    fun acceptLegalRequirements() = runCommand { AcceptLegalRequirementsAction(this)() }

    fun videoAppsClick(deepLinkInfo: ShowDeepLinkInfo) = runCommand { videoAppsClick(this, deepLinkInfo) }

    /**
     * The interaction to open is looked up in the loaded [interactions] and [characters]: when it
     * is in neither, the votings are asked once more, and if it is still missing the screen
     * reports an invalid interaction id.
     */
    internal suspend fun refreshIfUnanswered(interactions: List<Any?>?, characters: List<Any?>?) {
        val id = interactionId.value ?: return
        if (interactions == null || characters == null) return
        val found = interactions.any { (it as? InteractionPreviewViewState)?.voting?.entryPoint?.interactionId?.value == id } ||
            characters.any { (it as? VotingSection.Character)?.characterPreview?.id == id }
        when {
            found -> Unit
            !refreshedForInteractionId -> {
                refreshedForInteractionId = true
                interactionsRefreshed.emit(Unit)
            }
            else -> {
                interactionId.value = null
                publishEvent(ShowDetailsViewEvent.InvalidInteractionId)
            }
        }
    }
}
