/*
 * Builds the live entrance page, a pull-to-refresh vertical list with a header, a horizontally
 * snapping row of videos, a grid of current streamers (or an empty-state card) and a button to see
 * more streams. Refresh state, streamer data and the underage flag arrive from the caller, and
 * every user action is passed back out through the callback parameters. A "go live" button floats
 * over the bottom of the list only for age-verified users. Its measured height is fed back into
 * the list's bottom padding, so the last rows can scroll clear of it.
 */
package de.calrivex.liveEntrancePage.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.LiveIndicatorIcon
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.coreUi.components.PrimaryButton
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.coreUi.states.RefreshState
import de.calrivex.coreUi.utils.pxToDp
import de.renmezo.calrivex.R
import de.calrivex.streamsoverview.ui.components.streamsGrid
import de.calrivex.ui.theme.colorPeach
import de.calrivex.ui.theme.description
import de.calrivex.ui.theme.getSpacing
import de.calrivex.vpaas.ui.EntrancePageData
import de.calrivex.vpaas.ui.VPaasHolderViewState

/**
 * Stateless apart from the measured button size; the caller owns refreshing, data loading and
 * navigation, and this function only reads the states and invokes callbacks.
 */
@SuppressLint("ComposeModifierMissing")
@Composable
fun LiveEntranceScreen(
    entrancePageData: EntrancePageData,
    streamers: VPaasHolderViewState.Streamers,
    refreshState: RefreshState,
    isUserUnderaged: VPaasHolderViewState.IsUserUnderaged,
    onGoButtonClick: () -> Unit,
    onPlayClick: (videoUrl: String) -> Unit,
    onGoLiveButtonClick: () -> Unit,
    onStreamClick: (username: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the floating button's height in pixels, written by onGloballyPositioned below; it
    // stays zero until that button has been laid out.
    var size by remember { mutableStateOf(IntSize.Zero) }
    val buttonSize = dimensionResource(R.dimen.live_entrance_page_content_padding_bottom)
    // Bottom padding is the dimension resource plus the button height in dp, e.g. 80dp plus a 56dp
    // button gives 136dp, so list content can scroll above the overlay.
    val paddingBottom = buttonSize + pxToDp(size.height)
    val underagedState = isUserUnderaged.value
    // Verified only when the underage lookup succeeded with false; loading or failed lookups count
    // as not verified, which hides both go-live buttons.
    val ageVerified = if (underagedState is Async.Success<Boolean>) underagedState.value.not() else false
    // The indicator is driven by refreshState.isRefreshing, so it stops spinning only when the
    // caller reports the refresh has finished.
    val refreshStateSwipeRefreshState = rememberSwipeRefreshState(refreshState.isRefreshing)
    SwipeRefresh(
        state = refreshStateSwipeRefreshState,
        onRefresh = {
            refreshState.onRefresh()
        },
    ) {
        // The caller's modifier applies to this Box, not to the list or the button inside it.
        Box(modifier = modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                contentPadding = PaddingValues(bottom = paddingBottom),
            ) {
                item {
                    ThemeText(
                        text = entrancePageData.displayName,
                        modifier = Modifier
                            .padding(horizontal = MaterialTheme.getSpacing().large)
                            .padding(top = MaterialTheme.getSpacing().large),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h1,
                    )
                }
                item {
                    ThemeText(
                        text = entrancePageData.description,
                        modifier = Modifier.padding(MaterialTheme.getSpacing().medium),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.description,
                    )
                }
                item {
                    StartFooter()
                }
                item {
                    VideosRow(
                        videos = entrancePageData.videos,
                        onStreamClick = onPlayClick
                    )
                }
                val streamersState = streamers.data
                // Any non-success state shows neither the streams title nor the grid nor the empty
                // card; the remaining items still render.
                if (streamersState is Async.Success<*>) {
                    // The success value must be LaneItems.Streamers, otherwise this cast throws.
                    val laneStreamers = streamersState.value as de.calrivex.home.ui.components.lane.LaneItems.Streamers
                    item {
                        StreamsTitle()
                    }
                    if (laneStreamers.items.isNotEmpty()) {
                        // Highest viewer counts come first, e.g. counts 5, 40 and 12 are shown as
                        // 40, 12, 5.
                        streamsGrid(
                            streams = laneStreamers.items.sortedByDescending { it.viewersCount },
                            onStreamClick = onStreamClick,
                        )
                    } else {
                        // Shown only after a successful load that returned no streamers; its
                        // go-live button follows the same age check as the floating one.
                        item {
                            // Card to show only if streams are empty
                            EmptyStreamsCard(
                                showGoLiveButton = ageVerified,
                                onButtonClick = onGoLiveButtonClick,
                                modifier = Modifier.padding(
                                    start = MaterialTheme.getSpacing().medium,
                                    end = MaterialTheme.getSpacing().medium,
                                ),
                            )
                        }
                    }
                }
                // Appended last regardless of the streamer state.
                item {
                    showMoreLiveStreamsButton(
                        onGoButtonClick,
                        Modifier.padding(MaterialTheme.getSpacing().medium),
                    )
                }
            }
            // The onGloballyPositioned callback writes the measured size, which changes
            // paddingBottom and recomposes the list.
            if (ageVerified) {
                PrimaryButton(
                    textId = R.string.go_live,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(
                            top = MaterialTheme.getSpacing().large,
                            bottom = MaterialTheme.getSpacing().medium,
                        )
                        .onGloballyPositioned { size = it.size },
                    backgroundColor = colorPeach,
                    contentColor = Color.White,
                    enabled = true,
                    buttonPadding = PaddingValues(
                        horizontal = MaterialTheme.getSpacing().big,
                        vertical = MaterialTheme.getSpacing().medium,
                    ),
                    onClick = onGoLiveButtonClick,
                )
            }
        }
    }
    // Placed after SwipeRefresh, so the snackbar is emitted as a sibling of the refreshable
    // content and appears whenever the last refresh failed.
    if (refreshState.refreshFailed) {
        NoInternetSnackbar()
    }
}

