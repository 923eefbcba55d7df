/*
 * Closed set of separate state slices, each a data class whose defaults (null,
 * Async.Uninitialized, false or a fresh LiveLegalOverlayViewState) stand for the not-yet-loaded
 * case. This lets any slice be built with no arguments and replaced one at a time.
 */
package de.calrivex.vpaas.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState

sealed class VPaasHolderViewState {

    data class LiveVoting(
        val interactionBarViewState: LiveInteractionBarViewState? = null
    ) : VPaasHolderViewState()

    data class LiveLegalOverlay(val value: LiveLegalOverlayViewState = LiveLegalOverlayViewState()) : VPaasHolderViewState()

    data class IsUserUnderaged(
        val value: Async<Boolean> = Async.Uninitialized
    ) : VPaasHolderViewState()

    data class LiveEntrancePage(
        val entrancePage: Async<EntrancePageData> = Async.Uninitialized
    ) : VPaasHolderViewState()

    data class Streamers(val data: Async<LaneItems.Streamers> = Async.Uninitialized) : VPaasHolderViewState()

    data class SwipeRefreshState(
        val isRefreshing: Boolean = false
    ) : VPaasHolderViewState()

    /**
     * Kept apart from SwipeRefreshState, so the failed flag and the refreshing flag are set
     * through separate slices.
     */
    data class RefreshFailed(
        val failed: Boolean = false
    ) : VPaasHolderViewState()
}
