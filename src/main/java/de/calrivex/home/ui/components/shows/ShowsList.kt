/*
 * Renders the home feed as a single swipe-to-refresh lazy list: a user header item, then show
 * items or loading placeholders, then streamer lanes, then an optional video-apps section. The
 * passed-in state holders supply the view states and callbacks, and the list forwards clicks to
 * them. An effect watches the last visible index and asks the show state for interactions once
 * scrolling passes the loaded shows. The no-internet snackbar is composed after the refresh
 * container and appears only while a refresh has failed.
 */
package de.calrivex.home.ui.components.shows

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.coreUi.states.RefreshState
import de.calrivex.home.ui.ShowsViewState
import de.calrivex.home.ui.StreamAnalyticsData
import de.calrivex.home.ui.StreamerLane
import de.calrivex.home.ui.components.lane.StreamersHomeLane
import de.calrivex.home.ui.components.loading.ShowLoadingItem
import de.calrivex.home.ui.components.loading.userHeaderLoadingItem
import de.calrivex.home.ui.components.userHeader.UserHeader
import de.calrivex.home.ui.model.VideoAppState
import de.calrivex.interactions.ui.model.VotingActions
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.VideoApp
import de.calrivex.videoapps.ui.VideoAppsSection

@Composable
fun ShowsList(
    homeShowState: HomeShowState,
    userHeaderState: UserHeaderState,
    refreshState: RefreshState,
    streamersState: StreamersState,
    videoApp: VideoApp?,
    onVideoAppButtonClicked: (ShowDeepLinkInfo) -> Unit,
    votingActions: VotingActions,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {

    // One remembered list state is shared by the LazyColumn and the effect below, so the effect
    // reads the same scroll position the list reports.
    val listState = rememberLazyListState()

    // Read once per composition and used both as an effect key and to build the show items, so the
    // two stay consistent.
    val showsViewState = homeShowState.showsViewState.value

    // The effect restarts whenever the shifted last visible index or the shows view state changes.
    // Because lastVisibleItemIndex subtracts one for the header, its value lines up with show
    // indexes.
    LaunchedEffect(listState.lastVisibleItemIndex, showsViewState) {
        if (showsViewState is Async.Success) {
            val numberOfLoadedShows = showsViewState.value.numberOfLoadedShows
            // With 5 loaded shows (indexes 0–4), a last visible list index of 6 shifts to 5, and 5
            // > 4 requests interactions for 5. A list index of 5 shifts to 4 and requests nothing.
            // With no visible items the value is -1, which never exceeds numberOfLoadedShows - 1
            // when that count is zero or more.
            if (listState.lastVisibleItemIndex > numberOfLoadedShows - 1) {
                homeShowState.requestShowInteractions(listState.lastVisibleItemIndex)
            }
        }
    }

    // Only status bar padding goes on the refresh container. The caller's modifier is applied to
    // the LazyColumn instead.
    SwipeRefresh(
        modifier = Modifier.statusBarsPadding(),
        state = rememberSwipeRefreshState(refreshState.isRefreshing),
        onRefresh = refreshState.onRefresh
    ) {

        // Zero unless shows loaded successfully. It offsets the analytics positions of the
        // streamer lanes that follow the shows.
        val showsCount = (showsViewState as? Async.Success<ShowsViewState>)
            ?.value?.shows?.count() ?: 0

        LazyColumn(
            contentPadding = contentPadding,
            verticalArrangement =
            Arrangement.spacedBy(
                dimensionResource(id = R.dimen.home_screen_show_items_spacing)
            ),
            modifier = modifier,
            state = listState,
        ) {
            // The header is list index 0 in every state, even when it renders nothing. The
            // one-item shift in lastVisibleItemIndex relies on this.
            item {
                when (val viewState = userHeaderState.userViewState.userData) {
                    is Async.Success -> UserHeader(
                        viewState.value,
                        onNotificationsIconClick = userHeaderState.onNotificationsIconClick,
                        onNotificationsPermissionRequested = userHeaderState.onNotificationsPermissionRequested,
                        onProfileImageClick = userHeaderState.onProfileImageClick
                    )
                    is Async.Loading -> userHeaderLoadingItem()
                    is Async.Fail -> TODO()
                    is Async.Uninitialized -> {}
                }
            }

            // Uninitialized adds no items, while Loading adds two placeholder rows in place of
            // shows.
            when (showsViewState) {
                is Async.Uninitialized -> Unit
                is Async.Loading -> items(2) { ShowLoadingItem() }
                is Async.Success -> {
                    // One item per show, looked up by position in the shows list.
                    items(showsViewState.value.shows.count()) {
                        val showViewState = showsViewState.value.shows[it]

                        // Each show gets its own deep link info, paired with the shared button
                        // callback.
                        val videoApp = VideoAppState(
                            showDeepLinkInfo = showViewState.showDeepLinkInfo,
                            onVideoAppButtonClicked = onVideoAppButtonClicked
                        )

                        // Streamer clicks inside a show report analytics built from that show: its
                        // id, its display name in two fields, its item position, the clicked
                        // position, its streamer count (0 when it has none) and its tracking id
                        // (or an empty string).
                        showItem(
                            showViewState = showViewState,
                            videoAppState = videoApp,
                            onShowItemClick = homeShowState.onShowItemClick,
                            votingActions = votingActions,
                            onTalentsLaneClick = homeShowState.onTalentsLaneClick,
                            onStreamersLaneClick = streamersState.onStreamersLaneClick,
                            onStreamerClick = { id, position ->
                                streamersState.onStreamerClick(
                                    id, StreamAnalyticsData(
                                        showViewState.showId,
                                        showViewState.displayName,
                                        showViewState.displayName,
                                        showViewState.itemPosition,
                                        position,
                                        showViewState.streamers?.items?.size ?: 0,
                                        showViewState.laneTrackingId ?: ""
                                    )
                                )
                            },
                            onCharacterClick = homeShowState.onCharacterClick,
                            )

                    }
                }
                is Async.Fail -> TODO()
            }

            // Lanes are drawn only after they load successfully. Lanes with no streamers are
            // filtered out, so they take no list slots and no index.
            if (streamersState.streamersViewState.lanes is Async.Success) {
                val streamerLanes = streamersState.streamersViewState.lanes.value
                    .filter { lane -> lane.streamers.items.any() }
                // The index counts within the filtered lanes, not within the full lane list.
                items(streamerLanes.size) { index ->
                    val streamLane = streamerLanes[index]

                    // The spacer acts as a divider. The outer bottom padding separates it from the
                    // lane, and the inner padding, drawn over the background colour, sets its
                    // height.
                    Spacer(
                        modifier = Modifier
                            .padding(bottom = dimensionResource(id = R.dimen.home_screen_stream_lane_divider_padding_bottom))
                            .fillMaxWidth()
                            .background(color = Theme.colors.background)
                            .padding(dimensionResource(id = R.dimen.home_screen_stream_lane_divider_height))
                    )

                    // A lane click passes its tag ids and title. A streamer click reports position
                    // index + showsCount, so with 3 shows the second lane (index 1) reports 4.
                    StreamersHomeLane(
                        title = streamLane.title,
                        streamers = streamLane.streamers,
                        tags = streamLane.tags,
                        onClick = {
                            streamersState.onStreamersLaneClick(
                                streamLane.tags.map { tag -> tag.id },
                                streamLane.title
                            )
                        },
                        onStreamerClick = { id, position ->
                            streamersState.onStreamerClick(
                                id,
                                StreamAnalyticsData(
                                    streamLane.id,
                                    streamLane.title ?: "",
                                    streamLane.title ?: "",
                                    index + showsCount,
                                    position,
                                    streamLane.streamers.items.size,
                                    streamLane.trackingId ?: ""
                                )
                            )
                        }
                    )
                }
            }

            // The section is added only when a video app is present. Its button wraps that app as
            // a NonStreamableShow deep link.
            if (videoApp != null) {
                item {
                    VideoAppsSection(
                        onButtonClicked = {
                            onVideoAppButtonClicked(
                                ShowDeepLinkInfo.NonStreamableShow(videoApp)
                            )
                        },
                        modifier = Modifier
                            .background(color = Theme.colors.background)
                            .padding(
                                horizontal = MaterialTheme.spacing.medium,
                                vertical = dimensionResource(R.dimen.home_screen_video_apps_section_bottom_padding)
                            )
                    )
                }

            }
        }
    }

    // The snackbar sits outside the refresh container and stays composed for as long as
    // refreshFailed is true.
    if (refreshState.refreshFailed) {
        NoInternetSnackbar()
    }
}

// Index of the last visible item, shifted by one because the user header is the first list item.
val LazyListState.lastVisibleItemIndex: Int
    get() = layoutInfo.visibleItemsInfo.lastOrNull()?.index?.minus(1) ?: -1
