/*
 * Represents the channels screen's state updates as a sealed hierarchy, so a when expression can
 * cover every case: refresh progress, refresh failure, the interaction bar's state, and the
 * separately loaded channel and survey lists.
 */
package de.calrivex.channels.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState

sealed class ChannelsViewState {

    data class SwipeRefreshState(
        val isRefreshing: Boolean = false
    ) : ChannelsViewState()

    data class RefreshFailed(
        val failed: Boolean = false
    ) : ChannelsViewState()

    data class LiveVoting(
        val interactionBarViewState: LiveInteractionBarViewState? = null
    ) : ChannelsViewState()

    /**
     * Stays Async.Uninitialized until a value is passed in.
     */
    data class Channels(
        val channels: Async<List<ChannelData>> = Async.Uninitialized
    ) : ChannelsViewState()

    data class Surveys(
        val surveys: Async<List<ChannelData>> = Async.Uninitialized
    ) : ChannelsViewState()
}
