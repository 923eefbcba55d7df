package io.wondrous.sns

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import io.reactivex.Observable
import io.wondrous.sns.broadcast.StreamSurfaceViewProvider
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.SnsUserDetails

/**
 * What the parts of a live stream screen (overlay, chat, chat input, polls, goals, end screens) ask
 * of the screen that hosts the stream. Found through [findBroadcastCallback].
 */
interface BroadcastCallback {

    /** The user is the streamer of this broadcast. */
    val isBroadcaster: Boolean

    /** The broadcast on screen. */
    val broadcast: Broadcast

    /** The broadcast on screen (the same one as [broadcast]). */
    val currentBroadcast: Broadcast
        get() = broadcast

    /** Where snackbars of the stream screen show. */
    val snackbarView: View

    val streamSurfaceViewProvider: StreamSurfaceViewProvider

    /** Whether the user is watching (the screen is shown and not ended). */
    val viewerState: Observable<ViewerState>

    /** Bottom edges of the left and right header, for views placed below them. */
    val headerLeftBottom: Observable<Int>

    val headerRightBottom: Observable<Int>

    fun getRootView(): View = snackbarView

    fun isBroadcasterMode(): Boolean

    fun isGuestMode(): Boolean

    /** Runs [block] on the broadcast while it is active. */
    fun runIfActive(block: Broadcast.() -> Unit)

    fun onBroadcastCreated(broadcast: Broadcast)

    fun onBroadcastError(errorCode: Int)

    fun onFollowStateChanged(broadcastId: String, isFollowing: Boolean)

    fun onUserDetailsUpdated(userDetails: SnsUserDetails, isFollowing: Boolean)

    fun onVideoContainerBoundsChanged(bounds: Rect)

    fun onChatMessage(message: SnsChatMessage)

    fun onInputTouch(event: MotionEvent): Boolean

    fun onInputOverflowChanged(emptyState: Int, isOverflowShown: Boolean, licensedMenuShown: Boolean)

    fun openGiftMenu()

    fun onGiftIconClicked()

    fun refreshBattle()

    fun showBattleInfo()

    fun showOwnProfile()

    fun showStreamerProfile(userDetails: SnsUserDetails, isStreamerVideo: Boolean)

    fun showUserProfile(userId: String, source: String?, broadcastId: String?, fromChat: Boolean)

    fun showSenderProfile(senderId: String, source: String, fromChat: Boolean)

    fun showContestantProfile(networkUserId: String, streamClientId: Int)

    fun showNextDateContestantProfile(networkUserId: String, streamClientId: Int)

    fun onNextDateJoinClicked()

    fun onNextDateCancelClicked()

    fun onNextDateJoin()

    fun onNextDateLeave()

    fun onNextDateSkip()

    fun onNextDateMatch()

    fun onNextDateVote(position: Int)

    fun onSuggestionSelected()

    fun onSuggestionClicked()

    fun goalsEnabledSetLoading(loading: Boolean)

    fun goalsEnabledShowError(error: Throwable)

    /** A stream tag was tapped in the chat; a screen without tag pages ignores it. */
    fun onHangoutTagClicked(tag: sns.tags.data.model.Tag) {}

    /** The user's place in the stream. */
    data class ViewerState(val isViewing: Boolean)
}
