/*
 * Shows a TV show's detail page as a Compose screen inside a Fragment, with the screen's state and
 * actions held by a Koin-provided ShowDetailsViewModel. One-off events from the view model's
 * eventFlow are collected while the view is started and become a back navigation, a livestream
 * activity launch or an error snackbar. The screen's state is split into typed slices, each read
 * with viewStateFlow(SomeState::class) and grouped into holder objects together with click
 * callbacks. Those callbacks navigate, log analytics events, or write back into the view model
 * (broadcastId, overlayVisible, votingFailedFlow), which then feeds new state to the screen.
 */
package de.calrivex.showdetails.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.collectAsState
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
import de.calrivex.analytics.model.EventProperties.LANE_NAME
import de.calrivex.analytics.model.EventProperties.LANE_POSITION
import de.calrivex.analytics.model.EventProperties.LANE_TRACKING_ID
import de.calrivex.analytics.model.EventProperties.NUMBER_OF_TEASERS
import de.calrivex.analytics.model.EventProperties.TARGET_CHANNEL_NAME
import de.calrivex.analytics.model.EventProperties.TARGET_CONTENT_ID
import de.calrivex.analytics.model.EventProperties.TARGET_CONTENT_TITLE
import de.calrivex.analytics.model.EventProperties.TARGET_FORMAT_ID
import de.calrivex.analytics.model.EventProperties.TARGET_FORMAT_TITLE
import de.calrivex.analytics.model.EventProperties.TARGET_SCREEN_NAME
import de.calrivex.analytics.model.EventProperties.TEASER_NAME
import de.calrivex.analytics.model.EventProperties.TEASER_POSITION
import de.calrivex.analytics.model.EventProperties.TEASER_TRACKING_ID
import de.calrivex.analytics.model.Screen
import de.calrivex.character.ui.CharacterFragment
import de.calrivex.core.utils.navigateIfActionExists
import de.calrivex.coreUi.utils.launchSnackbar
import de.calrivex.showdetails.ui.model.AdditionalShowContentState
import de.calrivex.showdetails.ui.model.LegalOverlayState
import de.calrivex.showdetails.ui.model.ShowDetailsVotingsState
import de.calrivex.showdetails.ui.model.StreamerLaneActions
import de.calrivex.streamsoverview.ui.StreamsOverviewFragment
import de.calrivex.ui.theme.AppTheme
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class ShowDetailsFragment : Fragment() {

    /**
     * The view model gets two constructor parameters in this order: the show id argument, then the
     * interaction id argument, which is nullable when the fragment was opened without one.
     */
    private val viewModel by viewModel<ShowDetailsViewModel> {
        val showId = requireArguments().getString(ARG_SHOW_ID) ?: IllegalStateException("Missing Show ID")
        parametersOf(
            showId,
            requireArguments().getString(ARG_INTERACTION_ID)
        )
    }

    /**
     * Resolved lazily through Koin, so the analytics instance is first looked up when a streamer
     * or voting click logs an event.
     */
    private val analyticsWrapper: AnalyticsWrapper by inject()

    /**
     * Shared by the event collector, which shows the failure snackbar, and by ShowDetailsScreen,
     * which renders it. Keeping it as a fragment field keeps the same instance across
     * recompositions.
     */
    private val snackbarHostState = SnackbarHostState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The coroutine lives in the fragment's scope, but repeatOnLifecycle on the view lifecycle
        // runs the collect block only while the view is at least STARTED. The block is cancelled
        // on stop and started again on the next start.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect {
                    when (it) {
                        // Reports the bad id to the view model first, then leaves the screen, so
                        // the user never stays on a page for a show that cannot be loaded.
                        ShowDetailsViewEvent.InvalidShowId -> {
                            viewModel.reportInvalidShowId()
                            findNavController().popBackStack()
                        }

                        is ShowDetailsViewEvent.NavigateToStream -> {
                            // The broadcast id is a wrapper type, and its raw value is what
                            // LiveStreamActivity.createIntent takes.
                            it.broadcastId.let { broadcastId ->
                                requireActivity().startActivity(
                                    LiveStreamActivity.createIntent(requireContext(), broadcastId.value)
                                )
                            }
                        }

                        // The snackbar runs in the fragment's lifecycleScope rather than in the
                        // collecting coroutine, so collection goes on right away without waiting
                        // for the snackbar to finish.
                        ShowDetailsViewEvent.InvalidInteractionId -> snackbarHostState.launchSnackbar(
                            lifecycleScope,
                            getString(R.string.that_didnt_work)
                        )
                    }
                }
            }
        }

        // With DisposeOnViewTreeLifecycleDestroyed, the composition is disposed when the
        // fragment's view lifecycle is destroyed, not when the view is detached. This keeps it
        // working across fragment view recreation on the back stack.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Each state slice is collected with a default-constructed instance as its initial
                // value, so the first frame renders with empty defaults before the view model
                // emits.
                val showDetails = viewModel.viewStateFlow(ShowDetailsViewState.ShowDetailsState::class)
                    .collectAsState(ShowDetailsViewState.ShowDetailsState()).value
                val liveVoting = viewModel.viewStateFlow(ShowDetailsViewState.LiveVoting::class)
                    .collectAsState(ShowDetailsViewState.LiveVoting()).value
                AppTheme {
                    // Arguments are positional: interactions, open-voting failure state, streamer
                    // lane actions, then callbacks for the talent list, character details, opening
                    // a voting, and reporting a voting failure.
                    val votingsState = ShowDetailsVotingsState(
                        viewModel.viewStateFlow(ShowDetailsViewState.Interactions::class)
                            .collectAsState(ShowDetailsViewState.Interactions()).value,
                        viewModel.viewStateFlow(ShowDetailsViewState.OpenVotingFailed::class)
                            .collectAsState(ShowDetailsViewState.OpenVotingFailed()).value,
                        StreamerLaneActions(
                            onStreamerLaneClick = { initialStreamerId, streamChannelId ->
                                findNavController().navigateIfActionExists(
                                    actionId = R.id.show_details_to_streamer_list,
                                    StreamsOverviewFragment.newArguments(
                                        streamChannelId,
                                        listOfNotNull(initialStreamerId)
                                    )
                                )
                            },
                            onStreamerClick = { streamerId, streamData ->
                                analyticsWrapper.logEvent(
                                    Event.OPEN_LIVESTREAM,
                                    mapOf(
                                        TARGET_SCREEN_NAME to Screen.STREAM.screenName,
                                        TARGET_FORMAT_TITLE to streamData?.showTitle,
                                        TARGET_FORMAT_ID to streamData?.showId,
                                        TARGET_CONTENT_TITLE to getString(R.string.not_set),
                                        TARGET_CONTENT_ID to getString(R.string.not_set),
                                        TARGET_CHANNEL_NAME to getString(R.string.calrivex),
                                        LANE_NAME to streamData?.laneTitle,
                                        LANE_POSITION to streamData?.lanePosition,
                                        TEASER_POSITION to streamData?.teaserPosition,
                                        TEASER_NAME to getString(R.string.user_livestream),
                                        NUMBER_OF_TEASERS to streamData?.numberOfTeasers,
                                        TEASER_TRACKING_ID to getString(R.string.not_set),
                                        LANE_TRACKING_ID to streamData?.laneTrackingId,
                                    )
                                )
                                viewModel.broadcastId = streamerId
                                viewModel.overlayVisible.value = true
                            }
                        ),
                        { id ->
                            findNavController().navigateIfActionExists(
                                actionId = R.id.show_details_to_talent_list,
                                bundleOf(
                                    ARG_SHOW_ID to id
                                )
                            )
                        },
                        { talentId, showId ->
                            findNavController().navigateIfActionExists(
                                actionId = R.id.show_details_to_character_details,
                                CharacterFragment.createArguments(talentId, showId)
                            )
                        },
                        { interactionState, openLink ->
                            val voting = interactionState.voting
                            // The OPEN_VOTING event is logged before the interaction link is
                            // handed to openLink. The lane name comes from a string resource
                            // rather than from the interaction state.
                            analyticsWrapper.logEvent(
                                Event.OPEN_VOTING,
                                mapOf(
                                    TARGET_SCREEN_NAME to Screen.VOTING.screenName,
                                    TARGET_FORMAT_TITLE to interactionState.showTitle,
                                    TARGET_FORMAT_ID to interactionState.showId,
                                    LANE_NAME to resources.getString(R.string.your_opinion_counts),
                                    LANE_POSITION to interactionState.showPosition,
                                    TEASER_POSITION to interactionState.teaserPosition,
                                    TEASER_NAME to voting.entryPoint.title,
                                    NUMBER_OF_TEASERS to interactionState.numberOfTeasers
                                )
                            )
                            // openLink is supplied by the composable that calls this callback, so
                            // how the link is opened is decided on the screen side.
                            openLink(voting.interactionLink)
                        },
                        {
                            // tryEmit does not suspend and its Boolean result is ignored here. If
                            // the flow cannot take the value right away, this failure signal is
                            // not delivered.
                            viewModel.votingFailedFlow.tryEmit(Unit)
                        }
                    )
                    // Groups the FAQ slice with the video callbacks. Setting the URL and showing
                    // the video are separate view model calls, so the screen passes the URL before
                    // requesting playback.
                    val additionalViewState = AdditionalShowContentState(
                        faqContentState = viewModel.viewStateFlow(ShowDetailsViewState.FaqContent::class)
                            .collectAsState(ShowDetailsViewState.FaqContent()).value,
                        onSetVideoUrl = { videoUrl ->
                            viewModel.setVideoUrl(videoUrl)
                        },
                        onVideoClick = {
                            viewModel.showVideo()
                        }
                    )
                    // Works with onStreamerClick, which sets overlayVisible to true after storing
                    // broadcastId. Here onHideLegalOverlay sets it back to false, and accepting
                    // goes to acceptLegalRequirements.
                    val legalOverlayState = LegalOverlayState(
                        liveLegalOverlayViewState = viewModel.viewStateFlow(ShowDetailsViewState.LiveLegalOverlay::class)
                            .collectAsState(ShowDetailsViewState.LiveLegalOverlay()).value,
                        onHideLegalOverlay = {
                            viewModel.overlayVisible.value = false
                        },
                        onAcceptLegalRequirementsClick = {
                            viewModel.acceptLegalRequirements()
                        }
                    )
                    // Gets every collected slice plus the shared snackbar host. Back clicks pop
                    // the nav back stack just as the InvalidShowId event does.
                    ShowDetailsScreen(
                        showDetailsState = showDetails,
                        additionalShowContentState = additionalViewState,
                        legalOverlayState = legalOverlayState,
                        votingsState = votingsState,
                        liveVotingViewState = liveVoting,
                        errorSnackbarHostState = snackbarHostState,
                        onVideoAppButtonClicked = { video ->
                            viewModel.videoAppsClick(video)
                        },
                        onBackClick = {
                            findNavController().popBackStack()
                        }
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key read for the view model's show id. It is also reused as the key when passing
         * an id to the talent list destination.
         */
        private const val ARG_SHOW_ID = "show_id"
        /**
         * Optional bundle key. A missing value reaches the view model as null.
         */
        private const val ARG_INTERACTION_ID = "interaction_id"
    }
}
