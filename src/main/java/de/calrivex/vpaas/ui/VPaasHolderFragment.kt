/*
 * Hosts a Compose screen inside a fragment that shows either the live entrance page or a tabbed
 * live feed, with an interaction bar and a legal overlay drawn on top. The screen reads separate
 * slices of view state from the view model, each collected as Compose state with a default value
 * until the first emission. User actions on the entrance page go through promptLegalOverlay with
 * an action and broadcast id. The view model answers with events, collected in onCreateView, that
 * switch between the two screens, start a broadcast or open a stream activity. The video player is
 * set up in onStart and released in onStop.
 */
package de.calrivex.vpaas.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.states.RefreshState
import de.calrivex.liveEntrancePage.ui.showLiveEntrancePageError
import de.calrivex.liveEntrancePage.ui.LiveEntranceScreen
import de.calrivex.liveInteractionBar.ui.LiveInteractionBar
import de.calrivex.liveInteractionBar.ui.backgroundHeight
import de.calrivex.livelegaloverlay.ui.LiveLegalOverlay
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.eve_core.voting.InteractionLink
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.feed2.SharedFeedViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import sns.live.LiveNavigationFragment

class VPaasHolderFragment : Fragment() {

    val viewModel: VPaasHolderViewModel by viewModel()
    /**
     * Assigned in onCreateView through LiveNavigationFragment.install; while it is null, GoLive
     * events are ignored.
     */
    private var liveNavigationFragment: LiveNavigationFragment? = null

    /**
     * A plain field, not saved state, so it is true again whenever a new fragment instance is
     * created. True shows the entrance page content and false shows LiveFeedTabsScreen.
     */
    private val isBottomNavVisible = mutableStateOf(true) // bottom nav initially visible

