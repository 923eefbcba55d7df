/*
 * Hosts the home screen in a ComposeView and wires it to HomeViewModel. Eight separate view state
 * flows are collected into Compose state and fed into ShowsList, the live interaction bar, the
 * legal overlay and a voting dialog. One-off events from the view model start the live stream
 * screen. User actions go back to the view model as method references, or become navigation
 * actions that carry the argument keys from the companion object. The only local UI state is the
 * interaction link of the open voting dialog.
 */
package de.calrivex.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.core.utils.navigateIfActionExists
import de.calrivex.coreUi.utils.ScreenViewTracker
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.home.ui.components.shows.HomeShowState
import de.calrivex.coreUi.states.RefreshState
import de.calrivex.home.ui.components.shows.ShowsList
import de.calrivex.home.ui.components.shows.StreamersState
import de.calrivex.home.ui.components.shows.UserHeaderState
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.liveInteractionBar.ui.LiveInteractionBar
import de.calrivex.liveInteractionBar.ui.backgroundHeight
import de.calrivex.livelegaloverlay.ui.LiveLegalOverlay
import de.calrivex.ui.theme.AppTheme
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.eve_core.voting.InteractionLink
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The HOME tab: the user header, the shows of the home screen with their interactions, talents and
 * streamers, the streamer lanes and the video apps section, with pull to refresh, the live voting
 * bar and the live legal overlay. A show opens its details through the action
 * [R.id.home_to_show_details] with the argument "show_id".
 */
