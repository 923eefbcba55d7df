/*
 * Models the show details screen as a sealed set of independent states, each carrying one slice:
 * show data and interactions as async loads, a flag for a failed voting open, FAQ content, the
 * live interaction bar, the legal overlay and a video app.
 */
package de.calrivex.showdetails.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.videoapps.domain.model.VideoApp

sealed class ShowDetailsViewState {
    /**
     * Starts as Async.Uninitialized until a load result replaces it, like Interactions.
     */
    data class ShowDetailsState(
        val showData: Async<ShowData> = Async.Uninitialized
    ) : ShowDetailsViewState()

    data class OpenVotingFailed(val failed: Boolean = false) : ShowDetailsViewState()
    data class FaqContent(val content: AdditionalContentPage? = null) : ShowDetailsViewState()
    data class LiveVoting(
        val interactionBarViewState: LiveInteractionBarViewState? = null
    ) : ShowDetailsViewState()

    data class Interactions(
        val data: Async<InteractionsData> = Async.Uninitialized
    ) : ShowDetailsViewState()

    /**
     * Unlike the nullable states, this one defaults to a freshly constructed overlay state, so
     * value is never null.
     */
    data class LiveLegalOverlay(
        val value: LiveLegalOverlayViewState = LiveLegalOverlayViewState()
    ) : ShowDetailsViewState()

    data class VideoAppState(val videoApp: VideoApp? = null) : ShowDetailsViewState()
}
