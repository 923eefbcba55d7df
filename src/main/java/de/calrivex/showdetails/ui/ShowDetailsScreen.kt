/*
 * Renders one show's details page as a scrolling list with overlays. It also opens a voting dialog
 * and scrolls to the first immediately openable voting section. Loaded show data drives the list:
 * a header item, an optional banner, the voting items once interactions load, and a trailing
 * video-app item. One LazyListState is shared by the list, the toolbar and the auto-scroll, and
 * one bottom sheet state is shared by the header item and the extra-content sheet. Immediate open,
 * voting click and the live interaction bar all write the saved votingInteractionLink, whose
 * non-null value shows VotingDialog until it is dismissed.
 */
package de.calrivex.showdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.AnimatedSnackbar
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.coreUi.components.ScrollableToolbar
import de.calrivex.coreUi.utils.ScreenViewTracker
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.liveInteractionBar.ui.LiveInteractionBar
import de.calrivex.liveInteractionBar.ui.backgroundHeight
import de.calrivex.livelegaloverlay.ui.LiveLegalOverlay
import de.calrivex.showdetails.ui.components.ShowBanner
import de.calrivex.showdetails.ui.components.ShowDataItem
import de.calrivex.showdetails.ui.components.votingItems
import de.calrivex.showdetails.ui.contentpage.AdditionalShowContentSheet
import de.calrivex.showdetails.ui.model.AdditionalShowContentState
import de.calrivex.showdetails.ui.model.LegalOverlayState
import de.calrivex.showdetails.ui.model.ShowDetailsVotingsState
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.ui.VideoAppsSection
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.calrivex.R

import kotlinx.coroutines.launch

/**
 * Callers pass in all data and callbacks; the screen itself holds only the list state, the sheet
 * state, the dialog link and the flag that ends the auto-scroll.
 */
