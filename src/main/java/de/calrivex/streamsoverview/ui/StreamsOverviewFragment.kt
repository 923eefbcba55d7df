/*
 * Shows a tag-filtered list of live streams, built with Compose inside a fragment. Callers create
 * the arguments with newArguments, and the view model receives the tags and the title from them.
 * Each kind of view state comes from its own flow, is collected as Compose state and is passed to
 * StreamsOverviewScreen. User actions call back into the view model. One-off events collected in
 * onCreateView open the stream activity or leave the screen.
 */
package de.calrivex.streamsoverview.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.livelegaloverlay.ui.LiveLegalOverlay
import de.calrivex.streamsoverview.ui.components.EmptyStreamScreen
import de.calrivex.streamsoverview.ui.components.streamsGrid
import de.calrivex.streamsoverview.ui.components.StreamsOverviewHeader
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.spacing
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class StreamsOverviewFragment : Fragment() {

    /**
     * Built lazily on first access, with the tags list first and the title second;
     * requireArguments throws if the fragment was created without a bundle, so create it with
     * newArguments.
     */
    private val viewModel: StreamsOverviewViewModel by viewModel {
        parametersOf(
            requireArguments().getStringArray(ARG_TAGS)?.toList() ?: IllegalStateException("Missing tags"),
            requireArguments().getString(ARG_TITLE)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // repeatOnLifecycle on the view lifecycle means events are only collected while the view
        // is at least STARTED; collection is cancelled on stop and restarted on the next start.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { event ->
                    when (event) {
                        is StreamsOverviewViewEvent.NavigateToStream -> {
                            // Only the raw value of the broadcast id goes into the intent.
                            requireActivity()
                                .startActivity(LiveStreamActivity.createIntent(requireContext(), event.broadcastId.value))
                        }
                        StreamsOverviewViewEvent.InvalidTrackerId -> {
                            // Leaves this screen entirely rather than showing an error.
                            findNavController().popBackStack()
                        }
                    }
                }
            }
        }
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so it is disposed
            // when the view is destroyed rather than on window detach.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // stateFlowOf selects the state of one class; the default instance passed to
                // collectAsState is shown until that flow first emits, so the first frame renders
                // empty defaults.
                val streamsData by viewModel.stateFlowOf(StreamsOverviewViewState.Streams::class)
                    .collectAsState(StreamsOverviewViewState.Streams())
                val isRefreshing by viewModel.stateFlowOf(StreamsOverviewViewState.SwipeRefreshState::class)
                    .collectAsState(StreamsOverviewViewState.SwipeRefreshState())
                val refreshFailed by viewModel.stateFlowOf(StreamsOverviewViewState.RefreshFailed::class)
                    .collectAsState(StreamsOverviewViewState.RefreshFailed())
                val liveLegalOverlayVisible by viewModel.stateFlowOf(StreamsOverviewViewState.LiveLegalOverlay::class)
                    .collectAsState(StreamsOverviewViewState.LiveLegalOverlay())
                AppTheme {
                    StreamsOverviewScreen(streamsData, isRefreshing, refreshFailed, liveLegalOverlayVisible)
                }
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun StreamsOverviewScreen(
        streamsData: StreamsOverviewViewState.Streams,
        isRefreshing: StreamsOverviewViewState.SwipeRefreshState,
        refreshFailed: StreamsOverviewViewState.RefreshFailed,
        liveLegalOverlayVisible: StreamsOverviewViewState.LiveLegalOverlay
    ) {
        // The indicator stays visible while isRefreshing is true, so the view model must emit a
        // false SwipeRefreshState after refreshStreams finishes.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = isRefreshing.isRefreshing),
            onRefresh = { viewModel.refreshStreams() },
            modifier = Modifier.systemBarsPadding()
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                val streams = streamsData.data
                // Only the Success case adds items; in any other state the column stays empty,
                // including the header and its back button.
                if (streams is Async.Success) {
                    val data = streams.value
                    stickyHeader {
                        // The title falls back to the generic streams string when tagName is null.
                        StreamsOverviewHeader(
                            title = data.tagName ?: stringResource(id = R.string.streams),
                            onBackClick = { findNavController().popBackStack() }
                        )
                    }
                    item {
                        communityDescriptionLambda()
                    }
                    if (data.streamers.items.isNotEmpty()) {
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        // A click does not navigate directly; it only stores the id and sets
                        // legalAcceptedState, and this screen opens the stream only when a
                        // NavigateToStream event arrives.
                        streamsGrid(
                            streams = data.streamers.items,
                            onStreamClick = { streamId ->
                                viewModel.selectedStreamId = BroadcastId(streamId)
                                viewModel.legalAcceptedState.value = true
                            }
                        )
                    } else {
                        item {
                            // The view model is told to switch to the live tab before this screen
                            // pops itself off the back stack.
                            EmptyStreamScreen(
                                onButtonClick = {
                                    viewModel.goToLiveTab()
                                    findNavController().popBackStack()
                                },
                                modifier = Modifier.padding(top = MaterialTheme.spacing.medium)
                            )
                        }
                    }
                }
            }
            // Placed after the list inside the refresh container, so it is drawn above the list.
            LiveLegalOverlay(
                liveLegalOverlayViewState = liveLegalOverlayVisible.value,
                onHideLegalOverlay = viewModel::hideLegalOverlay,
                onAcceptLegalRequirementsClick = viewModel::acceptLegalRequirements
            )
        }

        // Emitted outside SwipeRefresh, so the snackbar does not scroll or refresh with the list.
        if (refreshFailed.failed) {
            NoInternetSnackbar()
        }
    }

    companion object {
        /**
         * Tags are stored as an array because the view model initializer reads them with
         * getStringArray; the title may be null, and a null title is read back as null.
         */
        fun newArguments(title: String?, tags: List<String>): Bundle =
            bundleOf(
                ARG_TAGS to tags.toTypedArray(),
                ARG_TITLE to title
            )

        /**
         * These keys are shared by newArguments and the view model initializer, so renaming them
         * here changes both sides together.
         */
        private const val ARG_TAGS = "tags"
        private const val ARG_TITLE = "title"
    }
}