/**
 * Section header for the streamer grid, a live indicator icon followed by the community title,
 * vertically centred in one row.
 */
@Composable
private fun StreamsTitle() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = MaterialTheme.getSpacing().medium,
                top = MaterialTheme.getSpacing().large,
                end = MaterialTheme.getSpacing().medium,
                bottom = MaterialTheme.getSpacing().medium,
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LiveIndicatorIcon()
        ThemeText(
            text = stringResource(R.string.joynme_community),
            modifier = Modifier.padding(horizontal = MaterialTheme.getSpacing().extraSmall),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2,
        )
    }
}

/**
 * Horizontal carousel of videos whose items are each 82% of the screen width; a fling moves at
 * most one item forward or back. Tapping an item passes its video URL to onStreamClick.
 */
@OptIn(dev.chrisbanes.snapper.ExperimentalSnapperApi::class)
@Composable
private fun VideosRow(
    videos: List<EntrancePageData.Video>,
    onStreamClick: ((videoUrl: String) -> Unit),
    modifier: Modifier = Modifier,
) {
    val state = rememberLazyListState()

    // The snap target is clamped to one step from the starting item, e.g. starting at index 3 with
    // a fling aimed at index 7 snaps to 4.
    val flingBehavior = rememberSnapperFlingBehavior(
        lazyListState = state,
        snapIndex = { _, startIndex, targetIndex ->
            targetIndex.coerceIn(
                startIndex - 1,
                startIndex + 1
            )
        })

    // Width comes from the current configuration, so it is recomputed whenever the configuration
    // changes, such as on rotation.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // For a 360dp wide screen this gives 295.2dp per item.
    val widthOfVideoItem = screenWidthDp * 0.82f

    // A lone video is centred: on a 360dp screen the padding is (360 - 295.2) / 2 = 32.4dp on each
    // side. With two or more videos, the medium spacing is used so the next item peeks in.
    val leftPaddingOfVideosRow = if (videos.size == 1) {
        (screenWidthDp - widthOfVideoItem) / 2
    } else {
        MaterialTheme.getSpacing().medium
    }


    // The contentPadding is horizontal, so the same value also pads the end of the row.
    LazyRow(
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(
            horizontal = leftPaddingOfVideosRow
        ),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.getSpacing().medium),
        flingBehavior = flingBehavior,
    ) {
        // Every item gets the same fixed width, which the snapping and centring above depend on.
        items(videos) { video ->
            VideoItem(video, onPlayClick = onStreamClick, modifier = Modifier.width(widthOfVideoItem))
        }
    }
}
