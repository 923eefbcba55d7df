/*
 * Shows a Compose screen inside a fragment that lists channels and surveys as tappable images,
 * with pull-to-refresh, an offline snackbar and a live interaction bar laid over the bottom of the
 * list. The view model is read through separate flows, one per view-state class, and each flow
 * starts from a default instance until it emits. Tapping an item logs an analytics event and then
 * navigates to show details with the show id. Tapping an interaction in the bar stores its link,
 * which keeps a voting dialog open until it is dismissed.
 */
package de.calrivex.channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.configuration.ui.DraftShowIndicator
import de.calrivex.core.utils.navigateIfActionExists
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.coreUi.utils.ScreenViewTracker
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.liveInteractionBar.ui.LiveInteractionBar
import de.calrivex.liveInteractionBar.ui.backgroundHeight
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChannelsFragment : Fragment() {
    /**
     * Koin resolves this lazily, on first access, which happens when ChannelsScreen first
     * composes.
     */
    val viewModel by viewModel<ChannelsViewModel>()
    private val analytics by inject<AnalyticsWrapper>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle rather than to the fragment,
            // so it is disposed with the view in onDestroyView and rebuilt when a new view is
            // created.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    ChannelsScreen()
                }
            }
        }
    }

    @Composable
    private fun ChannelsScreen() {
        // stateFlowOf yields only the slice of that class; the default initial value lets the
        // first frame render before the view model emits anything.
        val channels = viewModel.stateFlowOf(ChannelsViewState.Channels::class)
            .collectAsState(initial = ChannelsViewState.Channels()).value
        val refreshFailed = viewModel.stateFlowOf(ChannelsViewState.RefreshFailed::class)
            .collectAsState(initial = ChannelsViewState.RefreshFailed()).value
        val swipeRefresh = viewModel.stateFlowOf(ChannelsViewState.SwipeRefreshState::class)
            .collectAsState(initial = ChannelsViewState.SwipeRefreshState()).value
        val surveys = viewModel.stateFlowOf(ChannelsViewState.Surveys::class)
            .collectAsState(initial = ChannelsViewState.Surveys()).value
        // Unlike the slices above, this one is read through a delegate, so each access to
        // liveVoting reads the current State value.
        val liveVoting by viewModel.stateFlowOf(ChannelsViewState.LiveVoting::class)
            .collectAsState(initial = ChannelsViewState.LiveVoting())

        // Null means no voting dialog. rememberSaveable keeps the chosen link across configuration
        // changes, which needs InteractionLink to be storable in a Bundle.
        var votingInteractionLink: InteractionLink? by rememberSaveable {
            mutableStateOf<InteractionLink?>(null)
        }

        ScreenViewTracker(Screen.ALL_SHOWS)

        Box(modifier = Modifier.fillMaxSize()) {
            // isRefreshing is passed in on every recomposition, so the spinner follows the view
            // model's SwipeRefreshState and stops only when the view model clears that flag.
            val pullRefreshState =
                rememberSwipeRefreshState(isRefreshing = swipeRefresh.isRefreshing)
            SwipeRefresh(
                state = pullRefreshState,
                onRefresh = { viewModel.runCommand { viewModel.refreshChannels() } },
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize(),
            ) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = MaterialTheme.spacing.medium),
                    contentPadding = PaddingValues(bottom = backgroundHeight(state = liveVoting.interactionBarViewState)),
                ) {
                    // The header item is added in every state, including Uninitialized, so it
                    // shows before any data arrives.
                    item(content = hereYouCanParticipateLambda)
                    when (val channelsState = channels.channels) {
                        Async.Uninitialized -> {}
                        Async.Loading -> item(content = progressIndicatorLambda)
                        is Async.Success -> {
                            items(channelsState.value) { channel ->
                                ChannelDataItem(channel)
                            }
                        }

                        is Async.Fail -> {
                            TODO()
                        }
                    }
                    item(content = whereElseWouldYouLikeToParticipateLambda)

                    when (val surveysState = surveys.surveys) {
                        Async.Uninitialized -> {}
                        // Surveys add no placeholder while loading, so only the header above them
                        // is visible.
                        Async.Loading -> {
                        }

                        is Async.Success -> {
                            // Surveys render through ChannelDataItem too, so tapping a survey logs
                            // the same event and navigates to show details with its showId.
                            items(surveysState.value) { survey ->
                                ChannelDataItem(survey)
                            }
                        }

                        is Async.Fail -> TODO()
                    }
                }

                // Stays on screen for as long as the RefreshFailed slice reports failure, and the
                // list remains in place beneath it.
                if (refreshFailed.failed) {
                    NoInternetSnackbar()
                }
            }
            // The bar sits outside SwipeRefresh, so the pull gesture does not move it. It is drawn
            // only while the interaction bar state is non-null.
            liveVoting.interactionBarViewState?.let {
                LiveInteractionBar(
                    viewState = it,
                    onInteractionClick = { votingInteractionLink = it },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }

            votingInteractionLink?.let {
                // Dismissing resets the link to null, which removes the dialog on the next
                // recomposition.
                VotingDialog(interactionLink = it, onDismissRequest = { votingInteractionLink = null })
            }
        }
    }

    @Composable
    private fun ChannelDataItem(data: ChannelData) {
        // The bottom padding comes from a dimension resource and sets the gap between list items.
        Box(
            modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.channels_item_spacing))
        ) {
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(MaterialTheme.shapes.medium)
                    .clickable {
                        val showId = data.showId

                        // The event is logged before navigating. The lane name reuses the show
                        // title, and the position comes from the item's own showPosition.
                        analytics.logEvent(
                            Event.OPEN_SHOW_DETAILS, mapOf(
                                EventProperties.TARGET_SCREEN_NAME to Screen.FORMAT_DETAIL.screenName,
                                EventProperties.TARGET_FORMAT_TITLE to data.showTitle,
                                EventProperties.TARGET_FORMAT_ID to showId,
                                EventProperties.LANE_NAME to data.showTitle,
                                EventProperties.LANE_POSITION to data.showPosition
                            )
                        )
                        // The id is put under the key "show_id", so the destination must read it
                        // with that same key.
                        findNavController().navigateIfActionExists(
                            actionId = R.id.channels_to_show_details,
                            bundleOf("show_id" to showId)
                        )
                    },
                model = data.image.url,
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
            // The draft badge is overlaid at the bottom-end corner of the image, and only for
            // items whose isDraft is true.
            if (data.isDraft) DraftShowIndicator(Modifier.align(Alignment.BottomEnd))
        }
    }
}