    @Composable
    private fun VPaasHolderScreen() {
        // Each stateFlowOf call is keyed by a view-state subclass; the initial instance gives
        // defaults until that flow emits.
        val viewState by viewModel.stateFlowOf(VPaasHolderViewState.LiveVoting::class)
            .collectAsState(initial = VPaasHolderViewState.LiveVoting())
        val swipeState by viewModel.stateFlowOf(VPaasHolderViewState.LiveEntrancePage::class)
            .collectAsState(initial = VPaasHolderViewState.LiveEntrancePage())
        val originalOverlayState by viewModel.stateFlowOf(VPaasHolderViewState.LiveLegalOverlay::class)
            .collectAsState(initial = VPaasHolderViewState.LiveLegalOverlay())
        val feedState by viewModel.stateFlowOf(VPaasHolderViewState.Streamers::class)
            .collectAsState(initial = VPaasHolderViewState.Streamers())
        val isLoadFailed by viewModel.stateFlowOf(VPaasHolderViewState.RefreshFailed::class)
            .collectAsState(initial = VPaasHolderViewState.RefreshFailed())
        val isRefreshing by viewModel.stateFlowOf(VPaasHolderViewState.SwipeRefreshState::class)
            .collectAsState(initial = VPaasHolderViewState.SwipeRefreshState())
        val isUnderaged by viewModel.stateFlowOf(VPaasHolderViewState.IsUserUnderaged::class)
            .collectAsState(initial = VPaasHolderViewState.IsUserUnderaged())
        // Kept with rememberSaveable so the link survives recomposition and configuration changes;
        // the interaction bar's callback writes it.
        val votingInteractionLink = rememberSaveable { mutableStateOf<InteractionLink?>(null) }

        Box(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // Bottom padding equals the bar's background height, so the column's content ends
            // above the bar drawn at the bottom of the Box.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = backgroundHeight(viewState.interactionBarViewState))) {
                if (isBottomNavVisible.value) {
                    // Only Success and Fail draw anything; Loading and Uninitialized leave the
                    // area empty.
                    when (val entranceState = swipeState.entrancePage) {
                        is Async.Success -> {
                            ScreenContent {
                                // The go, go-live and stream buttons each call promptLegalOverlay
                                // with their own action. Only a stream click passes a real
                                // BroadcastId built from the clicked value; the others pass
                                // BroadcastId.EMPTY.
                                LiveEntranceScreen(
                                    entrancePageData = entranceState.value,
                                    streamers = feedState,
                                    refreshState = RefreshState(isRefreshing.isRefreshing, viewModel::refreshStreams, isLoadFailed.failed),
                                    isUserUnderaged = isUnderaged,
                                    onGoButtonClick = {
                                        viewModel.promptLegalOverlay(VPaaSAction.NAVIGATE_TO_SCREEN, BroadcastId.EMPTY)
                                    },
                                    onPlayClick = viewModel::showVideo,
                                    onGoLiveButtonClick = { viewModel.promptLegalOverlay(VPaaSAction.START_STREAM, BroadcastId.EMPTY) },
                                    onStreamClick = { viewModel.promptLegalOverlay(VPaaSAction.OPEN_STREAM, BroadcastId(it)) },
                                )
                            }
                        }

                        is Async.Fail -> {
                            ScreenContent {
                                // The error view's button prompts the same NAVIGATE_TO_SCREEN
                                // action as the success view's go button.
                                showLiveEntrancePageError(onGoButtonClick = {
                                    viewModel.promptLegalOverlay(VPaaSAction.NAVIGATE_TO_SCREEN, BroadcastId.EMPTY)
                                })
                            }
                        }

                        Async.Loading -> {
                        }

                        Async.Uninitialized -> {
                        }
                    }
                } else {
                    ScreenContent {
                        // Back sets the flag to true, which switches the column back to the
                        // entrance page branch.
                        LiveFeedTabsScreen(
                            fragmentManager = requireActivity().supportFragmentManager,
                            onBackClick = { isBottomNavVisible.value = true },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }

            // Drawn after the column inside the same Box, so the bar sits above the content; it is
            // skipped when the bar state is null.
            val barState = viewState.interactionBarViewState
            if (barState != null) {
                LiveInteractionBar(
                    barState,
                    { votingInteractionLink.value = it },
                    Modifier
                        .align(Alignment.BottomCenter),
                )
            }

            val overlayState: LiveLegalOverlayViewState = originalOverlayState.value
            // Drawn last so it covers both the content and the bar. Dismiss maps to
            // hideLegalOverlay and accept maps to acceptLegalRequirements.
            LiveLegalOverlay(overlayState, viewModel::hideLegalOverlay, viewModel::acceptLegalRequirements)
        }
    }

    @Composable
    private fun ColumnScope.ScreenContent(content: @Composable () -> Unit) {
        // weight(1f) gives this box the column's remaining height, and statusBarsPadding keeps the
        // content below the status bar.
        Box(modifier = Modifier.fillMaxSize().statusBarsPadding().weight(1f)) {
            content()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Installed before the view and event collection are built, so a GoLive event can find the
        // navigation fragment.
        liveNavigationFragment = LiveNavigationFragment.install(this)
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, matching the
            // fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // The view lifecycle's scope is used, so collection ends when the view is destroyed.
            // repeatOnLifecycle collects events only while the view is at least STARTED and
            // restarts collection on each start.
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.eventFlow.collect { event ->
                        when (event) {
                            is VPaasHolderViewEvent.BottomNavTab -> isBottomNavVisible.value = true
                            // check throws IllegalStateException if the navigation fragment is not
                            // added. The SharedFeedViewModel is scoped to that fragment and built
                            // with its factory, so startBroadcast runs on the instance that
                            // fragment uses.
                            VPaasHolderViewEvent.GoLive -> liveNavigationFragment?.let { navigation ->
                                check(navigation.isAdded) { "LiveNavigationFragment must be attached to an activity" }
                                ViewModelProvider(navigation, navigation.factory)[SharedFeedViewModel::class.java].startBroadcast()
                            }
                            // Hides the entrance page and shows LiveFeedTabsScreen once the legal
                            // requirements are accepted.
                            VPaasHolderViewEvent.LegalRequirementsAccepted -> isBottomNavVisible.value = false
                            is VPaasHolderViewEvent.NavigateToStream -> {
                                // Opens the stream screen as a new activity, passing the raw
                                // broadcast id value.
                                requireActivity().startActivity(LiveStreamActivity.createIntent(requireContext(), event.broadcastId.value))
                            }
                        }

                    }
                }
            }
            setContent {
                CalrivexTheme {
                    VPaasHolderScreen()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the player exists only while the fragment is started.
        viewModel.setUpVideoPlayer()
    }

    override fun onStop() {
        // Released before super.onStop.
        viewModel.releaseVideoPlayer()
        super.onStop()
    }
}