@Composable
fun ShowDetailsScreen(
    showDetailsState: ShowDetailsViewState.ShowDetailsState,
    additionalShowContentState: AdditionalShowContentState,
    legalOverlayState: LegalOverlayState,
    votingsState: ShowDetailsVotingsState,
    liveVotingViewState: ShowDetailsViewState.LiveVoting,
    errorSnackbarHostState: SnackbarHostState,
    onVideoAppButtonClicked: (showDeepLinkInfo: ShowDeepLinkInfo) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by LazyColumn, ScrollableToolbar and the auto-scroll at the end of the body.
    val lazyListState = rememberLazyListState()
    // scrollToItem is a suspend call, so the auto-scroll needs this scope to launch it from
    // composition.
    val coroutineScope = rememberCoroutineScope()
    (showDetailsState.showData as? Async.Success)?.value?.let { showData ->
        ScreenViewTracker(
            screen = Screen.FORMAT_DETAIL,
            map = mapOf(
                EventProperties.FORMAT_ID to showData.id,
                EventProperties.FORMAT_TITLE to showData.title
            )
        )
    }
    // HalfExpanded is both skipped and refused in confirmValueChange, so the sheet is only ever
    // Hidden or fully shown. ShowDataItem and AdditionalShowContentSheet both receive this same
    // state.
    val contentSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    // Saved so that once votingItems calls onOpenImmediately, the auto-scroll stays off after
    // recreation too.
    var isOpenImmediatelyActionCompleted by rememberSaveable { mutableStateOf(false) }
    // A non-null value shows VotingDialog, and dismissing the dialog resets it to null, so only
    // one link is shown at a time.
    var votingInteractionLink by rememberSaveable { mutableStateOf<InteractionLink?>(null) }

    // Box children draw in order, so the toolbar, legal overlay, sheet, dialog and snackbar all
    // stack above the list.
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The bottom padding comes from the interaction bar's view state, because the bar is
            // drawn over the list in the same Box.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
                state = lazyListState,
                contentPadding = PaddingValues(bottom = backgroundHeight(liveVotingViewState.interactionBarViewState)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header is always item 0, even before show data loads.
                item {
                    ShowDataItem(
                        showDetailsState,
                        votingsState.interactions,
                        additionalShowContentState.faqContentState,
                        contentSheetState
                    )
                }

                (showDetailsState.showData as? Async.Success)?.value?.apply {
                    // The banner is added only for SHOW types with deep-link info, so the number
                    // of items above the voting sections can vary.
                    if (type == ShowType.SHOW && showDeepLinkInfo != null) {
                        item {
                            ShowBanner(
                                showDeepLinkInfo = showDeepLinkInfo,
                                onVideoAppButtonClicked = { onVideoAppButtonClicked(showDeepLinkInfo) },
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }

                    (votingsState.interactions.data as? Async.Success)?.value?.let {
                        // Immediate open and the live bar set the link directly. A voting click
                        // goes through votingsState.onOpenVotingClick, which hands the link back
                        // through its callback.
                        val immediatelyActions = VotingActions(
                            onOpenVotingImmediately = { link ->
                                votingInteractionLink = link
                            },
                            onOpenVotingClick = { previewState ->
                                votingsState.onOpenVotingClick(previewState) { interactionLink ->
                                    votingInteractionLink = interactionLink
                                }
                            },
                            onOpenVotingFail = votingsState.onOpenVotingFailed,
                        )
                        // Adds the voting items once interactions load. The onOpenImmediately
                        // callback sets the flag that stops the auto-scroll below.
                        votingItems(
                            showData = this@apply,
                            onOpenImmediately = {
                                isOpenImmediatelyActionCompleted = true
                            },
                            interactionsData = it,
                            streamerLaneActions = votingsState.streamerLaneActions,
                            onTalentsLaneClick = votingsState.onTalentsLaneClick,
                            onCharacterClick = votingsState.onCharacterClick,
                            votingActions = immediatelyActions,
                        )
                    }

                    // This item is added for every loaded show, but it renders nothing unless the
                    // type is SHOW and the deep link has a video app.
                    item {
                        if (type == ShowType.SHOW) {
                            if (showDeepLinkInfo != null) {
                                showDeepLinkInfo.videoApp?.let { videoApp ->
                                    VideoAppsSection(
                                        onButtonClicked = { onVideoAppButtonClicked(showDeepLinkInfo) },
                                        modifier = Modifier
                                            .background(color = Theme.colors.background)
                                            .padding(
                                                vertical = dimensionResource(id = R.dimen.home_screen_video_apps_section_bottom_padding),
                                                horizontal = MaterialTheme.spacing.medium
                                            ),
                                        title = stringResource(id = R.string.show_missed, title),
                                        linkText = stringResource(
                                            id = R.string.to_the_app,
                                            stringResource(videoApp.appNameRes)
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Shown only while an interaction bar view state exists; tapping an interaction opens
            // the same VotingDialog as the list does.
            liveVotingViewState.interactionBarViewState?.let {
                LiveInteractionBar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter),
                    viewState = it,
                    onInteractionClick = { link -> votingInteractionLink = link },
                )
            }
        }

        // The title stays empty until show data is loaded. The toolbar reads the shared list state
        // to follow scrolling.
        ScrollableToolbar(
            title = (showDetailsState.showData as? Async.Success)?.value?.title.orEmpty(),
            scrollState = lazyListState,
            onBackClick = onBackClick,
        )

        // Reads the current value of the overlay state, so this composable recomposes when that
        // value changes.
        LiveLegalOverlay(
            liveLegalOverlayViewState = legalOverlayState.liveLegalOverlayViewState.value,
            onHideLegalOverlay = legalOverlayState.onHideLegalOverlay,
            onAcceptLegalRequirementsClick = legalOverlayState.onAcceptLegalRequirementsClick
        )

        // Receives the same sheet state as ShowDataItem, which lets the header item control this
        // sheet.
        AdditionalShowContentSheet(
            additionalShowContentState.faqContentState,
            additionalShowContentState.onSetVideoUrl,
            additionalShowContentState.onVideoClick,
            contentSheetState
        )

        // Aligned to the bottom and drawn above the live interaction bar, since it comes later in
        // the Box.
        votingInteractionLink?.let {
            VotingDialog(
                modifier = Modifier.align(Alignment.BottomCenter),
                onDismissRequest = { votingInteractionLink = null },
                interactionLink = it,
            )
        }

        // Error messages posted to the host passed in by the caller appear here, on top of all
        // other children.
        AnimatedSnackbar(hostState = errorSnackbarHostState)
    }
    // Sits outside the Box and appears whenever the voting state reports a failed open.
    if (votingsState.openVotingFailed.failed) NoInternetSnackbar()

    // This runs in the composition body rather than an effect, so each recomposition starts a new
    // scroll while the flag is false and a matching section exists.
    if (!isOpenImmediatelyActionCompleted) {
        (votingsState.interactions.data as? Async.Success)?.value?.let { interactions ->
            var additionalSectionsOffset = 0
            // Walks the sections in order, collecting an offset from the sections that come before
            // the target.
            for (section in interactions.sections) {
                // Index -1 marks a section with no target item, so such a section is counted like
                // any other.
                if (section is ImmediatelyOpenable && section.index != -1) {
                    // Launched, because scrollToItem suspends and cannot be called from
                    // composition directly.
                    coroutineScope.launch {
                        // Worked example: one earlier section with position 2 gives an offset of
                        // 3, so a target with index 3 scrolls to 3 + 3 + 1 + 2 = 9.
                        lazyListState.scrollToItem(
                            index = section.index + additionalSectionsOffset + 1 + 2, // +2 accounts for the items above the voting sections within LazyColumn
                        )
                    }
                    // Only the first matching section triggers a scroll.
                    break
                } else {
                    // A section with position 0 adds nothing to the offset; any other position
                    // adds position + 1.
                    if (section.position != 0) {
                        additionalSectionsOffset += section.position + 1
                    }
                }
            }
        }
    }
}