class HomeFragment : Fragment() {
    /**
     * Provided by Koin; HomeScreen reads all its state from it, and onCreateView reads its events.
     */
    val viewModel by viewModel<HomeViewModel>()
    /**
     * Used only to log the event for opening show details.
     */
    private val analytics by inject<AnalyticsWrapper>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The coroutine runs in the fragment's scope but repeats on the view lifecycle. Collection
        // stops when the view drops below STARTED and restarts each time it is started again.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // NavigateToStream is the only case handled. It opens LiveStreamActivity with the
                // raw id wrapped in event.streamId.
                viewModel.eventFlow.collect { event ->
                    when (event) {
                        is HomeViewEvent.NavigateToStream -> startActivity(
                            LiveStreamActivity.createIntent(requireContext(), event.streamId.id)
                        )
                    }
                }
            }
        }
        return ComposeView(requireContext()).apply {
            // The composition is tied to the fragment's view lifecycle. It is disposed when the
            // view is destroyed, even if the fragment itself stays in the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    HomeScreen()
                }
            }
        }
    }

    @Composable
    private fun HomeScreen() {
        // Each call asks for the flow of one view state class. Its default-constructed initial
        // value is what the first frame renders with, before the view model emits anything.
        val shows by viewModel.stateFlowOf(HomeViewState.Shows::class)
            .collectAsState(initial = HomeViewState.Shows())
        val user by viewModel.stateFlowOf(HomeViewState.User::class)
            .collectAsState(initial = HomeViewState.User())
        val lanes by viewModel.stateFlowOf(HomeViewState.StreamerLanes::class)
            .collectAsState(initial = HomeViewState.StreamerLanes())
        val swipeRefresh by viewModel.stateFlowOf(HomeViewState.SwipeRefreshState::class)
            .collectAsState(initial = HomeViewState.SwipeRefreshState())
        val refreshFailed by viewModel.stateFlowOf(HomeViewState.RefreshFailed::class)
            .collectAsState(initial = HomeViewState.RefreshFailed())
        val videoApp by viewModel.stateFlowOf(HomeViewState.VideoAppState::class)
            .collectAsState(initial = HomeViewState.VideoAppState())
        val liveVoting by viewModel.stateFlowOf(HomeViewState.LiveVoting::class)
            .collectAsState(initial = HomeViewState.LiveVoting())
        val legalOverlay by viewModel.stateFlowOf(HomeViewState.LiveLegalOverlay::class)
            .collectAsState(initial = HomeViewState.LiveLegalOverlay())

        // An open voting dialog survives recreation while its link can be stored.
        var votingInteractionLink: InteractionLink? by rememberSaveable {
            // Null means no dialog is shown. Three click paths set the link: opening a voting
            // immediately, clicking a voting and clicking in the interaction bar. Only dismissing
            // the dialog clears it.
            mutableStateOf<InteractionLink?>(null)
        }

        ScreenViewTracker(Screen.HOME)

        // The Box stacks its children in declaration order, so the list is drawn first and each
        // later element lies on top of it.
        Box(modifier = Modifier.fillMaxSize()) {
            // The bottom content padding equals the interaction bar's background height for the
            // current voting state, so the last items can scroll clear of the bar that overlays
            // them. Streamer lane tags are put into the bundle as a String array. The character
            // click passes the id first and the voting context second, matching the two argument
            // keys.
            ShowsList(
                homeShowState = HomeShowState(
                    showsViewState = shows,
                    onShowItemClick = ::openShowDetails,
                    requestShowInteractions = viewModel::requestShowInteractions,
                    onTalentsLaneClick = { showId ->
                        findNavController().navigateIfActionExists(
                            actionId = R.id.home_to_talent_list,
                            bundleOf(ARG_SHOW_ID to showId)
                        )
                    },
                    onCharacterClick = { characterId, votingContext ->
                        findNavController().navigateIfActionExists(
                            actionId = R.id.home_to_character_details,
                            bundleOf(ARG_CHARACTER_ID to characterId, ARG_VOTING_CONTEXT to votingContext)
                        )
                    },
                ),
                userHeaderState = UserHeaderState(
                    userViewState = user,
                    onNotificationsIconClick = viewModel::togglePushNotifications,
                    onNotificationsPermissionRequested = viewModel::notificationsPermissionRequested,
                    onProfileImageClick = viewModel::profileImageClicked,
                ),
                refreshState = RefreshState(
                    isRefreshing = swipeRefresh.isRefreshing,
                    onRefresh = viewModel::refreshShows,
                    refreshFailed = refreshFailed.failed,
                ),
                streamersState = StreamersState(
                    streamersViewState = lanes,
                    onStreamersLaneClick = { tags, title ->
                        findNavController().navigateIfActionExists(
                            actionId = R.id.home_to_streamer_list,
                            bundleOf(ARG_TAGS to tags.toTypedArray(), ARG_TITLE to title)
                        )
                    },
                    onStreamerClick = { streamId, _ -> viewModel.streamerClicked(streamId) },
                ),
                videoApp = videoApp.videoApp,
                onVideoAppButtonClicked = viewModel::videoAppsClicked,
                votingActions = VotingActions(
                    onOpenVotingImmediately = { votingInteractionLink = it },
                    onOpenVotingClick = { votingInteractionLink = it.voting.interactionLink },
                    onOpenVotingFail = viewModel::openVotingFailed,
                ),
                contentPadding = PaddingValues(bottom = backgroundHeight(state = liveVoting.interactionBarViewState)),
            )

            // The bar exists only while the voting state holds a bar view state. Inside
            // onInteractionClick, it refers to the clicked link, not to the bar's view state.
            liveVoting.interactionBarViewState?.let {
                LiveInteractionBar(
                    viewState = it,
                    onInteractionClick = { votingInteractionLink = it },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }

            // The overlay's state comes only from the view model's flow. Hiding or accepting
            // therefore shows on screen only after the view model emits a new LiveLegalOverlay
            // state.
            LiveLegalOverlay(
                liveLegalOverlayViewState = legalOverlay.value,
                onHideLegalOverlay = viewModel::hideLegalOverlay,
                onAcceptLegalRequirementsClick = viewModel::acceptLegalRequirements,
            )

            // Dismissing sets the link back to null, which removes the dialog on the next
            // recomposition.
            votingInteractionLink?.let {
                VotingDialog(interactionLink = it, onDismissRequest = { votingInteractionLink = null })
            }
        }
    }

    /**
     * The show title is sent both as the format title and as the lane name. The position is passed
     * through unchanged as the lane position.
     */
    private fun openShowDetails(showId: String, showTitle: String, position: Int) {
        analytics.logEvent(
            Event.OPEN_SHOW_DETAILS, mapOf(
                EventProperties.TARGET_SCREEN_NAME to Screen.FORMAT_DETAIL.screenName,
                EventProperties.TARGET_FORMAT_TITLE to showTitle,
                EventProperties.TARGET_FORMAT_ID to showId,
                EventProperties.LANE_NAME to showTitle,
                EventProperties.LANE_POSITION to position
            )
        )
        // The event is logged before navigation is tried, so it is recorded whatever the
        // navigation does.
        findNavController().navigateIfActionExists(
            actionId = R.id.home_to_show_details,
            bundleOf(ARG_SHOW_ID to showId)
        )
    }

    /**
     * These keys are shared by this fragment and the destinations that read them, so renaming one
     * breaks the argument lookup on the other side.
     */
    companion object {
        /** The argument names the show details, talent, character and streams destinations read. */
        const val ARG_SHOW_ID = "show_id"
        const val ARG_CHARACTER_ID = "character_id"
        /**
         * Carries the contextId of the clicked character, passed as the second value of
         * onCharacterClick.
         */
        const val ARG_VOTING_CONTEXT = "voting_context"
        /**
         * Holds the streamer lane's tags as a String array built from the list.
         */
        const val ARG_TAGS = "tags"
        const val ARG_TITLE = "title"
    }
}
